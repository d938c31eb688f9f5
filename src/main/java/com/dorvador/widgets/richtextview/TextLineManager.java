package com.dorvador.widgets.richtextview;

import java.util.ArrayList;
import java.util.List;

import richtext.Line;
import richtext.Line2;
import richtext.TextRun;

/**
 * 文本段落管理类
 * Holds the editor's paragraphs (Line2) in order. A row is the global number of a visual line
 * (Line.lineNumber); a column is a character position inside that row.
 */
class TextLineManager {
    private List<Line2> lines = new ArrayList<>();

    void clear() {
        lines.clear();
    }

    /**
     * 在末尾新建一个空段落
     */
    Line2 appendLine() {
        Line2 line = new Line2();
        lines.add(line);
        return line;
    }

    /**
     * 在指定位置新建一个空段落
     */
    Line2 insertLine(int index) {
        Line2 line = new Line2();
        lines.add(index, line);
        return line;
    }

    void removeLine(Line2 line) {
        lines.remove(line);
    }

    void removeLines(List<Line2> toRemove) {
        lines.removeAll(toRemove);
    }

    Line2 getLine(int index) {
        return lines.get(index);
    }

    List<Line2> getLines() {
        return lines;
    }

    int getLineCount() {
        return lines.size();
    }

    int indexOfLine(Line2 line) {
        return lines.indexOf(line);
    }

    /**
     * Visual lines of the paragraph at index.
     */
    List<Line> getRunsAt(int index) {
        return lines.get(index).lines;
    }

    /**
     * 最后一段
     */
    Line2 getBottomLine() {
        return lines.get(lines.size() - 1);
    }

    /**
     * 文档的最后一行
     */
    Line getLastLine() {
        return getBottomLine().getLastLine();
    }

    /**
     * Row number of the last visual line.
     */
    int getLastLineEnd() {
        return getLastLine().lineNumber;
    }

    /**
     * 查找行号所在的段落，没有时返回 null
     */
    Line2 findLineAt(int row) {
        for (Line2 line : lines) {
            if (row >= line.getFirstLineNumber() && row <= line.getLastLineNumber()) {
                return line;
            }
        }
        return null;
    }

    /**
     * 查找行号对应的行，没有时返回 null
     */
    Line findRun(int row) {
        Line2 paragraph = findLineAt(row);
        if (paragraph == null) {
            return null;
        }
        for (Line line : paragraph.lines) {
            if (line.lineNumber == row) {
                return line;
            }
        }
        return null;
    }

    /**
     * The run holding the caret at column col of the line. On the edge between two runs it is the
     * run before the caret, so typed text continues the style on its left.
     */
    TextRun findSpan(Line line, int col) {
        if (line == null || line.runs.isEmpty()) {
            return null;
        }
        int index = line.getStartIndex() + col;
        for (TextRun run : line.runs) {
            if (run.startIndex <= index && index <= run.endIndex) {
                return run;
            }
        }
        return line.getLastRun();
    }

    /**
     * True when the row exists and col lies within it.
     */
    boolean isCaretAt(int row, int col) {
        Line line = findRun(row);
        return line != null && col >= 0 && col <= line.getCharCount();
    }

    /**
     * 全部文字，段落之间以换行分隔
     */
    CharSequence getText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(lines.get(i).getText());
        }
        return builder.toString();
    }
}
