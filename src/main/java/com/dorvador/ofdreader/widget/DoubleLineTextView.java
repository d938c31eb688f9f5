/*
 * Draws long text as two hand-placed lines instead of the normal TextView layout. onDraw takes the
 * width of the first laid-out line as the line width, and text narrower than two such lines is
 * drawn by the superclass. Longer text is cut into chunks of that width. The first chunk is drawn
 * with its last three characters replaced by "...". The second line joins the tail of the
 * next-to-last chunk with the last chunk, so the end of the text stays visible. An exception
 * thrown while drawing is printed, and drawing stops there.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class DoubleLineTextView extends AppCompatTextView {

    /**
     * Y of the current line's baseline; it is reset to 0 on each draw, then moved down by the text
     * size and then by the line height.
     */
    private int baseline;

    public DoubleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();

            Rect rect = new Rect();
            getLayout().getLineBounds(0, rect);

            int width = rect.right - rect.left;

            String text = (String) getText();
            float textWidth = getPaint().measureText(text);
            // Example: a line width of 300 and text measuring 550 is under 600, so the superclass
            // draws it.
            if (textWidth < width * 2) {
                super.onDraw(canvas);
                return;
            }

            List<String> textSet = new ArrayList<>();
            int start = 0;
            int index = 0;
            while (start < text.length()) {
                // Counts the characters from start that fit in width; a count of 0 ends the loop
                // so it cannot spin.
                int count = textPaint.breakText(text, start, text.length(), true, width, null);
                if (count == 0) {
                    break;
                }
                start += count;
                String substring = text.substring(index, start);
                textSet.add(substring);
                index = start;
            }

            String line0 = textSet.get(0);
            if (line0.length() > 3) {
                line0 = line0.substring(0, line0.length() - 3) + "...";
            }
            baseline = 0;
            float baseX = 0;
            baseline = (int) (baseline + getTextSize());
            float baseY = baseline;
            canvas.drawText(line0, baseX, baseY, textPaint);

            String line1 = textSet.get(textSet.size() - 1);
            int textWidth2 = (int) textPaint.measureText(line1 + "》");
            String line2 = textSet.get(textSet.size() - 2);

            // The leading characters of line2 that fit in the width of the last chunk plus "》" are
            // dropped, and the last chunk is appended to the rest.
            int w = textPaint.breakText(line2, 0, line2.length(), true, textWidth2, null);

            line2 = line2.substring(w);
            line2 += line1;

            float baseX2 = 0;
            baseline += getLineHeight();
            float baseY2 = baseline;
            canvas.drawText(line2, baseX2, baseY2, textPaint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
