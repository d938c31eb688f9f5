package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;

import com.dorvador.ofdreader.R;

/**
 * A dashed-border box with an icon and one text label. When the content area is no wider than it
 * is tall, the icon sits centred above the text. Otherwise the icon sits left of the text and both
 * are centred.
 */
public class ImportView extends View {
    private String exampleString;
    @ColorInt
    private int exampleColor;
    @Dimension
    private float exampleDimension;
    private Drawable exampleDrawable;

    private TextPaint textPaint;
    private float textWidth;
    private float fontBottom;

    private Paint borderPaint;
    private float cornerSize;
    @ColorInt
    private int borderColor;
    private Path borderPath;



    private Rect drawableBounds = new Rect();
    private PointF textPosition = new PointF();


    public ImportView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ImportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ImportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * The attributes are read by raw index into R.styleable.ImportView: 0 border colour, 1 corner
     * size, 2 drawable, 3 text, 4 text colour, 5 text size. Reordering the styleable changes what
     * each index means.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        //样式解析
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ImportView, defStyle, 0);
        //初始化一些样式变量
        exampleString = a.getString(3);

        exampleColor = a.getColor(
                4,
                //使用彼量Color.BLACK默认Color
                Color.BLACK);

        // getDimension returns pixels, so the default 14 (and 10 for corners) is used as raw
        // pixels.
        exampleDimension = a.getDimension(
                5,
                14);

        cornerSize = a.getDimension(
                1,
                10);

        borderColor = a.getColor(
                0,
                Color.BLACK);

        if (a.hasValue(2)) {
            exampleDrawable = a.getDrawable(2);
            // With the callback set, the drawable can ask this view to redraw.
            exampleDrawable.setCallback(this);
        }

        // The TypedArray must not be used after recycle, so every value is copied out first.
        a.recycle();

        // 字画笔
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        //边框画笔
        borderPaint = new Paint();
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern is 10 pixels on, 2 off, repeated.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 2, 10, 2}, 0));
        borderPaint.setColor(borderColor);
        borderPath = new Path();



        // textWidth and fontBottom must be set before the first onDraw, which uses them for
        // placement.
        updateTextMetrics();

        // Positions are recomputed in onDraw from the current size, so any layout change only
        // needs a redraw.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                invalidate();
            }
        });
    }

    /**
     * Every text setter reruns this, so placement stays in step with the paint's current string,
     * size and colour.
     */
    private void updateTextMetrics() {
        textPaint.setTextSize(exampleDimension);
        textPaint.setColor(exampleColor);
        textWidth = exampleString == null ? 0 : textPaint.measureText(exampleString);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        fontBottom = fontMetrics.bottom;
        invalidate();
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return exampleString;
    }

    /**
     * Sets the view"s example string attribute value. In the example view, this string
     * is the text to draw.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        this.exampleString = exampleString;
        updateTextMetrics();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return exampleColor;
    }

    /**
     * Sets the view"s example color attribute value. In the example view, this color
     * is the font color.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        this.exampleColor = exampleColor;
        updateTextMetrics();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return exampleDimension;
    }

    /**
     * Sets the view"s example dimension attribute value. In the example view, this dimension
     * is the font size.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        this.exampleDimension = exampleDimension;
        updateTextMetrics();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }

    /**
     * Sets the view"s example drawable attribute value. In the example view, this drawable is
     * drawn next to the text.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        this.exampleDrawable = exampleDrawable;
        if (exampleDrawable != null) {
            exampleDrawable.setCallback(this);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画笔属性
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // w is the shorter side of the content area. When the width is the shorter side (or
        // equal), the stacked layout is used.
        int w = Math.min(contentWidth, contentHeight);
        int centerX = contentWidth / 2 + paddingLeft;
        int centerY = contentHeight / 2 + paddingTop;

        if (w == contentWidth) {
            //居中
            w /= 3;

            // Example, content 300x450: w becomes 100. A 100px icon is centred horizontally and
            // raised by 2×fontBottom above the centre.
            drawableBounds.left = centerX - w / 2;
            drawableBounds.top = (int) (centerY - w / 2 - fontBottom * 2);
            drawableBounds.right = drawableBounds.left + w;
            drawableBounds.bottom = drawableBounds.top + w;

            // The text is centred on centerX, with its baseline 4×fontBottom below the icon.
            textPosition.set(centerX - textWidth / 2, drawableBounds.bottom + fontBottom * 4);
        } else {
            //居左
            w /= 2;

            // Example, content 600x200: w becomes 100. The icon and the text together span
            // 100+textWidth, and that span is centred on centerX.
            drawableBounds.left = (int) (centerX - (w + textWidth) / 2);
            drawableBounds.top = centerY - w / 2;
            drawableBounds.right = drawableBounds.left + w;
            drawableBounds.bottom = drawableBounds.top + w;

            // The text starts 10px right of the icon, with its baseline 1.5×fontBottom below the
            // vertical centre.
            textPosition.set(drawableBounds.right + 10, centerY + fontBottom * 3 / 2);
        }


        if (exampleDrawable != null) {
            //画背景Icon
            exampleDrawable.setBounds(drawableBounds.left, drawableBounds.top, drawableBounds.right, drawableBounds.bottom);
            exampleDrawable.draw(canvas);
        }
        //画文字
        if (exampleString != null) {
            canvas.drawText(exampleString, textPosition.x, textPosition.y, textPaint);
        }


        //边框路径
        borderPath.reset();
        borderPath.moveTo(paddingLeft + cornerSize, paddingTop);
        // Each edge is a separate moveTo/lineTo pair, inset by cornerSize at both ends. The
        // corners are left open, with no arcs drawn.
        borderPath.lineTo(paddingLeft + contentWidth - cornerSize, paddingTop);

        borderPath.moveTo(paddingLeft + contentWidth, paddingTop + cornerSize);
        borderPath.lineTo(paddingLeft + contentWidth, paddingTop + contentHeight - cornerSize);

        borderPath.moveTo(paddingLeft + contentWidth - cornerSize, paddingTop + contentHeight);
        borderPath.lineTo(paddingLeft + cornerSize, paddingTop + contentHeight);

        borderPath.moveTo(paddingLeft, paddingTop + contentHeight - cornerSize);
        borderPath.lineTo(paddingLeft, paddingTop + cornerSize);
        //画边框
        canvas.drawPath(borderPath, borderPaint);
    }
}
