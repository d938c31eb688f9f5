/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.dorvador.ofdview.tools;

public class EmptyPlaceholder {
}
