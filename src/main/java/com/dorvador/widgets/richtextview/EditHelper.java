/*
 * Keeps an editable rich-text model for an XEditText as paragraphs (Line2) of wrapped lines (Line)
 * of styled runs (TextRun), and keeps the caret and the view size in step with each edit. Most
 * edits follow one path: splitLine cuts a paragraph at a (line, index) position and returns the
 * runs after it, the change is applied, then layoutRuns wraps the saved runs again against the
 * view's measured width. relayoutLinesAfter then shifts later paragraphs, renumbers their lines
 * and moves their character indices. fitWidth and adjustHeight can resize the view through its
 * layout params and report each resize to the size listener.
 */
package com.dorvador.widgets.richtextview;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import listener.OnTextChangeListener;
import richtext.Line;
import richtext.Line2;
import richtext.TextRun;

/**
 * @class describe: 编辑类(control edittext)
 */
class EditHelper {
    private XEditText editText;
    private TextLineManager textManager;
    /**
     * Gets the previous and new layout width and height after each resize; when null, resizes
     * happen without a callback.
     */
    private OnTextChangeListener sizeListener;
    private boolean autoWidth = false; // 文档宽度自适应
    private boolean autoHeight = false;  // 文档高度自适应
    /**
     * Stays -1 until setLineWidthLimit is called; with -1 the autoWidth pass in fitWidth ends at
     * the measured width, because max(measured, -1) is the measured width and the clamp to -1 is
     * then raised back to it.
     */
    private int lineWidthLimit = -1; // 行宽度限制

    /**
     * Keeps the view's own TextLineManager, so every change made here goes to the same model the
     * view returns; insertLine then creates the first paragraph when that model is empty.
     */
    public EditHelper(XEditText view) {
        this.editText = view;
        this.textManager = view.getTextManager();

        insertLine();
    }

    /**
     * Appends one empty line holding one zero-width run to the given paragraph. The style comes
     * from the view's defaults for an empty first paragraph, from the previous paragraph's last
     * run for a later empty paragraph, and from this paragraph's own last run otherwise. The
     * locals are copied into the run's fields further down.
     */
    private void addSegment(Line2 segment) {
        float top;
        float left = editText.getPaddingLeft();
        float fontSize;
        int textColor;
        String fontName;
        boolean canCopy;
        boolean hasSelection;
        boolean isUpdated;
        int backgroundColor;
        int lineno;
        int startIndex;
        TextRun tmp;

        int idx = textManager.indexOfLine(segment);
        if (segment.lines.size() == 0) { // 空行
            if (textManager.getLineCount() == 1 || idx == 0) { // 唯一空行
                lineno = 0;
                startIndex = 0;
                top = editText.getPaddingTop();
                fontSize = editText.getTextSize();
                textColor = editText.getTextColor();
                fontName = editText.getFontName();
                canCopy = editText.canCopy();
                hasSelection = editText.hasSelection();
                isUpdated = editText.isModified();
                backgroundColor = editText.getBackgroundColor();
            } else { // 前一段落的最后一行之后
                // Continues from the previous paragraph: the next line number, its bottom as the
                // new top, and its end index as the start index.
                Line2 seg = textManager.getLine(idx - 1);

                lineno = seg.getLastLineNumber() + 1;
                top = seg.getBottom();
                startIndex = seg.getEndIndex();

                tmp = seg.getLastLine().getLastRun();
                fontSize = tmp.fontSize;
                textColor = tmp.textColor;
                fontName = tmp.fontName;
                canCopy = tmp.bold;
                hasSelection = tmp.italic;
                isUpdated = tmp.underline;
                backgroundColor = tmp.backgroundColor;
            }
        } else { // 已有文本
            Line2 caretLine = segment;
            lineno = caretLine.getLastLineNumber() + 1;
            top = caretLine.getBottom();
            startIndex = caretLine.getEndIndex();

            // The paragraph has text, so the style is copied from the paragraph's last run.
            tmp = caretLine.getLastLine().getLastRun();
            fontSize = tmp.fontSize;
            textColor = tmp.textColor;
            fontName = tmp.fontName;
            canCopy = tmp.bold;
            hasSelection = tmp.italic;
            isUpdated = tmp.underline;
            backgroundColor = tmp.backgroundColor;
        }
        if (lineno > 0) {
            top += editText.getLinespace();
        }

        TextRun run = new TextRun();
        run.text = "";
        run.fontSize = fontSize;
        run.textColor = textColor;
        run.fontName = fontName;
        run.bold = canCopy;
        run.italic = hasSelection;
        run.underline = isUpdated;
        run.backgroundColor = backgroundColor;
        run.typeface = editText.getTypeface();
        Paint paint = editText.getRunPaint(run);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.top is negative, so subtracting it puts the baseline below top, and dividing
        // by the font scale turns paint units into layout units. Example: top 10, fm.top -24,
        // scale 2 gives baseline 22; fm.bottom 6 gives bottom 25 and height 15.
        float ascent = top - fm.top / editText.getFontScale();
        float bottom = ascent + fm.bottom / editText.getFontScale();
        run.left = left;
        run.top = top;
        // right equal to left and endIndex equal to startIndex make an empty run of zero width
        // that holds the caret and the style.
        run.right = left;
        run.baseline = ascent;
        run.bottom = bottom;
        run.height = bottom - top;
        run.startIndex = startIndex;
        run.endIndex = startIndex;
        Line line = new Line();
        line.addRun(run);
        line.lineNumber = lineno;
        segment.lines.add(line);
    }

