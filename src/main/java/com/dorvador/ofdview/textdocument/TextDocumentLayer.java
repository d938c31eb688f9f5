package com.dorvador.ofdview.textdocument;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.tools.OfdUtils;

/**
 * Draws the text panel over the bottom of the pages while it is shown: a plain band of the
 * panel's visible height, in the panel's typeface when one is set.
 */
public class TextDocumentLayer {
    private final OFDViewCore viewCore;
    private final SlidingPanel panel;
    private final Paint panelPaint = new Paint();
    private final Paint linePaint = new Paint();
    private int width;
    private int height;

    public TextDocumentLayer(OFDViewCore viewCore, SlidingPanel panel) {
        this.viewCore = viewCore;
        this.panel = panel;
        panelPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
    }

    public void draw(Canvas canvas) {
        float visible = panel.getVisibleHeight();
        if (visible <= 0 || width <= 0 || height <= 0) {
            return;
        }
        String typeface = panel.getDocumentText();
        if (!TextUtils.isEmpty(typeface)) {
            Typeface face = OfdUtils.loadTypeface(typeface);
            panelPaint.setTypeface(face);
        }
        float top = height - visible;
        canvas.drawRect(0, top, width, height, panelPaint);
        canvas.drawLine(0, top, width, top, linePaint);
    }
}
