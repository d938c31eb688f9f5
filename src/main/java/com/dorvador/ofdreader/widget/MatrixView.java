/*
 * Shows a grid of palette colors, 10 rows by 12 columns by default, and lets the user pick one
 * cell by tapping or dragging. onMeasure sets cellWidth from the measured width. onDraw fills the
 * cells row by row from OfdUtils.paletteColor, then outlines the selection in white. The gesture
 * callbacks turn a touch point into a 1-based row and column and a row-major selectedIndex,
 * redraw, and notify the listener. The listener can read the chosen palette index from
 * getColorIndex.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvador.ofdreader.util.OfdUtils;

public class MatrixView extends View implements GestureDetector.OnGestureListener {
    /**
     * 单元格间隔行
     */
    private int rowGap = 0;
    /**
     * 单元格间隔列
     */
    private int columnGap = 0;
    /**
     * 单元格宽
     */
    private int cellWidth = 70;
    /**
     * 单元格高
     */
    private int cellHeight = 60;
    /**
     * 矩阵行
     */
    private int rowCount = 10;
    /**
     * 矩阵列
     */
    private int columnCount = 12;

    /**
     * Set only when the width spec is not EXACTLY: the column count times cell width plus gap.
     */
    private int totalWidth;
    private int totalHeight;

    private int spareValue;

    int[] colors = new int[12];
    /**
     * Row-major cell number counted from 1: (row - 1) * 12 + column. It stays 0 until the first
     * tap or drag.
     */
    private int selectedIndex; //选定颜色值索引
    /**
     * 选中单元格行 默认1
     */
    private int selectedRow = 1;
    /**
     * 选中单元格列 默认1
     */
    private int selectedColumn = 1;

    private RectF selectedRect;

    private Paint paint = new Paint();
    private GestureDetector gestureDetector;

    private OnItemClickListener itemClickListener;

    public MatrixView(Context context) {
        this(context, null);
    }

    public MatrixView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true); //抗锯齿

        cellRect = new RectF(0, 0, cellWidth, cellHeight);

        //支持手势检测
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Reused for every cell in onDraw, which resets its bounds each time.
     */
    RectF cellRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        int top = 0;
        // Palette index of the current cell, starting at 15 and counting row-major: the cell at
        // row r, column c (from 1) gets 15 + (r - 1) * columnCount + (c - 1).
        int cips = 15;
        for (int i = 0; i < rowCount; i++) {
            left = 0;
            for (int j = 0; j < columnCount; j++) {
                cellRect.set(left, top, left + cellWidth, top + cellHeight);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(OfdUtils.paletteColor(cips));
                cips += 1;
                canvas.drawRoundRect(cellRect, 0, 0, paint);
                left += columnGap + cellWidth;
            }
            top += rowGap + cellHeight;
        }

        drawSelection(canvas);

    }

    private void drawSelection(Canvas canvas) {

        // Reset clears the fill style, the color and the constructor's anti-alias flag before the
        // outline is stroked; onDraw sets the style and color again for each cell.
        paint.reset();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#FFFFFF"));

        // Gaps are not included. Example: row 2, column 3 and cells 70 by 60 give (140, 60, 210,
        // 120).
        selectedRect = new RectF(selectedColumn * cellWidth - cellWidth, selectedRow * cellHeight - cellHeight, selectedColumn * cellWidth, selectedRow * cellHeight);
        //画圆角矩形
        canvas.drawRoundRect(selectedRect, 5, 5, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量宽
        int width = measureWidth(widthMeasureSpec);
        // Example: 840 px wide over 12 columns gives cells 70 px wide; cellHeight stays as set.
        cellWidth = width / columnCount;
        //测量高
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    //测量宽
    private int measureWidth(int widthMeasureSpec) {

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            totalWidth = cellWidth * columnCount + (columnCount) * columnGap;
            // In other modes the spec size is capped at the grid's natural size, computed from the
            // current cellWidth (70 before the first pass).
            measureWidth = Math.min(totalWidth, measureWidth);
        }
        return measureWidth;
    }

    //测量高
    private int measureHeight(int heightMeasureSpec) {
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            totalHeight = cellHeight * rowCount + (rowCount) * rowGap;
            measureHeight = Math.min(totalHeight, measureHeight);
        }
        return measureHeight;
    }

    public int getColorIndex() {
        // The 14 lines up with onDraw's start at 15: row 1, column 1 gives selectedIndex 1 and
        // palette index 15.
        return selectedIndex + 14;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the detector claim ACTION_DOWN, so the view keeps getting the
        // gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float touchX = e.getX();
        float touchY = e.getY();
        // The ceiling maps x in (0, 70] to column 1 and (70, 140] to column 2; for example, x =
        // 150 gives 3.
        selectedColumn = (int) Math.ceil(touchX / cellWidth);
        selectedRow = (int) Math.ceil(touchY / cellHeight);
        selectedIndex = (selectedRow - 1) * 12 + selectedColumn;
        invalidate();

        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float touchX = e2.getX();
        float touchY = e2.getY();

        int selectedX = (int) Math.ceil(touchX / cellWidth);
        int selectY = (int) Math.ceil(touchY / cellHeight);
        // A drag outside the grid keeps the last in-range column or row; the limits 12 and 10 are
        // literals, not columnCount and rowCount.
        if (selectedX >= 1 && selectedX <= 12) selectedColumn = selectedX;
        if (selectY >= 1 && selectY <= 10) selectedRow = selectY;

        selectedIndex = (selectedRow - 1) * 12 + selectedColumn;

        invalidate();

        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The callback carries no cell, so read getColorIndex inside it.
     */
    public void setOnItemCLickListener(OnItemClickListener itemClicklistener) {
        itemClickListener = itemClicklistener;
    }


    /**
     * 点击Item 事件
     */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