    // 计算TextView高度
    boolean adjustHeight() {
        // Only acts with autoHeight on. It sets the layout height to the ceiling of the content
        // height plus the bottom padding, measures again, and returns true even when the height
        // did not change.
        boolean ret = false;
        if (autoHeight) {
            float height = editText.getTotalHeight() + editText.getPaddingBottom();
            ViewGroup.LayoutParams params = editText.getLayoutParams();
            int previousWidth = params.width;
            int previousHeight = params.height;
            params.height = (int) Math.ceil(height);
            EditorUtils.measureView(editText);
            if (sizeListener != null) {
                sizeListener.onSizeChanged(previousWidth, previousHeight, params.width, params.height);
            }
            ret = true;
        }
        return ret;
    }

    // 当输入超过页宽时，TextView宽度自适应
    boolean fitWidth(TextRun run) {
        // Two passes. First, the view is widened until the widest single character of the run fits
        // between the paddings: with paddings 8 and 8 and a widest character of 20, a measured
        // width of 30 becomes 36. Second, with autoWidth on, the view grows toward lineWidthLimit
        // by the whole run's width. Returns true if either pass resized.
        Paint paint = editText.getRunPaint(run);             // 得到画笔
        float maxRunWidth = 0;
        // Measures one char at a time and keeps the largest width, scaled back to layout units and
        // rounded up.
        for (int offset = 0; offset < run.getLength(); ) { // 确定最宽字符的宽度
            float desired = (float) Math.ceil(paint.measureText(run.text, offset, offset + 1) / editText.getFontScale()); // 文字的实际宽度
            maxRunWidth = Math.max(desired, maxRunWidth);
            offset += 1;
        }
        float maxWidth = editText.getPaddingLeft() + maxRunWidth + editText.getPaddingRight(); // 文字宽度设置到 TextView
        float measuredWidth = editText.getMeasuredWidth();
        ViewGroup.LayoutParams params;
        boolean ret = false;
        if (measuredWidth < maxWidth) {
            params = editText.getLayoutParams();
            int prevoiusWidth = params.width;
            int prevoiusHeight = params.height;
            params.width = (int) Math.ceil(maxWidth);
            EditorUtils.measureView(editText);
            if (sizeListener != null) {
                sizeListener.onSizeChanged(prevoiusWidth, prevoiusHeight, params.width, params.height);
            }
            ret = true;
        }

        if (autoWidth) {
            int lineno = editText.getCurrentLine();   // 找到当前行
            Line line = textManager.findRun(lineno);   // 找到当前行
            // measuredWidth was read before the first pass, so this is the width from before any
            // resize above.
            maxWidth = measuredWidth;
            float width = Math.max(maxWidth, lineWidthLimit);
            float total = editText.getPaddingLeft() + line.getWidth() + editText.getPaddingRight();
            // Example: paddings 8 and 8, line width 100, limit 300, measured 150: total 116 < 300;
            // with the new text 50 wide the width becomes 166, which is neither above 300 nor
            // below 150.
            if (total < width) { // 当前行宽度未达到限制宽度
                // 测量新增内容的宽度
                width = total + (float) Math.ceil(paint.measureText(run.text.toString()) / editText.getFontScale());
                // 不超过设置的最大宽度
                if (width > lineWidthLimit) {
                    width = lineWidthLimit;
                }
                // 确保大于或等于原布局宽度
                if (width < maxWidth) {
                    width = maxWidth;
                }

                params = editText.getLayoutParams();
                int previousWidth = params.width;
                int previousHeight = params.height;
                params.width = (int) Math.ceil(width);
                EditorUtils.measureView(editText);
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(previousWidth, previousHeight, params.width, params.height);
                }

                ret = true;
            }
        }

