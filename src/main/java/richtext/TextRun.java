package richtext;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * A piece of text in one style, laid out on a line: its characters (startIndex to endIndex in the
 * whole text), its box and baseline in the editor, and its font, colours and emphasis.
 */
public class TextRun {
    public String text = "";
    public int startIndex;
    public int endIndex;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float ascent;
    public float baseline;
    public float height;
    public String fontName;
    public float fontSize;
    public int textColor = Color.BLACK;
    public int backgroundColor = Color.TRANSPARENT;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public Typeface typeface;

    public TextRun copy() {
        TextRun run = new TextRun();
        run.text = text;
        run.startIndex = startIndex;
        run.endIndex = endIndex;
        run.left = left;
        run.right = right;
        run.top = top;
        run.bottom = bottom;
        run.ascent = ascent;
        run.baseline = baseline;
        run.height = height;
        run.fontName = fontName;
        run.fontSize = fontSize;
        run.textColor = textColor;
        run.backgroundColor = backgroundColor;
        run.bold = bold;
        run.italic = italic;
        run.underline = underline;
        run.typeface = typeface;
        return run;
    }

    /** Same style, so the other run's text can be appended to this one. */
    public boolean canMerge(TextRun other) {
        return other != null && TextUtils.equals(fontName, other.fontName) && fontSize == other.fontSize
                && textColor == other.textColor && backgroundColor == other.backgroundColor && bold == other.bold
                && italic == other.italic && underline == other.underline && typeface == other.typeface;
    }

    public int getLength() {
        return text == null ? 0 : text.length();
    }

    public RectF getRect() {
        return new RectF(left, top, right, bottom);
    }
}
