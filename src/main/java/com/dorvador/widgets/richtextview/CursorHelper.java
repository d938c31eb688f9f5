/*
 * Keeps the editor's caret view and a second input view placed at the current character, and
 * paints text runs with their selection highlights. The constructor adds both child views to the
 * XEditText and sets up a fixed highlight paint. updatePosition reads the current line and column
 * from the editor and places the caret there. It moves the input view so it stays inside the
 * editor and above the bottom of the visible window, then shows the selection popup. drawSelection
 * walks every run of every line, fills the selected part of each run, and then draws the run's
 * text on top.
 */
package com.dorvador.widgets.richtextview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import richtext.Line;
import richtext.TextRun;

/**
 * 光标控制类
 */

class CursorHelper {
    private static final String TAG = "XDrawManager";

    /**
     * Factor the run paints are scaled by. drawSelection shrinks the canvas by its inverse and
     * multiplies run coordinates by it, so at 1 the two cancel.
     */
    private float scale = 1f;

    private XEditText editText;

    private TextLineManager textManager;

    /**
     * Width in pixels, converted from 2dp, used for both the caret and the input view.
     */
    private int cursorWidth;

    private XCursor cursor;

    private Paint selectionPaint;

    /**
     * Child view sized and moved like the caret in updatePosition. EditInputConnection casts its
     * parent to XEditText, so it must stay a child of the editor.
     */
    private InputView inputView;

