package com.dorvador.ofdview.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of rich text: its content and style. Fragments with the same block index form one
 * paragraph. The font size is in points.
 */
public class TextFragment {
    private String content;
    private String fontName;
    private float fontSize;
    private int fontColor;
    private boolean fontBold;
    private boolean fontItalic;
    private boolean fontUnderline;
    private int backgroundColor;
    private int blockIndex;
    private int lineIndex;
    private float scaleText = 1.0f;

    /**
     * Splits text at line breaks, one fragment per paragraph, all with the same style. The
     * alignment belongs to the annotation, not to its fragments, so it is not kept here.
     */
    public static List<TextFragment> createTextFragment(String text, String fontName, float fontSize, int fontColor,
                                                        int textAlign, boolean italic, boolean bold, boolean underline) {
        List<TextFragment> fragments = new ArrayList<>();
        String[] blocks = (text == null ? "" : text).split("\n", -1);
        for (int i = 0; i < blocks.length; i++) {
            TextFragment fragment = new TextFragment();
            fragment.setContent(blocks[i]);
            fragment.setFontName(fontName);
            fragment.setFontSize(fontSize);
            fragment.setFontColor(fontColor);
            fragment.setFontItalic(italic);
            fragment.setFontBold(bold);
            fragment.setFontUnderline(underline);
            fragment.setBlockIndex(i);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Same style: font, size, colours, bold, italic and underline. Content and position are not
     * compared.
     */
    public boolean isSameAs(TextFragment other) {
        return other != null && TextUtils.equals(fontName, other.fontName) && fontSize == other.fontSize
                && fontColor == other.fontColor && backgroundColor == other.backgroundColor
                && fontBold == other.fontBold && fontItalic == other.fontItalic && fontUnderline == other.fontUnderline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public boolean isFontUnderline() {
        return fontUnderline;
    }

    public void setFontUnderline(boolean fontUnderline) {
        this.fontUnderline = fontUnderline;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    /** The zoom the fragment is shown at; its font size stays in points. */
    public void setScaleText(float scaleText) {
        this.scaleText = scaleText;
    }
}
