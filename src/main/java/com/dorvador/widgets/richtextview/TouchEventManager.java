package com.dorvador.widgets.richtextview;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import richtext.Line;
import richtext.Line2;
import richtext.TextRun;

/**
 * 触摸事件处理类
 * A tap puts the caret at the touched character and opens the soft input, a long press also shows
 * the operate buttons, a drag scrolls the text and a fling keeps it scrolling. Caret points are
 * returned as Point(column, row).
 */
class TouchEventManager implements GestureDetector.OnGestureListener {
    private XEditText editText;
    private GestureDetector gestureDetector;
    private boolean dragging;

    TouchEventManager(XEditText editText) {
        this.editText = editText;
        gestureDetector = new GestureDetector(editText.getContext(), this);
    }

    boolean handleTouch(MotionEvent event) {
        if (!editText.isSelecting()) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The operate buttons wait for the drag to end, see XEditText.canShowOperateButton.
            dragging = false;
        }
        return handled;
    }

    boolean isDragging() {
        return dragging;
    }

    /**
     * 将光标移到视图坐标 (x, y) 处的字符前
     */
    void handleTap(float x, float y) {
        Point[] points = getCaretPoints(0, x, y);
        if (points != null) {
            editText.setCursorPosition(points[0].y, points[0].x);
            editText.refreshView();
        }
    }

    /**
     * The caret point nearest to view point (x, y); the mode of the dragged handle is not needed
     * to find it. Null while there is no text line.
     */
    Point[] getCaretPoints(int mode, float x, float y) {
        Line line = findLineAtY(y - editText.getCurrentYOffset());
        if (line == null) {
            return null;
        }
        return getPointsForRun(mode, line, x);
    }

    /**
     * The caret point of the line nearest to view x.
     */
    Point[] getPointsForRun(int mode, Line line, float x) {
        if (line == null) {
            return null;
        }
        int column = findColumn(line, x - editText.getCurrentXOffset());
        return new Point[]{new Point(column, line.lineNumber)};
    }

    /**
     * 查找 y 所在的行，在所有行之下时取最后一行
     */
    private Line findLineAtY(float y) {
        Line found = null;
        List<Line2> paragraphs = editText.getTextManager().getLines();
        for (Line2 paragraph : paragraphs) {
            for (Line line : paragraph.lines) {
                found = line;
                float bottom = 0;
                for (TextRun run : line.runs) {
                    bottom = Math.max(bottom, run.bottom);
                }
                if (y < bottom) {
                    return line;
                }
            }
        }
        return found;
    }

    /**
     * 查找 x 最近的字符边界
     */
    private int findColumn(Line line, float x) {
        int lineStart = line.getStartIndex();
        for (TextRun run : line.runs) {
            if (x > run.right || run.text == null || run.text.isEmpty()) {
                continue;
            }
            Paint paint = editText.getRunPaint(run);
            float left = run.left;
            for (int i = 0; i < run.text.length(); i++) {
                float right = run.left + paint.measureText(run.text, 0, i + 1) / editText.getFontScale();
                // The caret goes before the character when x is on its left half.
                if (x < (left + right) / 2f) {
                    return run.startIndex - lineStart + i;
                }
                left = right;
            }
            return run.endIndex - lineStart;
        }
        return line.getCharCount();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling.
        editText.hideMenu();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        editText.clearSelection();
        handleTap(e.getX(), e.getY());
        InputView inputView = editText.getInputView();
        inputView.requestFocus();
        EditorUtils.showSoftInput(inputView);
        editText.setShowCursorConfig(true);
        editText.setShowWaterDropDownConfig(true);
        editText.getCursor().reset();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        dragging = true;
        editText.hideOperateButtons();
        editText.setScrollOffsets(editText.getCurrentXOffset(), editText.getCurrentYOffset() - distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onSingleTapUp(e);
        editText.setShowOperateButtonConfig(true);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the vertical part scrolls; the scroller's bounds are left open and the fling
        // clamps the offset itself.
        editText.setLayoutParams(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, null);
        return true;
    }
}
