package com.dorvador.ofdview.textdocument;

import com.dorvador.ofdview.OFDViewCore;

/**
 * Drag handling of the text document layer; the view core creates it with itself.
 */
public class DocumentDragManager {
    private final OFDViewCore viewCore;

    public DocumentDragManager(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }
}