    public CursorHelper(XEditText editText) {
        this.editText = editText;
        textManager = editText.getTextManager();
        cursorWidth = EditorUtils.dp2px(editText.getContext(), 2.0F);
        inputView = new InputView(editText.getContext());
        cursor = new XCursor(editText.getContext());
        // The input view is added first and the caret second, through ensureCursorAdded, so the
        // caret comes later in the editor's child order.
        editText.addView(inputView);
        ensureCursorAdded();
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.parseColor("#03F6E2"));
    }

    /**
     * Detaches the caret. ensureCursorAdded can attach it again because it checks for a missing
     * parent.
     */
    void removeCursor() {
        editText.removeView(cursor);
    }


    /**
     * 更新光标位置
     */
    void updatePosition() {
        int column = editText.getCurrentIndex();
        int line = editText.getCurrentLine();
        // Going by its use below, the array holds the character's x, top y and line height in
        // content coordinates, which the current offsets shift into view.
        float[] position = editText.getCharPosition(line, column);
        float cursorHeight = position[2];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        params.width = cursorWidth;
        params.height = (int) cursorHeight;
        // Centres the caret on the character edge. With x 0, offset 0 and width 4 the result is
        // -2, which is clamped to 0 so the caret never goes past the left edge.
        float x = position[0] + editText.getCurrentXOffset() - cursorWidth / 2f;
        if (x < 0) x = 0;
        cursor.setX(x);
        cursor.setY(position[1] + editText.getCurrentYOffset());
        // Works only when the editor's context is an Activity. The visible display frame's bottom
        // is where the window content ends, for example above an open soft keyboard.
        View rootView = ((Activity) editText.getContext()).getWindow().getDecorView().getRootView();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        int topStatusHeight = location[1];
        // Space from the editor's top to the visible bottom. With the bottom at 900, the editor at
        // 100 and a cursor height of 50, the input view may start no lower than 750.
        int softInputHeight = rect.bottom - topStatusHeight;
        int softInputParentHeight = softInputHeight - (int) cursorHeight;
        params = (FrameLayout.LayoutParams) inputView.getLayoutParams();
        params.width = cursorWidth;
        params.height = (int) cursorHeight;
        params.leftMargin = (int) (position[0] + editText.getCurrentXOffset()) - editText.getPaddingLeft();
        // Keeps the input view inside the editor. With a measured height of 1000, a cursor height
        // of 50 and y 980, top becomes 950; the next line then caps it at the keyboard limit.
        int top = (int) (position[1] + editText.getCurrentYOffset() > editText.getMeasuredHeight() - cursorHeight ? editText.getMeasuredHeight() - cursorHeight : position[1] + editText.getCurrentYOffset());
        params.topMargin = (top > softInputParentHeight ? softInputParentHeight : top) - editText.getPaddingTop();
        inputView.setLayoutParams(params);
        editText.showSelectionPopup();
    }

    /**
     * 绘制选中区域和文字
     */
    void drawSelection(Canvas canvas) {
        // Paired with restore at the end, so the 1/scale transform does not leak into later
        // drawing.
        canvas.save();
        // Run paints are scaled up by scale and coordinates are multiplied by it, so shrinking the
        // canvas draws everything at its unscaled size.
        canvas.scale(1 / scale, 1 / scale);
        Point startPoint = getSelectStartPoint();
        Point endPoint = getSelectEndPoint();
        for (int lineNum = 0; lineNum < textManager.getLineCount(); lineNum++) {
            List<Line> lineList = textManager.getRunsAt(lineNum);
            for (int lineIndex = 0; lineIndex < lineList.size(); lineIndex++) {
                Line line = lineList.get(lineIndex);
                List<TextRun> runs = line.runs;
                for (int runIndex = 0; runIndex < runs.size(); runIndex++) {
                    TextRun textRun = runs.get(runIndex);
                    Paint paint = editText.getScaledRunPaint(textRun, scale);
                    RectF rect = null;
                    if (startPoint != null && endPoint != null) {
                        // Selection points carry a line number in y and a column in x. Adding the
                        // line's start index puts the column in the same index space as the run's
                        // startIndex and endIndex.
                        int xOffset = line.getStartIndex();
                        int selectStartX = startPoint.x + xOffset;
                        int selectEndX = endPoint.x + xOffset;
                        // Single-line selection. For a run spanning 0 to 10 and a selection from
                        // column 3 to column 6, the fill starts at the width of the first 3
                        // characters and ends at the width of the first 6.
                        if (startPoint.y == endPoint.y) {
                            //如果是一行，左右都要判断，只渲染当前行
                            if (line.lineNumber == startPoint.y) {
                                if (textRun.endIndex > selectStartX) {
                                    if (textRun.startIndex <= selectStartX && textRun.endIndex > selectStartX) {
                                        rect = textRun.getRect();
                                        // measureText uses the scaled paint, so the width is
                                        // divided by scale to match the run's unscaled left.
                                        rect.left = textRun.left + paint.measureText(textRun.text, 0, selectStartX - textRun.startIndex) / scale;
                                        if (textRun.endIndex > selectEndX) {
                                            rect.right = textRun.left + paint.measureText(textRun.text, 0, selectEndX - textRun.startIndex) / scale;
                                        }
                                    } else if (textRun.startIndex < selectEndX) {
                                        rect = textRun.getRect();
                                        if (textRun.startIndex < selectEndX && textRun.endIndex > selectEndX) {
                                            rect.right = textRun.left + paint.measureText(textRun.text, 0, selectEndX - textRun.startIndex) / scale;
                                        }
                                    }
                                }
                            }
                        } else {
                            //如果是多行
                            if (line.lineNumber == startPoint.y) {
                                //起始行
                                if (textRun.endIndex > selectStartX) {
                                    // On the start line, every run that ends after the start is
                                    // filled, and it is trimmed on the left only when it contains
                                    // the start.
                                    if (textRun.startIndex <= selectStartX && textRun.endIndex > selectStartX) {
                                        rect = textRun.getRect();
                                        rect.left = textRun.left + paint.measureText(textRun.text, 0, selectStartX - textRun.startIndex) / scale;
                                    } else {
                                        rect = textRun.getRect();
                                    }
                                }
                            } else if (line.lineNumber == endPoint.y) {
                                //结束行
                                if (textRun.endIndex <= selectEndX) {
                                    rect = textRun.getRect();
                                } else if (textRun.startIndex < selectEndX && textRun.endIndex > selectEndX) {
                                    rect = textRun.getRect();
                                    rect.right = textRun.left + paint.measureText(textRun.text, 0, selectEndX - textRun.startIndex) / scale;
                                }
                            } else if (line.lineNumber > startPoint.y && line.lineNumber < endPoint.y) {
                                //中间行
                                rect = textRun.getRect();
                            }
                        }
                        if (rect != null) {
                            // The rect is in unscaled units, so it is scaled back up to match the
                            // 1/scale canvas.
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            Path path = new Path();
                            path.addRect(rect, Path.Direction.CW);
                            path.transform(matrix);
                            canvas.drawPath(path, selectionPaint);
                        }
                    }
                    // Text is drawn after the highlight so it stays visible on top of the fill.
                    canvas.drawText(textRun.text, textRun.left * scale, textRun.baseline * scale, paint);
                }
            }
        }
        canvas.restore();
    }

    XCursor getCursor() {
        return cursor;
    }

    PointF getCursorPosition() {
        // A new PointF is made on each call, so a caller that changes it does not move the caret.
        PointF pointF = new PointF();
        pointF.set(cursor.getX(), cursor.getY());
        return pointF;
    }

    InputView getInputView() {
        return inputView;
    }

    Point getSelectEndPoint() {
        return editText.getSelectEndPoint();
    }

    Point getSelectStartPoint() {
        return editText.getSelectStartPoint();
    }

    void setCursorVisible(boolean visibility) {
        // Hiding the caret also turns off all popups. Both branches end in a refresh so the change
        // is drawn.
        if (visibility) {
            editText.setShowCursorConfig(true);
        } else {
            editText.setShowCursorConfig(false);
            editText.setAllPopuConfig(false);
        }
        editText.refreshView();
    }

    final void ensureCursorAdded() {
        // The parent check prevents adding a view that already has a parent, which Android rejects
        // with an exception.
        if (cursor.getParent() == null) {
            editText.addView(cursor);
        }
    }
}
