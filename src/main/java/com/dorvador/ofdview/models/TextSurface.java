package com.dorvador.ofdview.models;

/**
 * A laid-out piece of sign text, filled by the sign layout.
 */
public class TextSurface {
}
