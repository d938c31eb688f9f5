/*
 * Editor contract: focusInput requests focus, and refresh commits the input, returning false when
 * it is rejected.
 */
package com.dorvador.ofdreader.stamp;

/*戳编辑Item*/
public interface StampItem {

    void focusInput();

    boolean refresh();
}
