package com.dorvador.ofdreader.presenter;

/**
 * What the reader's presenters ask of the reading screen (OfdFragment).
 */
public interface ReaderContract {

    interface MenuHelper {
        /**
         * Shows the document whose bytes were just put in ByteStore.buffer; filePath names it.
         */
        void switchFile(String filePath);
    }
}
