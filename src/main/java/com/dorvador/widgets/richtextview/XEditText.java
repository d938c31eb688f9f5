/*
 * Implements a rich-text editing view: text is held as paragraphs (Line2) of wrapped rows (Line),
 * each made of styled runs (TextRun) inside a TextLineManager. Editing, touch, caret, selection
 * popups and layout animation are handed to helper objects that init() creates and that all share
 * this view's state. The caret is a row and column pair (currentLine, currentIndex), and a
 * selection is two Points whose y is the row and x the column. The insert, replace and delete
 * entry points each delete any selection, edit through EditHelper, adjust height, notify the
 * listener, scroll the caret into view, redraw and hide popups. Whole-text style setters change
 * every run and re-insert all paragraphs, while selection style setters change trimmed copies of
 * the selected runs and splice them back in through reapplySelection().
 */
package com.dorvador.widgets.richtextview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationCallback;
import listener.OnOperateListener;
import listener.OnSelectListener;
import listener.OnTextChangeListener;
import richtext.Line;
import richtext.Line2;
import richtext.TextRun;

/**
 * Every caret move and edit ends in refreshView(), which updates the cursor helper and redraws.
 * The selection points, the scroll offsets and the caret row and column are the state shared with
 * the helpers.
 */
public class XEditText extends FrameLayout implements TextEditor {
    private static final String TAG = "RichEditText";
    /**
     * getFontScale() divides this by viewScale, and paints are sized at fontSize times that scale.
     * At viewScale 1 a 16 px run is measured at 16000 px, and the width is divided back by 1000.
     */
    private static final float BASE_FONT_SCALE = 1000; // 用于字体计算的基准缩放
    private boolean boldFont; //黑体
    private Typeface typeface;
    private boolean italicFont; //斜体
    private boolean underLineFont; //是否有下划线
    private int textColor = 0xFF000000;
    private float fontSize = 16; // 默认字体大小
    private String fontName;
    private int backgroundColor;//背景颜色
    private OnOperateListener operateListener;
    private float linespace;
    private boolean cursorVisible; //是否显示光标
    private boolean waterDropDownVisible; //是否显示水滴
    private boolean waterSelectVisible; //是否显示已选择文字及滑块
    private boolean operateButtonVisible; //是否显示操作按钮
    /**
     * Both selection points are either set together or null together (see setSelectPoints()); x is
     * a column within the row and y is the row number.
     */
    private Point selectStartPoint; //起点
    private Point selectEndPoint; //结束点
    /**
     * Despite its type name, this listener gets the full text from notifyTextChanged() after each
     * edit; it is set through setOnSelectListener().
     */
    private OnSelectListener textChangeListener; // 文字改变监听
    private SelectionHelper selectionHelper;
    private TextLineManager textManager;
    private Paint strokePaint;
    private boolean lineEndPunctuation; // 句尾标点符号禁则
    /**
     * Column of the caret within the current row, from 0 up to the row's char count, where the
     * count itself means the caret sits after the last character.
     */
    private int currentIndex = 0;
    // 记录编辑状态
    private int currentLine;
    /**
     * Scroll translation applied in onDraw(); setScrollOffsets() keeps yOffset at 0 or below and
     * leaves xOffset unclamped.
     */
    private float xOffset = 0; //偏移坐标
    private float yOffset = 0; //偏移坐标
    private EditHelper editHelper;
    private TouchEventManager touchHelper;
    private CursorHelper cursorHelper;
    private FlingController menuHelper;
    /**
     * Set by setShowCursor() and read through isEditing(); while true, onDraw() strokes a frame
     * around the view.
     */
    private boolean active;
    private boolean enabled = true;
    /**
     * Only stored; paints built after a change pick it up through getFontScale().
     */
    private float viewScale = 1.0f;

    /**
     * Passes null attributes, so only the code defaults from init() apply.
     */
    public XEditText(Context context, boolean attachInput) {
        this(context, null, attachInput);
    }

    /**
     * The helpers are created before getInputView() because the input view comes from
     * cursorHelper; setTextSize() then stores the 16 sp default size.
     */
    private void init(AttributeSet attrs, boolean focusable) {
        // FrameLayout skips onDraw() by default, so this is needed for the selection drawing and
        // the frame to appear.
        setWillNotDraw(false);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        selectionHelper = new SelectionHelper(this);
        textManager = new TextLineManager();
        editHelper = new EditHelper(this);
        touchHelper = new TouchEventManager(this);
        cursorHelper = new CursorHelper(this);
        menuHelper = new FlingController(this);

        // The input connection is set up on every construction; focus is requested only when the
        // caller asks for it.
        getInputView().initInputConnection();
        if (focusable) {
            getInputView().requestFocus();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        refreshView();
    }

    /**
     * Sends the whole text, not the changed part, each time it is called.
     */
    private void notifyTextChanged() {
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(getText());
        }
    }

    /**
     * Posted to the UI thread, so the rebuild happens after the current call returns. Style
     * setters rely on it to lay out runs again after changing their fields.
     */
    void refreshText() {
        post(new Runnable() {
            @Override
            public void run() {
                // cleanup everything
                ArrayList<Line2> lines = new ArrayList<Line2>(textManager.getLines());
                // The paragraphs were copied into a new list first, so the list passed to
                // replaceParagraphs() is not the manager's own list, which clear() resets.
                resetEditor();
                replaceParagraphs(lines);
            }
        });
    }

