package richtext;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out line of a paragraph: its runs left to right, its number in the whole text, its top
 * and its baseline.
 */
public class Line {
    public List<TextRun> runs = new ArrayList<>();
    public int lineNumber;
    public float top;
    public float baseline;

    /**
     * The run that new text of the same style joins: the last run, or a new empty one when the
     * line has none yet.
     */
    public TextRun createRun() {
        if (runs.isEmpty()) {
            TextRun run = new TextRun();
            run.baseline = baseline;
            runs.add(run);
        }
        return runs.get(runs.size() - 1);
    }

    public void addRun(TextRun run) {
        runs.add(run);
    }

    public void prependRun(TextRun run) {
        runs.add(0, run);
    }

    public TextRun getFirstRun() {
        return runs.isEmpty() ? null : runs.get(0);
    }

    public TextRun getLastRun() {
        return runs.isEmpty() ? null : runs.get(runs.size() - 1);
    }

    public float getTop() {
        return top;
    }

    /** Bottom of the line: the lowest run bottom, or the top when the line has no runs. */
    public float getBottom() {
        float bottom = top;
        for (TextRun run : runs) {
            bottom = Math.max(bottom, run.bottom);
        }
        return bottom;
    }

    /** Width taken by the runs. */
    public float getWidth() {
        if (runs.isEmpty()) {
            return 0;
        }
        return runs.get(runs.size() - 1).right - runs.get(0).left;
    }

    /** Index of the line's first character in the whole text. */
    public int getTextStart() {
        return runs.isEmpty() ? 0 : runs.get(0).startIndex;
    }

    public int getStartIndex() {
        return getTextStart();
    }

    /** Index just past the line's last character. */
    public int getTextEnd() {
        return runs.isEmpty() ? 0 : runs.get(runs.size() - 1).endIndex;
    }

    public int getEndIndex() {
        return getTextEnd();
    }

    public int getLength() {
        int length = 0;
        for (TextRun run : runs) {
            length += run.getLength();
        }
        return length;
    }

    public int getCharCount() {
        return getLength();
    }

    public float getBaseline() {
        return baseline;
    }
}
