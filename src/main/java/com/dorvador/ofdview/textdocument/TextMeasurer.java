package com.dorvador.ofdview.textdocument;

/**
 * Height that the text panel takes from the bottom of the view; page drags stop above it.
 */
public class TextMeasurer {
    private final SlidingPanel panel;

    public TextMeasurer(SlidingPanel panel) {
        this.panel = panel;
    }

    public float getTextHeight() {
        return panel.getVisibleHeight();
    }
}
