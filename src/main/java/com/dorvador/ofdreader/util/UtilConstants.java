/*
 * A final class with no fields, methods or constructors declared.
 */
package com.dorvador.ofdreader.util;

public final class UtilConstants {
}
