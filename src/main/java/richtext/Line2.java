package richtext;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of rich text: the lines it wraps into, and its alignment (0 left, 1 centre,
 * 2 right).
 */
public class Line2 {
    public List<Line> lines = new ArrayList<>();
    private int alignment;
    private float startX;

    /** The last line, made when the paragraph has none yet. */
    public Line getLastLine() {
        if (lines.isEmpty()) {
            Line line = new Line();
            lines.add(line);
        }
        return lines.get(lines.size() - 1);
    }

    public int getFirstLineNumber() {
        return lines.isEmpty() ? 0 : lines.get(0).lineNumber;
    }

    public int getLastLineNumber() {
        return lines.isEmpty() ? 0 : lines.get(lines.size() - 1).lineNumber;
    }

    /** Index of the paragraph's first character in the whole text. */
    public int getStartIndex() {
        return lines.isEmpty() ? 0 : lines.get(0).getTextStart();
    }

    public int getTextEnd() {
        return lines.isEmpty() ? 0 : lines.get(lines.size() - 1).getTextEnd();
    }

    public int getEndIndex() {
        return getTextEnd();
    }

    /** Right edge of the paragraph's last run. */
    public float getEndX() {
        if (lines.isEmpty()) {
            return startX;
        }
        TextRun run = lines.get(lines.size() - 1).getLastRun();
        return run == null ? startX : run.right;
    }

    /** Left edge where the paragraph's lines start. */
    public float getStartX() {
        return startX;
    }

    public float getTop() {
        return lines.isEmpty() ? 0 : lines.get(0).top;
    }

    public float getStartY() {
        return getTop();
    }

    public float getBottom() {
        return lines.isEmpty() ? 0 : lines.get(lines.size() - 1).getBottom();
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (Line line : lines) {
            for (TextRun run : line.runs) {
                if (run.text != null) {
                    builder.append(run.text);
                }
            }
        }
        return builder.toString();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public void clear() {
        lines.clear();
    }

    /** Moves the paragraph by a number of characters and lines and a vertical distance. */
    public void shift(int lineCount, float dy) {
        for (Line line : lines) {
            line.lineNumber += lineCount;
            line.top += dy;
            line.baseline += dy;
            for (TextRun run : line.runs) {
                run.top += dy;
                run.bottom += dy;
                run.baseline += dy;
                run.ascent += dy;
            }
        }
    }

    public Line2 copy() {
        Line2 copy = new Line2();
        copy.alignment = alignment;
        copy.startX = startX;
        for (Line line : lines) {
            Line lineCopy = new Line();
            lineCopy.lineNumber = line.lineNumber;
            lineCopy.top = line.top;
            lineCopy.baseline = line.baseline;
            for (TextRun run : line.runs) {
                lineCopy.runs.add(run.copy());
            }
            copy.lines.add(lineCopy);
        }
        return copy;
    }
}
