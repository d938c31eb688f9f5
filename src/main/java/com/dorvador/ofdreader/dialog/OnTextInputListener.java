/*
 * Single-method callback that passes one string of entered text.
 */
package com.dorvador.ofdreader.dialog;

public interface OnTextInputListener {
    void onTextInput(String text);
}