        return ret;
    }

    // 插入新段落
    final void insertLine() {
        // With an empty model, one paragraph is appended with an empty line, and the caret goes to
        // its start.
        if (textManager.getLineCount() == 0) {
            // 新建一个段落
            Line2 segment = textManager.appendLine();
            addSegment(segment);
            editText.setCursorPosition(segment.getLastLineNumber(), 0);
        } else {
            int lineno = editText.getCurrentLine();
            Line2 seg = textManager.findLineAt(lineno);
            // The caret line belongs to no paragraph, so the new paragraph is appended at the end.
            if (seg == null) {
                Line2 segment = textManager.appendLine();
                addSegment(segment);
                editText.setCursorPosition(segment.getLastLineNumber(), 0);
            } else {
                int index = textManager.indexOfLine(seg);
                // Cuts the current paragraph at the caret; the runs after the caret move into the
                // new paragraph.
                List<TextRun> remains = splitLine(seg, lineno, editText.getCurrentIndex());

                Line2 segment = textManager.insertLine(index + 1);
                addSegment(segment);
                // The caret is placed before the moved text is laid out, so it stays at the start
                // of the new paragraph, in front of that text.
                editText.setCursorPosition(segment.getLastLineNumber(), 0);

                layoutRuns(segment, remains);

                relayoutLinesAfter(index + 1);
            }
        }
    }

    // 在退格时调用
    void deleteBackward(int spanlen, int lenAfterCommit) {
        // 已经在开头
        if (isAtStart()) {
            return;
        }

        int lineno;
        int index;

        // Number of characters to remove. Example: spanlen 5 and lenAfterCommit 4 remove 1; with
        // the caret at index 7 the new index is 6. A length past the caret clamps the index to 0.
        int len = spanlen - lenAfterCommit;
        lineno = editText.getCurrentLine();
        int lastLineno = lineno;
        index = editText.getCurrentIndex();
        // 删除长度超过光标位置时从行首开始
        if (len > index) {
            index = 0;
        } else {
            index -= len;
        }

        if (lineno > 0 && editText.getCurrentIndex() == 0) {
            lineno = lineno - 1; // 光标－1行
            Line line = textManager.findRun(lineno);  // 查找上一行
            if (line != null) {
                index = line.getCharCount();     // 光标索引
            }

            Line2 prevSegment = textManager.findLineAt(lineno);
            Line2 currentSegment = textManager.findLineAt(lastLineno);

            // Both lines are wrapped parts of one paragraph: the paragraph is cut on the previous
            // line at the current index and its runs are wrapped again.
            if (textManager.indexOfLine(prevSegment) == textManager.indexOfLine(currentSegment)) {
                layoutRuns(prevSegment, splitLine(prevSegment, lineno, editText.getCurrentIndex()));
            } else {
                // The lines belong to different paragraphs, so the current paragraph is appended
                // to the previous one.
                mergeLines(prevSegment, currentSegment);
            }
        } else {
            // Inside a line: removes the characters between the new index and the caret.
            deleteRange(lastLineno, index, lastLineno, editText.getCurrentIndex());
        }

        editText.setCursorPosition(lineno, index);
    }

    // 删除指定范围的文本
    public void deleteRange(int lineStart, int indexStart,
                            int lineEnd, int indexEnd) {

        // The range is given as (line, index) pairs, start before end. line.getStartIndex() + index
        // converts an index into a run's offsets. For example, textStart 10, index 3 and
        // run.startIndex 12 cut 1 character into the run.
        final Line2 left = textManager.findLineAt(lineStart);
        final Line2 right = textManager.findLineAt(lineEnd);
        int leftIdx = textManager.indexOfLine(left);
        int rightIdx = textManager.indexOfLine(right);
        // Same paragraph: runs are trimmed in place, then everything after the start position is
        // wrapped again.
        if (leftIdx == rightIdx) { // 同一个段落
            Line lineLeft = textManager.findRun(lineStart);
            Line lineRight = textManager.findRun(lineEnd);
            final int leftLineIdx = left.lines.indexOf(lineLeft);
            final int rightLineIdx = left.lines.indexOf(lineRight);
            TextRun leftRun = textManager.findSpan(lineLeft, indexStart);
            int leftRunIdx = lineLeft.runs.indexOf(leftRun);
            if (lineStart == lineEnd) { // 同一行
                TextRun rightRun = textManager.findSpan(lineLeft, indexEnd);
                int rightRunIdx = lineLeft.runs.indexOf(rightRun);
                // Both ends fall in one run: the text before the start and the text after the end
                // are kept. Example: line start 10, run start 12, indexStart 3 and indexEnd 6 keep
                // substring(0, 1) plus substring(4).
                if (leftRunIdx == rightRunIdx) {
                    leftRun.text = leftRun.text.substring(0, lineLeft.getStartIndex() + indexStart - leftRun.startIndex)
                            + leftRun.text.substring(indexEnd + lineLeft.getStartIndex() - leftRun.startIndex);
                    leftRun.endIndex = leftRun.startIndex + leftRun.text.length();
                    Paint p = editText.getRunPaint(leftRun);
                    leftRun.right = leftRun.left + p.measureText(leftRun.text) / editText.getFontScale();
                } else {
                    leftRun.text = leftRun.text.substring(0, lineLeft.getStartIndex() + indexStart - leftRun.startIndex);
                    leftRun.endIndex = leftRun.startIndex + leftRun.text.length();
                    Paint p = editText.getRunPaint(leftRun);
                    leftRun.right = leftRun.left + p.measureText(leftRun.text) / editText.getFontScale();

                    rightRun.text = rightRun.text.substring(indexEnd + lineLeft.getStartIndex() - rightRun.startIndex);

                    if (rightRunIdx - leftRunIdx > 1) { // 中间相差了超过1个run
                        List<TextRun> runsToDel = new ArrayList<>();
                        for (int i = leftRunIdx + 1; i < rightRunIdx; ++i) {
                            runsToDel.add(lineLeft.runs.get(i));
                        }
                        lineLeft.runs.removeAll(runsToDel);
                    }
                }
            } else {
                // Several lines: whole lines between the two ends go, the start line keeps runs up
                // to leftRun, and the end line keeps runs from rightRun on.
                if (rightLineIdx - leftLineIdx > 1) {  // 中间相差了超过1行
                    List<Line> linesToDel = new ArrayList<>();
                    for (int i = leftLineIdx + 1; i < rightLineIdx; ++i) {
                        linesToDel.add(left.lines.get(i));
                    }
                    left.lines.removeAll(linesToDel);
                }
                // 开始一行的处理
                TextRun rightRun = textManager.findSpan(lineRight, indexEnd);
                leftRun.text = leftRun.text.substring(0, lineLeft.getStartIndex() + indexStart - leftRun.startIndex);
                leftRun.endIndex = leftRun.startIndex + leftRun.text.length();
                Paint p = editText.getRunPaint(leftRun);
                leftRun.right = leftRun.left + p.measureText(leftRun.text) / editText.getFontScale();
                // 结束行的处理
                rightRun.text = rightRun.text.substring(indexEnd + lineRight.getStartIndex() - rightRun.startIndex);
                int rightRunIdx = lineRight.runs.indexOf(rightRun);
                // 开始行：去除当前选取点后开始一行的Run
                if (leftRunIdx < lineLeft.runs.size() - 1) {
                    List<TextRun> runsToDel = new ArrayList<>();
                    for (int i = leftRunIdx + 1; i < lineLeft.runs.size(); ++i) {
                        TextRun run = lineLeft.runs.get(i);
                        runsToDel.add(run);
                    }
                    lineLeft.runs.removeAll(runsToDel);
                }
                // 结束行：去掉当前选区点前的Run
                if (rightRunIdx > 0) {
                    List<TextRun> runsToDel = new ArrayList<>();
                    for (int i = 0; i < rightRunIdx; i++) {
                        runsToDel.add(lineRight.runs.get(i));
                    }
                    lineRight.runs.removeAll(runsToDel);
                }
            }
            // splitLine at the start position collects what follows the cut. layoutRuns appends it
            // there again and rewraps it, which also moves the following paragraphs.
            List<TextRun> remains = splitLine(left, lineStart, indexStart);
            layoutRuns(left, remains);
        } else {
            // Across paragraphs: whole paragraphs in between are removed, the left one is trimmed
            // after the start and the right one before the end, and the two are then merged.
            if (rightIdx - leftIdx > 1) { // 中间相差了超过1个段落
                // 去除多个段落
                List<Line2> toDelSegs = new ArrayList<>();
                for (int i = leftIdx + 1; i < rightIdx; i++) {
                    toDelSegs.add(textManager.getLine(i));
                }
                textManager.removeLines(toDelSegs);
            }

            // A start at the very beginning of the left paragraph empties it.
            if (left.getFirstLineNumber() == lineStart && indexStart == 0) {
                left.clear();
            } else {
                // The runs splitLine returns are not kept, so the text after the start is dropped
                // from the left paragraph.
                splitLine(left, lineStart, indexStart);
            }

            // An end at the very end of the right paragraph empties it, so the merge adds nothing
            // from it.
            if (right.getLastLineNumber() == lineEnd && indexEnd == right.getLastLine().getCharCount()) {
                right.clear();
            } else {
                Line lineRight = textManager.findRun(lineEnd);
                int rightLineIdx = right.lines.indexOf(lineRight);
                if (rightLineIdx > 0) {
                    List<Line> toDelLines = new ArrayList<>();
                    for (int i = 0; i < rightLineIdx; i++) {
                        toDelLines.add(right.lines.get(i));
                    }
                    right.lines.removeAll(toDelLines);
                }

                TextRun rightRun = textManager.findSpan(lineRight, indexEnd);
                rightRun.text = rightRun.text.substring(indexEnd + lineRight.getStartIndex() - rightRun.startIndex);

                int rightRunIdx = lineRight.runs.indexOf(rightRun);
                if (rightRunIdx > 0) {
                    List<TextRun> runsToDel = new ArrayList<>();
                    for (int i = 0; i < rightRunIdx; i++) {
                        runsToDel.add(lineRight.runs.get(i));
                    }
                    lineRight.runs.removeAll(runsToDel);
                }
            }

            mergeLines(left, right);
        }
    }

    /**
     * Inserts the run's text at the caret. The paragraph is cut at the caret and its tail saved;
     * the text fills the space left on the caret's line, each rest chunk fills a new full-width
     * line made by addSegment, and the saved tail is laid out after it.
     */
    void layoutText(TextRun run) {
        int lineno = editText.getCurrentLine(); // 行索引
        int idx = editText.getCurrentIndex(); // 光标索引

        Line line = textManager.findRun(lineno);
        TextRun caretRun = textManager.findSpan(line, idx);

        Line2 seg = textManager.findLineAt(lineno);
        List<TextRun> remains = splitLine(seg, lineno, idx);

        float linewidth = editText.getMeasuredWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        // Free space from the end of the caret run to the right padding.
        float width = editText.getMeasuredWidth() - caretRun.right - editText.getPaddingRight();

        String content = run.text;
        int len = content.length();
        int pos = 0;

        Paint paint = editText.getRunPaint(run);

        float[] measureWidth = new float[1];
        // breakText works in paint units, hence the scale: width 40 at scale 2 allows 80.
        // measureWidth receives the width of the chars that fit.
        int char_count = paint.breakText(content, 0, content.length(), true, width * editText.getFontScale(), measureWidth);

        // With line-end punctuation on, one punctuation char that would open the next line stays
        // on this line, even though it overflows.
        if (editText.isLineEndPunctuation() && width > 0) {
            if (pos + char_count < content.length()) {
                String ch = content.substring(pos + char_count, pos + char_count + 1);
                if (EditorUtils.isPunctuation(ch)) {
                    ++char_count;
                }
            }
        }

        // Empty text still enters, so a styled empty run can be placed at the caret.
        if (char_count > 0 || TextUtils.isEmpty(content)) {
            pos += char_count;
            // A run with a matching style extends the caret run; otherwise a new run follows it,
            // or goes through prependRun in place of an empty caret run.
            if (caretRun.canMerge(run)) {
                caretRun.text = new StringBuffer(caretRun.text).append(content.subSequence(0, char_count)).toString();
                caretRun.endIndex = caretRun.startIndex + caretRun.text.length();
                caretRun.right = caretRun.left + paint.measureText(caretRun.text) / editText.getFontScale();
            } else {
                TextRun newRun = run.copy();
                if (TextUtils.isEmpty(caretRun.text)) {
                    newRun.startIndex = caretRun.startIndex;
                    newRun.left = caretRun.left;
                    line.prependRun(newRun);
                } else {
                    newRun.startIndex = caretRun.endIndex;
                    newRun.left = caretRun.right;
                    line.addRun(newRun);
                }

                newRun.text = content.subSequence(0, char_count).toString();
                newRun.endIndex = newRun.startIndex + newRun.text.length();
                newRun.top = caretRun.top;

                Paint.FontMetrics fm = paint.getFontMetrics();
                float top = newRun.top - fm.top / editText.getFontScale();
                float bottom = top + fm.bottom / editText.getFontScale();

                newRun.right = newRun.left + measureWidth[0] / editText.getFontScale();
                newRun.baseline = top;
                newRun.bottom = bottom;
                newRun.height = bottom - newRun.top;
            }

            // Moves the caret past the chars placed on the caret's line.
            editText.addToIndex(char_count);
        }

        // Each rest chunk gets a new line. When not even one char fits on a full line, the loop
        // stops and the rest of the text is not placed.
        while (pos < len) {
            // 每次都创建一个新行
            addSegment(seg);

            char_count = paint.breakText(content, pos, content.length(), true, linewidth * editText.getFontScale(), null);
            if (char_count == 0) {
                break;
            }

            if (editText.isLineEndPunctuation()) {
                if (pos + char_count < content.length()) {
                    String ch = content.substring(pos + char_count, pos + char_count + 1);
                    if (EditorUtils.isPunctuation(ch)) {
                        ++char_count;
                    }
                }
            }

            Line curr = seg.getLastLine();
            TextRun currRun = curr.getLastRun();

            currRun.text = content.subSequence(pos, pos + char_count).toString();
            currRun.endIndex = currRun.startIndex + currRun.text.length();
            currRun.right = currRun.left + paint.measureText(currRun.text) / editText.getFontScale();

            // Puts the caret at the end of each new line, so it ends after the last inserted char.
            editText.setCursorPosition(curr.lineNumber, curr.getCharCount());
            pos += char_count;
        }

        // The saved tail goes back after the inserted text; the caret stays before it.
        layoutRuns(seg, remains);
    }

    // 输入文本
    void insertText(CharSequence text) {
        // Makes sure at least one paragraph exists before the caret is read.
        if (textManager.getLineCount() == 0) {
            insertLine();
        }

        int lineno = editText.getCurrentLine();
        int idx = editText.getCurrentIndex();
        Line line = textManager.findRun(lineno);
        // The copy takes the style of the run under the caret, so the typed text continues that
        // style.
        TextRun run = textManager.findSpan(line, idx).copy();
        run.text = text.toString();

        // fitWidth runs first, so any resize happens before the text is wrapped.
        fitWidth(run); // 文本自适应宽度
        layoutText(run);
    }

    // 插入多行
    void insertLines(List<Line2> segms) {
        // Every pasted paragraph after the first starts a new paragraph at the caret through
        // insertLine. Runs are inserted one by one with their own style and wrapped again at this
        // view's width, so the pasted line breaks inside a paragraph are not kept. A null list
        // only ensures that a paragraph exists.
        if (textManager.getLineCount() == 0) {
            insertLine();
        }

        if (segms != null) {
            for (int s = 0; s < segms.size(); ++s) {
                if (s > 0) {
                    insertLine();
                }
                Line2 seg = segms.get(s);
                for (int i = 0; i < seg.lines.size(); ++i) {
                    Line line = seg.lines.get(i);
                    for (int j = 0; j < line.runs.size(); ++j) {
                        TextRun run = line.runs.get(j);
                        fitWidth(run); // 文本自适应宽度
                        layoutText(run);
                    }
                }
            }
        }
    }


    public void mergeLines(Line2 left, Line2 right) {
        // Right is removed first. Its runs are then laid out at the end of left, and what follows
        // is renumbered.
        textManager.removeLine(right);

        // Each line of right is laid out on its own, so its runs are wrapped again at the width of
        // left.
        for (Line line : right.lines) {
            layoutRuns(left, line.runs);
        }
        relayoutLinesAfter(textManager.indexOfLine(left));
    }

    public void layoutRuns(Line2 segment, List<TextRun> remains) {
        // Appends the runs to the paragraph's last line, wrapping at the content width, and skips
        // empty runs. A chunk joins the last run when canMerge allows it, or else becomes a new
        // run at the paragraph's end position. relayoutLinesAfter then moves the later paragraphs.
        float linewidth = editText.getMeasuredWidth() - editText.getPaddingLeft() - editText.getPaddingRight();

        Paint paint;
        String content;
        for (TextRun run : remains) {
            if (TextUtils.isEmpty(run.text)) {
                continue;
            }

            int int_pos = 0;
            while (int_pos < run.text.length()) {
                Line line = segment.getLastLine();
                float width = linewidth - line.getWidth();
                paint = editText.getRunPaint(run);
                content = run.text;
                int char_count = paint.breakText(content, int_pos, content.length(), true, width * editText.getFontScale(), null);
                // Nothing fits on the current line: a new empty line is added and the same
                // position is tried again.
                if (char_count == 0) {
                    addSegment(segment);
                    continue;
                }

                if (editText.isLineEndPunctuation()) {
                    if (int_pos + char_count < run.text.length()) {
                        String ch = run.text.substring(int_pos + char_count, int_pos + char_count + 1);
                        if (EditorUtils.isPunctuation(ch)) {
                            ++char_count;
                        }
                    }
                }

                int startIndex = segment.getEndIndex();
                float left = segment.getEndX();
                // Holds the last line's top; a new run's baseline is derived from it, as in
                // addSegment.
                float baseline = segment.getLastLine().getTop();

                CharSequence subText = run.text.substring(int_pos, int_pos + char_count);

                TextRun seg_run = line.getLastRun();
                if (seg_run.canMerge(run)) {
                    seg_run.endIndex += subText.length();
                    seg_run.text = seg_run.text + subText;
                    seg_run.right = seg_run.left + paint.measureText(seg_run.text) / editText.getFontScale();
                } else {
                    TextRun new_run = run.copy();
                    new_run.text = subText.toString();
                    new_run.startIndex = startIndex;
                    new_run.endIndex = new_run.startIndex + new_run.text.length();
                    new_run.left = left;
                    new_run.right = left + paint.measureText(subText.toString()) / editText.getFontScale();

                    Paint.FontMetrics fm = paint.getFontMetrics();
                    float ascent = baseline - fm.top / editText.getFontScale();
                    float bottom = ascent + fm.bottom / editText.getFontScale();

                    new_run.top = baseline;
                    new_run.baseline = ascent;
                    new_run.bottom = bottom;
                    new_run.height = bottom - baseline;

                    segment.getLastLine().addRun(new_run);
                }

                int_pos += char_count;
            }
        }

        int idx = textManager.indexOfLine(segment);
        relayoutLinesAfter(idx);
    }

    // 自适应宽度时的最大宽度
    public void setLineWidthLimit(int limit) {
        // Read only by the autoWidth pass of fitWidth.
        lineWidthLimit = limit;
    }

    // 在光标处分割当前行，返回其后的文本
    List<TextRun> splitLine(Line2 segment, int lineno, int index) {
        // Cuts the caret run at the line-relative index and keeps its head in place. The returned
        // list holds the tail of that run, which can be empty, then the later runs of the line,
        // then the runs of every later line of the paragraph; those runs and lines are removed.
        // Example: line start 10, run start 12, text "abcd", index 4 keeps "ab" and returns "cd"
        // first.
        Line line = textManager.findRun(lineno);
        TextRun caretRun = textManager.findSpan(line, index);
        String text = caretRun.text.substring(0, line.getStartIndex() + index - caretRun.startIndex);
        CharSequence eol = caretRun.text.substring(index + line.getStartIndex() - caretRun.startIndex);
        caretRun.text = text;

        caretRun.endIndex = caretRun.startIndex + caretRun.text.length();
        Paint paint = editText.getRunPaint(caretRun);
        caretRun.right = caretRun.left + paint.measureText(caretRun.text) / editText.getFontScale();

        // The tail shares the caret run's style; layoutRuns gives it positions when it is laid out
        // again.
        TextRun eolRun = caretRun.copy();
        eolRun.text = eol.toString();
        List<TextRun> remains = new ArrayList<TextRun>();
        remains.add(eolRun);

        List<Line> linesToDel = new ArrayList<Line>();
        int lineIdx = segment.lines.indexOf(line);
        int runIdx = line.runs.indexOf(caretRun);

        for (int i = lineIdx; i < segment.lines.size(); ++i) {
            Line curr = segment.lines.get(i);
            if (i == lineIdx) {
                List<TextRun> runs = new ArrayList<TextRun>();
                // Starts at the caret run but skips it (j > runIdx), since it keeps its head on
                // this line.
                for (int j = runIdx; j < curr.runs.size(); ++j) {
                    if (j > runIdx) {
                        runs.add(curr.runs.get(j));
                    }
                }
                curr.runs.removeAll(runs);
                remains.addAll(runs);
            } else {
                linesToDel.add(curr);
                remains.addAll(curr.runs);
            }
        }

        segment.lines.removeAll(linesToDel);
        return remains;
    }

    // 更新后续段落的位置、行号和索引
    public void relayoutLinesAfter(int index) {
        // Does nothing when index is the last paragraph. Every later paragraph moves by the same
        // offset, so the next one starts at this bottom plus the line spacing. Example: bottom
        // 100, spacing 8, next top 120 gives offset -12.
        if (index < textManager.getLineCount() - 1) {
            // 当前段落
            Line2 segment = textManager.getLine(index);
            // 下一段落的起始位置
            float newtop = textManager.getLine(index + 1).getStartY();
            float offset = segment.getBottom() + editText.getLinespace() - newtop;

            int lineno = segment.getLastLineNumber();
            int startIndex = segment.getEndIndex();
            // Set from the first later run, so that run starts right at this paragraph's end
            // index, and all later runs move by the same amount. Example: end index 50 and first
            // start 57 subtract 7 everywhere.
            int offsetIndex = Integer.MAX_VALUE;


            for (int i = index + 1; i < textManager.getLineCount(); ++i) {
                Line2 seg = textManager.getLine(i);
                seg.shift(0, offset);
                for (Line line : seg.lines) {
                    // Line numbers go on one by one from this paragraph's last line.
                    ++lineno;
                    line.lineNumber = lineno;
                    for (TextRun run : line.runs) {
                        if (offsetIndex == Integer.MAX_VALUE) {
                            offsetIndex = run.startIndex - startIndex;
                        }

                        run.startIndex -= offsetIndex;
                        run.endIndex -= offsetIndex;
                    }
                }
            }
        }
    }

    public void setSizeListener(OnTextChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    private boolean isAtStart() {
        int lineno = editText.getCurrentLine();   // 行索引
        int index = editText.getCurrentIndex();       // 光标索引

        if (lineno == 0 && index == 0) {
            return true;
        }

        return false;
    }

    /**
     * True when the model is empty or when the text manager reports the caret position as valid.
     */
    private boolean isCursorValid() {
        int lineno = editText.getCurrentLine();   // 行索引
        int index = editText.getCurrentIndex();       // 光标索引

        if (textManager.getLineCount() == 0) {
            return true;
        }

        boolean caretAt = textManager.isCaretAt(lineno, index);
        if (caretAt) {
            return true;
        }

        return false;
    }

    public void setAutoHeight(boolean value) {
        this.autoHeight = value;
    }

    public void setAutoWidth(boolean value) {
        this.autoWidth = value;
    }
}