    /**
     * After clearing, the caret and scroll go back to the top-left. insertLine() runs last, so
     * editing starts on a fresh line.
     */
    void resetEditor() {
        textManager.clear();
        notifyTextChanged();
        currentLine = 0;
        currentIndex = 0;
        this.xOffset = 0;
        this.yOffset = 0;
        editHelper.insertLine();
    }

    /**
     * A drag is handled as a tap at the new point, so the caret follows the finger.
     */
    void handleDrag(float x, float y) {
        touchHelper.handleTap(x, y);
    }

    void hideCursorView() {
        cursorHelper.removeCursor();
    }

    void hideOperateButtons() {
        selectionHelper.dismissMenu();
    }

    void hideWaterDrop() {
        selectionHelper.dismissCursorPopup();
    }

    void hideWaterSelectButtons() {
        selectionHelper.dismissStartHandle();
        selectionHelper.dismissEndHandle();
    }

    /**
     * With a selection this deletes the selected text; without one it deletes backward from the
     * given position. Both paths then run the shared post-edit steps.
     */
    void deleteRange(int fromX, int fromY) {
        if (canPaste()) {
            deleteSelection();
        } else {
            editHelper.deleteBackward(fromX, fromY);
        }
        editHelper.adjustHeight();
        notifyTextChanged();
        scrollCursorIntoView();
        refreshView();
        setAllPopuConfig(false);
        getCursor().reset();
    }

    /**
     * The operate-button config is switched off and then on again after the handles are shown, so
     * the menu is shown again after the handles.
     */
    void showSelectionHandles() {
        setShowCursorConfig(false);
        setShowWaterDropDownConfig(false);
        setShowOperateButtonConfig(false);
        setShowWaterSelectConfig(true);
        setShowOperateButtonConfig(true);
    }

    @Override
    public void clearSelection() {
        setSelectPoints(null);
    }

    /**
     * Returns {x, top, height} of the caret before column col of the given line. A missing line
     * gives {0, 0, 0}, and a column no run covers gives zeros too.
     */
    float[] getCharPosition(int line, int col) {
        float x, y, h;
        float[] positions;
        Line l = textManager.findRun(line);
        if (l == null)
            return new float[]{0, 0, 0};
        List<TextRun> runs = l.runs;
        // Column 0 takes the first run's left edge, even if that run is empty.
        if (col == 0) { // 选择第一个位置
            x = l.getFirstRun().left;
            y = l.getFirstRun().top;
            h = l.getFirstRun().height;
        } else {
            int count = 0;
            x = 0;
            y = 0;
            h = 0;
            for (int i = 0; i < runs.size(); i++) {
                TextRun run = runs.get(i);
                // Empty runs are skipped, so a caret is never placed inside a run with no text.
                if (TextUtils.isEmpty(run.text))
                    continue;
                // Run indices are paragraph-wide, so subtracting the row's start index makes them
                // row-relative. The first run whose end is at or beyond col wins, so a column on a
                // boundary between runs lands at the end of the earlier run.
                if (col > run.endIndex - l.getStartIndex())
                    continue;
                TextPaint textRunPaint = getRunPaint(run);
                // Example: row start 10, run 12..18, col 5 gives 5 <= 8, and count = 5 - (12 - 10)
                // = 3, so the first 3 characters of the run are measured.
                count = col - (run.startIndex - l.getStartIndex());
                String leftText = run.text.substring(0, count);
                // The paint is sized at fontSize times getFontScale(), so dividing by the scale
                // brings the width back to layout units.
                x = run.left + textRunPaint.measureText(leftText) / getFontScale();
                y = run.top;
                h = run.height;
                break;
            }
        }
        positions = new float[3];
        positions[0] = x;
        positions[1] = y;
        positions[2] = h;
        return positions;
    }

    /**
     * Each call makes a new paint. Bold is fake bold, italic is a -0.2 skew, and the underline
     * flag is set or cleared explicitly, so no earlier state carries over.
     */
    TextPaint buildTextPaint(float fontSize, int textColor, boolean bold, boolean italic, boolean underline, Typeface typeface, float fontScale) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        if (underline)
            textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            textPaint.setFlags(textPaint.getFlags() & (~Paint.UNDERLINE_TEXT_FLAG));

        textPaint.setFakeBoldText(bold);

