/*
 * Declares a final, empty helper class in the rich text view package.
 */
package com.dorvador.widgets.richtextview;

public final class RichTextHelper {


}
