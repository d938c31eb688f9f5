/*
 * Keeps a single pixel offset, scrollOffset, that every path shares: drags change it directly,
 * while flings and snaps run in the OverScroller and computeScroll copies each frame back. onDraw
 * derives the visible rows from the offset, and index maps a row, which may run past either end,
 * onto an adapter position. Once motion stops, settle first snaps to the nearest row and, after
 * that snap ends, reports the item if it changed.
 */
package com.dorvador.commonlibs.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel of text items: VISIBLE_ITEMS rows, the middle one marked by two lines and
 * drawn darker. It is turned by dragging or flinging and always comes to rest on an item, which
 * is then reported to the OnItemSelectedListener. Cyclic wheels wrap around at both ends.
 */
public class WheelPicker extends View {

    /**
     * Odd, so the middle row has two rows above and below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final int itemHeight;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    /** Scroll offset in pixels; item i sits in the middle when scrollOffset == i * itemHeight. */
    private int scrollOffset;
    /**
     * Index last given to the listener; -1 means none yet, so even item 0 gets reported.
     */
    private int lastReported = -1;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        // At density 3, 16sp is 48 px, so rows are 120 px tall.
        itemHeight = (int) (textSize * 2.5f);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or snap so the finger takes over at the current offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so later items come toward the
                // middle.
                scrollOffset = clamp(scrollOffset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Cyclic wheels fling within half the int range, in practice without bounds;
                // others stop between the first and last item.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : maxOffset();
                scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        lastReported = -1;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Puts the item in the middle without telling the listener. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        scrollOffset = index * itemHeight;
        // Marking the index as reported keeps the next settle from announcing it.
        lastReported = index;
        invalidate();
    }

    public int getCurrentItem() {
        // Rounds to the nearest row: with rows of 100 px, offset 130 gives row 1 and 160 gives row
        // 2.
        return index(Math.round(scrollOffset / (float) itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            width = Math.max(width, (int) textPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        width += itemHeight * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If a fling is still running, computeScroll settles when it ends instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A fling that stops between rows starts a snap here; the item is reported only
                // after that snap has finished.
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int centerY = getHeight() / 2;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // floorDiv keeps negative cyclic offsets right: offset -50 with 100 px rows gives row -1.
        // Offset 250 starts at row -1 and draws eight rows.
        int first = Math.floorDiv(scrollOffset, itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int row = first; row <= first + VISIBLE_ITEMS + 2; row++) {
            if (!cyclic && (row < 0 || row >= count)) {
                continue;
            }
            float y = centerY + row * itemHeight - scrollOffset;
            // 0 on the middle line, reaching 1 at two and a half rows away.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            // Alpha falls from 255 in the middle to 76 at the far rows.
            textPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index(row))), getWidth() / 2f, baseline, textPaint);
        }
    }

    /** Snaps to the nearest item and reports it when it changed. */
    private void settle() {
        int row = Math.round(scrollOffset / (float) itemHeight);
        if (scrollOffset != row * itemHeight) {
            // Offset 130 with 100 px rows snaps by -30 px over 200 ms; settle runs again when
            // computeScroll sees it finish.
            scroller.startScroll(0, scrollOffset, 0, row * itemHeight - scrollOffset, 200);
            postInvalidateOnAnimation();
            return;
        }
        int index = index(row);
        // The listener hears only changes, and never while the adapter is empty, since index then
        // answers 0.
        if (index != lastReported && adapter != null && adapter.getItemsCount() > 0) {
            lastReported = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    private int index(int row) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Cyclic: row -1 of 5 items is item 4. Otherwise rows are clamped to 0..count-1.
        return cyclic ? Math.floorMod(row, count) : Math.max(0, Math.min(count - 1, row));
    }

    private int maxOffset() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Offset of the last item: 5 items of 120 px give 480; no items give 0.
        return Math.max(0, (count - 1) * itemHeight);
    }

    private int clamp(int offset) {
        return cyclic ? offset : Math.max(0, Math.min(maxOffset(), offset));
    }
}