        if (italic) {
            textPaint.setTextSkewX(-0.2f);
        } else {
            textPaint.setTextSkewX(0f);
        }
        // With fontScale 1000 and fontSize 16 the paint size is 16000. This large size gives
        // fine-grained measurements, which callers divide back by the scale.
        textPaint.setTextSize(fontSize * fontScale);
        // A null typeface leaves the paint's default face in place.
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        return textPaint;
    }

    TextPaint getRunPaint(TextRun run) {
        return getScaledRunPaint(run, getFontScale());
    }

    /**
     * getSelectedParagraphs() calls this with scale 1, so its widths come out directly in layout
     * units with no division needed.
     */
    TextPaint getScaledRunPaint(TextRun run, float fontScale) {
        return buildTextPaint(run.fontSize, run.textColor, run.bold, run.italic, run.underline, run.typeface, fontScale);
    }

    /**
     * Any selection is removed before the break is inserted, so Enter replaces the selected text
     * with a new line.
     */
    void insertNewLine() {
        deleteSelection();
        editHelper.insertLine();
        editHelper.adjustHeight();
        notifyTextChanged();
        setAllPopuConfig(false);
        getCursor().reset();
        scrollCursorIntoView();
        refreshView();
    }

    /**
     * Used for typing and pasting; the inserted text replaces any selection.
     */
    void replaceText(CharSequence text) {
        deleteSelection();
        editHelper.insertText(text);
        editHelper.adjustHeight();
        notifyTextChanged();
        scrollCursorIntoView();
        refreshView();
        setAllPopuConfig(false);
        getCursor().reset();
    }

    /**
     * Inserts ready-made styled paragraphs at the caret. Used by setText(), refreshText() and
     * reapplySelection().
     */
    void replaceParagraphs(List<Line2> paragraphs) {
        deleteSelection();
        editHelper.insertLines(paragraphs);
        editHelper.adjustHeight();
        notifyTextChanged();
        scrollCursorIntoView();
        refreshView();
        setAllPopuConfig(false);
        getCursor().reset();
    }

    /**
     * The menu is held back while a drag is in progress, even when its flag is set.
     */
    boolean canShowOperateButton() {
        return operateButtonVisible && !touchHelper.isDragging();
    }

    boolean isWaterDropDownVisible() {
        return waterDropDownVisible;
    }

    boolean isWaterSelectVisible() {
        return waterSelectVisible;
    }

    public boolean isLineEndPunctuation() {
        return lineEndPunctuation;
    }

    // 将当前行下移
    void moveToNextLine() {
        if (currentLine < textManager.getLastLineEnd()) {
            PointF cursorPosition = cursorHelper.getCursorPosition();
            // currentLine is incremented before the lookup, so the row changes even when no point
            // is found and the column is left as it was.
            int line = ++currentLine;
            Line l = textManager.findRun(line);
            Point[] points = touchHelper.getPointsForRun(0, l, cursorPosition.x);
            if (points != null && points.length > 0) {
                Point point = points[0];
                setCursorPosition(point.y, point.x);
            }
        }
        scrollCursorIntoView();
        refreshView();
    }

    // 将当前字符后移一个
    void moveToNextChar() {
        // Moves within the row up to the char count; at the end of a row it wraps to column 0 of
        // the next row, and at the end of the last row it stays put.
        Line l = textManager.findRun(currentLine);
        if (l != null) {
            if (currentIndex < l.getCharCount()) {
                currentIndex++;
            } else if (currentLine < textManager.getLastLineEnd()) {
                currentLine++;
                currentIndex = 0;
            }
        }
        scrollCursorIntoView();
        refreshView();
    }

    // 将当前字符前移一个
    void moveToPrevChar() {
        // At column 0 the caret wraps to the end of the previous row (its char count); at row 0,
        // column 0 nothing changes.
        if (currentIndex > 0) {
            currentIndex--;
        } else if (currentIndex == 0) {
            if (currentLine > 0) {
                currentLine--;
                Line l = textManager.findRun(currentLine);
                if (l != null) {
                    currentIndex = l.getCharCount();
                }
            }
        }
        scrollCursorIntoView();
        refreshView();
    }

    @Override
    public boolean isSelecting() {
        return enabled;
    }

    // 将当前行上移
    void moveToPrevLine() {
        // Mirror of moveToNextLine(): the row is decremented first, then the column is matched to
        // the caret's current x on the row above.
        if (currentLine > 0) {
            PointF cursorPosition = cursorHelper.getCursorPosition();
            int line = --currentLine;
            Line l = textManager.findRun(line);
            Point[] points = touchHelper.getPointsForRun(0, l, cursorPosition.x);
            if (points != null && points.length > 0) {
                Point point = points[0];
                setCursorPosition(point.y, point.x);
            }
        }
        scrollCursorIntoView();
        refreshView();
    }

    @Override
    public boolean isEditing() {
        return active;
    }

    /**
     * Content shorter than the view is pinned with y at 0. Otherwise y is kept between 0 and
     * measuredHeight - totalHeight. Example: total 1000, view 400, y = -700 gives 1000 - 700 = 300
     * < 400, so y becomes -600 and the content's bottom meets the view's bottom.
     */
    void setScrollOffsets(float x, float y) {
        if (getTotalHeight() < getMeasuredHeight()) {
            y = 0.0f;
        } else {
            if (y > 0) {
                y = 0.0f;
            } else if (getTotalHeight() + y < getMeasuredHeight()) {
                y = -getTotalHeight() + getMeasuredHeight();
            }
        }
        xOffset = x;
        yOffset = y;
        refreshView();
    }

    /**
     * The end point is (char count of the last row, last row index), so the selection covers
     * everything up to the caret position after the last character.
     */
    @Override
    public void selectAll() {
        Point[] points = {new Point(0, 0), new Point(getTextManager().getLastLine().getCharCount(), getTextManager().getLastLineEnd())};
        setSelectPoints(points);
        showSelectionHandles();
    }

    /**
     * Turning the mode off clears all popup flags and the selection; turning it on toggles the
     * soft keyboard. Either way the cursor helper follows the new value.
     */
    void setSelectionMode(boolean enabled) {
        cursorVisible = enabled;
        if (!enabled) {
            waterDropDownVisible = false;
            operateButtonVisible = false;
            clearSelection();
            waterSelectVisible = false;
        } else {
            EditorUtils.toggleSoftInput(getContext());
        }
        cursorHelper.setCursorVisible(enabled);
    }

    @Override
    public void setEditable(boolean enabled) {
        editHelper.setAutoHeight(enabled);
    }

    /**
     * Called on every handle visibility change, including repeats of the same value.
     */
    void notifyWaterSelectChanged(boolean isShow) {
        if (operateListener != null) {
            operateListener.onOperate(isShow);
        }
    }

    @Override
    public boolean canUndo() {//判断是否选中了全部文字
        Point firstPoint = getSelectStartPoint();
        Point lastPoint = getSelectEndPoint();
        if (firstPoint != null && lastPoint != null) {
            Point docStart = new Point(0, 0);
            // Same document range that selectAll() builds.
            Point docEnd = new Point(getTextManager().getLastLine().getCharCount(), getTextManager().getLastLineEnd());
            if (firstPoint.y == docStart.y && firstPoint.x == docStart.x && lastPoint.y == docEnd.y && lastPoint.x == docEnd.x)
                return true;
        }
        return false;
    }

    @Override
    public void setShowCursor(boolean show) {
        active = show;
        refreshView();
    }

    /**
     * Views may only be invalidated directly on the main thread. Other threads get
     * postInvalidate(), which skips updateCursor(), so the cursor position is refreshed only on
     * UI-thread calls.
     */
    void refreshView() {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        if (currentThread == mainLooper.getThread()) {
            updateCursor();
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Does nothing without a selection. Otherwise it deletes the range, puts the caret at the
     * selection's start point, clears the selection and shows the cursor again.
     */
    @Override
    public void deleteSelection() {//删除选中的内容
        if (canPaste()) {
            Point firstPoint = getSelectStartPoint();
            Point lastPoint = getSelectEndPoint();
            if (firstPoint != null && lastPoint != null) {
                editHelper.deleteRange(firstPoint.y, firstPoint.x, lastPoint.y, lastPoint.x);
                // setCursorPosition() takes the row first, so the Point's y comes before its x.
                setCursorPosition(firstPoint.y, firstPoint.x);
                clearSelection();
                setShowCursorConfig(true);
            }
        }
    }

    void updateCursor() {
        cursorHelper.updatePosition();
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Looks up the run containing the caret column on the caret's row.
     */
    @Override
    public TextRun getCurrentChildText() {
        Line line = textManager.findRun(currentLine);
        TextRun run = textManager.findSpan(line, currentIndex);
        return run;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    float getCurrentXOffset() {
        return xOffset;
    }

    float getCurrentYOffset() {
        return yOffset;
    }

    XCursor getCursor() {
        return cursorHelper.getCursor();
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * Example: viewScale 2 gives 1000 / 2 = 500, so paints are sized at half the scale used at
     * viewScale 1.
     */
    public float getFontScale() {
        return BASE_FONT_SCALE / getViewScale();
    }

    InputView getInputView() {
        return cursorHelper.getInputView();
    }

    @Override
    public float getLinespace() {
        return linespace;
    }

    Point getSelectEndPoint() {
        return selectEndPoint;
    }

    Point getSelectStartPoint() {
        return selectStartPoint;
    }

    /**
     * Returns null when there is no selection; otherwise returns copies, so edits to the returned
     * runs do not reach the document until they are passed back in.
     */
    @Override
    public List<Line2> getSelectText() {
        Point startPoint = getSelectStartPoint();
        Point endPoint = getSelectEndPoint();
        if (startPoint != null && endPoint != null) {
            List<Line2> selectedParagraphs = getSelectedParagraphs(startPoint, endPoint);
            return selectedParagraphs;
        } else
            return null;
    }

    @Override
    public CharSequence getText() {
        return textManager.getText();
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    TextLineManager getTextManager() {
        return textManager;
    }

    @Override
    public List<Line2> getTextParagraph() {
        return textManager.getLines();
    }

    @Override
    public float getTextSize() {
        return fontSize;
    }

    /**
     * Bottom edge of the lowest row, in layout units; setScrollOffsets() compares it with the view
     * height.
     */
    float getTotalHeight() {
        return textManager.getBottomLine().getBottom();
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    public float getViewScale() {
        return viewScale;
    }

    @Override
    public boolean hasSelection() {
        return italicFont;
    }

    /**
     * Builds trimmed copies of the selected text. Only paragraphs with a row within
     * startPoint.y to endPoint.y are included. Run indices are paragraph-wide, with endIndex
     * exclusive.
     */
    public List<Line2> getSelectedParagraphs(Point startPoint, Point endPoint) {
        List<Line2> selectedParagraphs = new ArrayList<Line2>();
        for (int i = 0; i < textManager.getLineCount(); i++) {
            Line2 line = textManager.getLine(i);
            // Paragraphs whose rows all lie before the start row or after the end row are skipped.
            if (line.getLastLineNumber() < startPoint.y || line.getFirstLineNumber() > endPoint.y) {
                continue;
            }
            // A blank paragraph inside the range is copied whole, so copying keeps its empty line.
            if (TextUtils.isEmpty(line.getText())) {//如果是空换行的段
                selectedParagraphs.add(line.copy());
                continue;
            }

            List<Line> subLines = new ArrayList<Line>();
            for (int j = 0; j < line.lines.size(); j++) {
                Line subLine = line.lines.get(j);
                //获取选中文字在此行的开始位置
                int axisStartPos = subLine.getStartIndex() + startPoint.x;
                //获取选中文字在此行的结束位置
                int axisEndPos = subLine.getStartIndex() + endPoint.x;

                //用来存放选中的rung
                List<TextRun> selectedRun = new ArrayList<TextRun>();
                for (int k = 0; k < subLine.runs.size(); k++) {
                    TextRun run = subLine.runs.get(k);
                    //本次选中的内容在一行
                    if (startPoint.y == endPoint.y) {
                        //符合选中条件的行
                        if (subLine.lineNumber == startPoint.y) {
                            //这里的paint用来处理截取之后的文字的长度
                            TextPaint paint = getScaledRunPaint(run, 1);
                            // Runs ending at or before the start column are left out.
                            if (run.endIndex > axisStartPos) {
                                // Run containing the start: the copy is cut on the left. Example:
                                // run 20..30, axisStart 23, axisEnd 27 gives startIndex 23, text
                                // substring(3, 7), endIndex 27, and left/right moved by the
                                // measured widths.
                                if (run.startIndex <= axisStartPos && run.endIndex > axisStartPos) {
                                    //符合取选中文字的条件
                                    TextRun currentRun = run.copy();
                                    currentRun.startIndex = axisStartPos;
                                    currentRun.left = run.left + paint.measureText(run.text, 0, axisStartPos - run.startIndex);
                                    //表示选中的区域在同一个子段内
                                    if (run.endIndex > axisEndPos) {
                                        currentRun.right = run.left + paint.measureText(run.text, 0, axisEndPos - run.startIndex);
                                        currentRun.endIndex = axisEndPos;
                                        currentRun.text = run.text.substring(axisStartPos - run.startIndex, axisEndPos - run.startIndex);
                                    } else {
                                        //仅截取开始位置之后的文字
                                        currentRun.text = run.text.substring(axisStartPos - run.startIndex);
                                    }
                                    selectedRun.add(currentRun);
                                } else if (run.startIndex < axisEndPos) {
                                    TextRun currentRun = run.copy();
                                    //表示选中的区域在同一个子段内
                                    if (run.endIndex > axisEndPos) {
                                        currentRun.right = run.left + paint.measureText(run.text, 0, axisEndPos - run.startIndex);
                                        currentRun.endIndex = axisEndPos;
                                        currentRun.text = run.text.substring(0, axisEndPos - run.startIndex);
                                    }
                                    selectedRun.add(currentRun);
                                }
                            }
                        }
                        //行盒符合选中条件，选择多行
                    } else {
                        //当前为起始行
                        if (subLine.lineNumber == startPoint.y) {
                            TextPaint paint = getScaledRunPaint(run, 1);
                            if (run.endIndex > axisStartPos) {
                                if (run.startIndex <= axisStartPos && run.endIndex > axisStartPos) {
                                    //符合取选中文字的条件
                                    TextRun currentRun = run.copy();
                                    currentRun.startIndex = axisStartPos;
                                    currentRun.left = run.left + paint.measureText(run.text, 0, axisStartPos - run.startIndex);
                                    //此行所有后面的内容都会被截取下来，因此可以不需要判断选中区域
                                    currentRun.text = run.text.substring(axisStartPos - run.startIndex);
                                    selectedRun.add(currentRun);
                                } else {
                                    //注意这里的后面都被取选中的内容。需要添加到总的list里
                                    //原样添加
                                    selectedRun.add(run.copy());
                                }
                            }
                            //当前为末尾行
                        } else if (subLine.lineNumber == endPoint.y) {
                            //最后一行截取的内容都是从最前面开始的
                            TextPaint paint = getScaledRunPaint(run, 1);
                            // Runs ending at or before the end column are copied whole; a run
                            // crossing it is cut; runs starting at or after it are dropped.
                            if (run.endIndex <= axisEndPos) {
                                //注意这里的后面都被取选中的内容。需要添加到总的list里
                                //原样添加
                                selectedRun.add(run.copy());
                            } else {
                                if (run.startIndex < axisEndPos && run.endIndex > axisEndPos) {
                                    //符合取选中文字的条件
                                    TextRun currentRun = run.copy();
                                    currentRun.endIndex = axisEndPos;
                                    currentRun.right = run.left + paint.measureText(run.text, 0, axisEndPos - run.startIndex);
                                    currentRun.text = run.text.substring(0, axisEndPos - run.startIndex);
                                    selectedRun.add(currentRun);
                                }
                            }
                        } else if (subLine.lineNumber > startPoint.y && subLine.lineNumber < endPoint.y) {
                            //中间行被全部选中
                            selectedRun.add(run.copy());
                        }
                    }
                }
                // Only rows that kept at least one run are added. The new Line gets only its runs,
                // with no row number or start index set.
                if (selectedRun.size() > 0) {
                    Line currentLine = new Line();
                    currentLine.runs = selectedRun;
                    subLines.add(currentLine);
                }
            }
            // A paragraph is added only when at least one of its rows kept text.
            if (subLines.size() > 0) {
                Line2 newSpan = new Line2();
                newSpan.lines = subLines;
                selectedParagraphs.add(newSpan);
            }
        }
        return selectedParagraphs;
    }

    @Override
    public boolean isSelectAll() {
        return cursorVisible;
    }

    /**
     * Row comes first; callers holding a Point pass its y, then its x.
     */
    void setCursorPosition(int row, int column) {
        currentLine = row;
        currentIndex = column;
    }

    @Override
    public void setOnTextChangeListener(OnTextChangeListener lis) {
        editHelper.setSizeListener(lis);
    }

    /**
     * The cursor and the popups below it are shown only when selection mode has been turned on
     * through setSelectionMode(true).
     */
    void showCursorView() {
        if (cursorVisible)
            cursorHelper.ensureCursorAdded();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        editHelper.setAutoWidth(singleLine);
    }

    @Override
    public void setWordWrap(boolean wordWrap) {
        // Without word wrap the frame widens with its text, up to the max width, before lines break.
        editHelper.setAutoWidth(!wordWrap);
    }

    void showOperateButtons() {
        if (cursorVisible)
            selectionHelper.showMenu();
    }

    /**
     * Copies the selection to the clipboard, then clears it and shows the cursor again; the copied
     * text is returned.
     */
    @Override
    public String getRawText() {
        return copySelectedText(true);
    }

    /**
     * Run texts are joined and a newline is added after every paragraph, the last one included.
     * Example: paragraphs "ab" and "c" give "ab\nc\n". With no selection, nothing reaches the
     * clipboard and an empty string is returned.
     */
    private String copySelectedText(boolean showCursor) {
        List<Line2> textParagraph = getSelectText();
        StringBuilder buffer = new StringBuilder();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        buffer.append(run.text);
                    }
                }
                buffer.append("\n");
            }
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", buffer.toString());
            clipboardManager.setPrimaryClip(clipData);
        }
        // getSelectedText passes false, so the selection survives for the deleteSelection() that deletes it.
        if (showCursor) {
            setShowOperateButtonConfig(false);
            clearSelection();
            setShowCursorConfig(true);
        }
        return buffer.toString();

    }

    void showWaterDrop() {
        if (cursorVisible)
            selectionHelper.showCursorWater();
    }

    @Override
    public void setSelecting(boolean selecting) {
        this.enabled = selecting;
    }

    void showWaterSelect() {
        if (cursorVisible)
            selectionHelper.showHandles();
    }

    @Override
    public boolean isModified() {
        return underLineFont;
    }

    /**
     * All arguments go straight to the fling controller, which animates position and size from the
     * start values to the end values and reports through the callback.
     */
    public void setLayoutParams(final int startX, final int startY, final int endX, final int endY, final int startWidth, final int endWidth, final int startHeight, final int endHeight, AnimationCallback animationCallback) {
        menuHelper.fling(startX, startY, endX, endY, startWidth, endWidth, startHeight, endHeight, animationCallback);
    }

    @Override
    public void setOnSelectListener(OnSelectListener lis) {
        this.textChangeListener = lis;
    }

    Point[] getCursorPoints(int row, float x, float y) {
        return touchHelper.getCaretPoints(row, x, y);
    }

    /**
     * The canvas is translated by the scroll offsets only for the selection drawing and then
     * translated back, so the frame stays fixed to the view's bounds.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(xOffset, yOffset);
        cursorHelper.drawSelection(canvas);
        canvas.translate(-xOffset, -yOffset);
        // The frame's width comes from setFrameWidth() and its colour from setTextColor().
        if (isEditing()) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHelper.handleTouch(event);
    }

    /**
     * Each line is inserted with a line break between pieces. Example: "a\nb" runs
     * replaceText("a"), insertNewLine(), replaceText("b"). String.split drops trailing empty
     * pieces, so a trailing newline adds no line.
     */
    @Override
    public void paste() {
        String pasteText = EditorUtils.getClipboardText(getContext());
        if (!TextUtils.isEmpty(pasteText)) {
            String[] lines = pasteText.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // The first replaceText also replaces any selection through deleteSelection().
                replaceText(line);
                if (i < lines.length - 1) {
                    insertNewLine();
                }
            }
        }
        setShowCursorConfig(true);
    }

    void hideMenu() {
        menuHelper.cancelFling();
    }

    /**
     * True exactly when both selection points are set; deleteSelection() and deleteRange() use it
     * to test for a selection.
     */
    @Override
    public boolean canPaste() {
        Point point = getSelectStartPoint();
        Point point2 = getSelectEndPoint();
        if (point != null && point2 != null)
            return true;
        else
            return false;
    }

    void showSelectionPopup() {
        if (cursorVisible)
            selectionHelper.refreshPopups();
    }

    @Override
    public boolean canCopy() {
        return boldFont;
    }

    /**
     * Replaces the selected text with restyled copies and selects it again. The points are turned
     * into view positions before the replacement, because the layout changes afterwards.
     */
    void reapplySelection(List<Line2> paragraphs) {
        Point selectStartPoint = getSelectStartPoint();
        Point selectEndPoint = getSelectEndPoint();
        Point startPoint = null;
        Point endPoint = null;
        if (selectStartPoint != null && selectEndPoint != null) {
            startPoint = EditorUtils.getCursorPoint(this, selectStartPoint.y, selectStartPoint.x);
            endPoint = EditorUtils.getCursorPoint(this, selectEndPoint.y, selectEndPoint.x);
        }
        // replaceParagraphs() calls deleteSelection() first, which needs the selection still set;
        // that is why the selection is not cleared before this call.
        replaceParagraphs(paragraphs);
        if (startPoint != null && endPoint != null) {
            // The saved positions are mapped back to columns in the new layout; the flag differs
            // for the start and the end point.
            Point start = EditorUtils.getPointOfColumn(this, startPoint, true);
            Point end = EditorUtils.getPointOfColumn(this, endPoint, false);

            Point[] points = new Point[2];
            points[0] = start;
            points[1] = end;
            setSelectPoints(points);
            showSelectionHandles();
        }
    }

    @Override
    public String getSelectedText() {
        //复制内容并移除选中区域
        String copyContent = copySelectedText(false);
        // The copy is made with the selection kept, so deleteSelection() can then delete it.
        deleteSelection();
        return copyContent;
    }

    /**
     * Sets the drop, handle and menu flags to the same value; the cursor is left alone.
     */
    void setAllPopuConfig(boolean isShow) {
        setShowWaterDropDownConfig(isShow);
        setShowWaterSelectConfig(isShow);
        setShowOperateButtonConfig(isShow);
    }

    /**
     * Applies to every run and only redraws. Unlike the bold, italic, font and size setters, it
     * does not re-insert paragraphs through refreshText().
     */
    @Override
    public void setFontBackgroundColor(int fontColor) {
        backgroundColor = fontColor;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.backgroundColor = fontColor;
                    }
                }
            }
            refreshView();
        }
    }

    /**
     * Changes every run, then re-inserts all paragraphs through refreshText() so they are laid out
     * again with the new style.
     */
    @Override
    public void setFontBold(boolean bold) {
        boldFont = bold;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.bold = (bold);
                    }
                }
            }
            refreshText();
        }
    }

    @Override
    public void setFontItalic(boolean italic) {
        italicFont = italic;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.italic = (italic);
                    }
                }
            }
            refreshText();
        }
    }

    @Override
    public void setFontName(String fontName, Typeface typeface) {
        this.fontName = fontName;
        this.typeface = typeface;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.fontName = fontName;
                        run.typeface = typeface;
                    }
                }
            }
            refreshText();
        }
    }

    /**
     * Changes only the copies returned by getSelectText(), then splices them in; without a
     * selection nothing happens.
     */
    @Override
    public void setFontSelectBackgroundColor(int fontColor) {
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.backgroundColor = fontColor;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    @Override
    public void setFontUnderLine(boolean underline) {
        underLineFont = underline;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.underline = underline;
                    }
                }
            }
            refreshText();
        }
    }

    @Override
    public void setFrameWidth(float width) {
        strokePaint.setStrokeWidth(width);

    }

    @Override
    public void setLinespace(float linespace) {
        this.linespace = linespace;

    }

    @Override
    public void setMaxWidth(int maxWidth) {
        editHelper.setLineWidthLimit(maxWidth);
    }

    @Override
    public void setOnOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;

    }

    @Override
    public void setSelectFontBold(boolean bold) {
        // Same pattern as the other selection setters: change the copies, then reapplySelection()
        // replaces the selected range with them.
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.bold = bold;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    @Override
    public void setSelectFontItalic(boolean italic) {
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.italic = italic;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    @Override
    public void setSelectFontName(String fontName, Typeface typeface) {
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.fontName = fontName;
                    run.typeface = typeface;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    @Override
    public void setSelectFontUnderLine(boolean underline) {
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.underline = underline;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    /**
     * A null array or one with fewer than two entries clears the selection and hides the handles.
     * Otherwise entry 0 is the start, entry 1 the end, and the caret moves to the end point.
     */
    void setSelectPoints(Point[] points) {
        if (points == null || points.length < 2) {
            selectStartPoint = null;
            selectEndPoint = null;
            setShowWaterSelectConfig(false);
        } else {
            selectStartPoint = points[0];
            selectEndPoint = points[1];
            setCursorPosition(selectEndPoint.y, selectEndPoint.x);
        }
        refreshView();
    }

    @Override
    public void setSelectTextColor(int textColor) {
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.textColor = textColor;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    @Override
    public void setSelectTextSize(int unit, float size) {
        // The size is converted to pixels before checking for a selection. Example: 16 sp at a
        // scaled density of 2 gives 32 px.
        float fontSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        List<Line2> selectedParagraphs = getSelectText();
        if (selectedParagraphs == null)
            return;
        for (Line2 span : selectedParagraphs) { // lines
            for (Line line : span.lines) {
                for (TextRun run : line.runs) {
                    run.fontSize = fontSizePx;
                }
            }
        }
        reapplySelection(selectedParagraphs);
    }

    /**
     * SP is the unit used when none is given.
     */
    @Override
    public void setSelectTextSize(float fontSize) {
        setSelectTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    void setShowCursorConfig(boolean show) {
        if (show) {
            showCursorView();
        } else {
            hideCursorView();
        }
    }

    void setShowOperateButtonConfig(boolean show) {
        operateButtonVisible = show;
        if (show) {
            showOperateButtons();
        } else {
            hideOperateButtons();
        }
    }

    void setShowWaterDropDownConfig(boolean show) {
        waterDropDownVisible = show;
        if (show) {
            showWaterDrop();
        } else {
            hideWaterDrop();
        }
    }

    /**
     * The listener is told about every change of handle visibility, including calls that set the
     * same value again.
     */
    void setShowWaterSelectConfig(boolean show) {
        waterSelectVisible = show;
        if (show) {
            showWaterSelect();
        } else {
            hideWaterSelectButtons();
        }
        notifyWaterSelectChanged(show);
    }

    /**
     * When the text is non-empty, it is inserted after the reset. refreshText() then posts a
     * second pass that re-inserts the paragraphs.
     */
    @Override
    public void setText(CharSequence text) {
        resetEditor();
        if (!TextUtils.isEmpty(text)) {
            replaceText(text);
        }
        refreshText();
    }

    /**
     * Paragraphs are inserted as given, with their own run styles.
     */
    @Override
    public void setText(List<Line2> paragraphs) {
        resetEditor();
        replaceParagraphs(paragraphs);
    }

    /**
     * Recolours every run and also the frame stroke, so the frame is drawn in the text colour.
     */
    @Override
    public void setTextColor(int fontColor) {
        textColor = fontColor;
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.textColor = (fontColor);
                    }
                }
            }
            refreshView();
        }
        strokePaint.setColor(fontColor);
    }

    @Override
    public void setTextLineEndPunctuation(boolean lineEndPunctuation) {
        this.lineEndPunctuation = lineEndPunctuation;

    }

    @Override
    public void setTextSize(float fontSizesp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizesp);
    }

    /**
     * The converted pixel size becomes the stored default and is written to every run. Example: 16
     * sp at a scaled density of 2 gives 32 px, and the paragraphs are then re-inserted.
     */
    @Override
    public void setTextSize(int unit, float fontSize) {
        this.fontSize = TypedValue.applyDimension(unit, fontSize, getResources().getDisplayMetrics());
        List<Line2> textParagraph = getTextParagraph();
        if (textParagraph != null) {
            for (Line2 span : textParagraph) { // lines
                for (Line line : span.lines) {
                    for (TextRun run : line.runs) {
                        run.fontSize = (this.fontSize);
                    }
                }
            }
            refreshText();
        }
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    /**
     * Moves the caret column by the given count without any range check.
     */
    void addToIndex(int wordLength) {
        currentIndex += wordLength;
    }

    /**
     * Moves the caret row by the given count without any range check.
     */
    void addToLine(int index) {
        currentLine += index;
    }

    /**
     * Posted on the cursor view so it reads the cursor position after the current UI-thread work.
     * The first row scrolls only when the cursor is above the top, the last row only when it is
     * below the bottom, and other rows keep a 16 px margin; every result goes through the clamp in
     * setScrollOffsets().
     */
    void scrollCursorIntoView() {
        getCursor().post(new Runnable() {
            @Override
            public void run() {
                if (currentLine == 0) {
                    if (getCursor().getY() < 0) {
                        float yOffsetNew = yOffset - getCursor().getY();
                        setScrollOffsets(xOffset, yOffsetNew);
                    }
                } else if (currentLine == textManager.getLastLineEnd()) {
                    if (getCursor().getY() + getCursor().getMeasuredHeight() > getMeasuredHeight()) {
                        float yOffsetNew = yOffset + (getMeasuredHeight() - (getCursor().getY() + getCursor().getMeasuredHeight()));
                        setScrollOffsets(xOffset, yOffsetNew);
                    }
                } else {
                    if (getCursor().getY() < 16) {
                        // Example: cursor y 5 gives yOffset + (16 - 5), so the content moves down
                        // 11 px.
                        float yOffsetNew = yOffset + (16 - getCursor().getY());
                        setScrollOffsets(xOffset, yOffsetNew);
                    }
                    if (getCursor().getY() + getCursor().getMeasuredHeight() > getMeasuredHeight() - 16) {
                        // Example: view 400, cursor y 380, height 30 gives 410 > 384, so yOffset
                        // changes by 384 - 410 = -26.
                        float yOffsetNew = yOffset + (getMeasuredHeight() - 16 - (getCursor().getY() + getCursor().getMeasuredHeight()));
                        setScrollOffsets(xOffset, yOffsetNew);
                    }
                }
            }
        });

    }

    public XEditText(Context context, AttributeSet attrs, boolean focusable) {
        this(context, attrs, 0, focusable);
    }

    /**
     * Every constructor ends here, so init() runs exactly once per view.
     */
    public XEditText(Context context, AttributeSet attrs, int defStyleAttr, boolean focusable) {
        super(context, attrs, defStyleAttr);
        init(attrs, focusable);
    }

}
