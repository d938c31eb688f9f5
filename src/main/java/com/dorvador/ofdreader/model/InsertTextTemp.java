/*
 * Public mutable fields for a page, a mode, an x/y point and a RectF, with no constructor or
 * checks.
 */
package com.dorvador.ofdreader.model;

import android.graphics.RectF;

public class InsertTextTemp {
    public int page;
    public int mode;
    public float x;
    public float y;
    public RectF rectF;
}
