/*
 * Declares the contract of a rich text editor. Content can be set as styled Line2 lines or as
 * plain text. Default styling (size, color, font, bold, italic, underline, line spacing) has
 * setSelect variants that style only the current selection. The contract also covers selection
 * queries and commands, clipboard actions, layout limits and listener hooks.
 */
package com.dorvador.widgets.richtextview;

import android.graphics.Typeface;

import listener.OnOperateListener;
import listener.OnSelectListener;
import listener.OnTextChangeListener;
import richtext.Line2;
import richtext.TextRun;

import java.util.List;

public interface TextEditor {

    /**
     * 设置多文本渲染
     */
    public void setText(List<Line2> lines);

    public void setText(CharSequence text);

    /**
     * Returns the content as the same Line2 list form that the list overload of setText accepts.
     */
    public List<Line2> getTextParagraph();

    /**
     * A String form of the content, next to getText, which returns a CharSequence.
     */
    public String getRawText();

    public CharSequence getText();

    public String getSelectedText();

    public float getLinespace();

    public void setLinespace(float linespace);

    public float getTextSize();

    public void setTextSize(float size);

    public void setTextSize(int unit,float size);

    public int getTextColor();

    public void setTextColor(int textColor);

    public int getBackgroundColor();

    public void setFontBackgroundColor(int fontBackgroundColor);

    public void setSelectTextColor(int selectTextColor);

    public void setSelectTextSize(float size);

    public void setSelectTextSize(int unit,float size);

    public String getFontName();

    /**
     * Takes both a name and a Typeface, so a font can be identified by name through getFontName
     * while drawing uses the typeface.
     */
    public void setFontName(String fontName,Typeface typeface);

    public void setSelectFontName(String fontName,Typeface typeface);

    public Typeface getTypeface();

    public void setFontBold(boolean bold);

    public void setSelectFontBold(boolean bold);


    public void setFontItalic(boolean enable);

    public void setSelectFontItalic(boolean enable);

    public void setFontUnderLine(boolean enable);

    public void setSelectFontUnderLine(boolean enable);

    public void setFontSelectBackgroundColor(int fontSelectBackgroundColor);

    public void setWordWrap(boolean b);

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener);

    public void setOnOperateListener(OnOperateListener onOperateListener);

    public void setEditable(boolean editable);

    public void setTextLineEndPunctuation(boolean textLineEndPunctuation);

    public void setSingleLine(boolean b);

    public void setMaxWidth(int maxWidth);

    public void setFrameWidth(float frameWidth);

    public boolean isSelecting();

    public void setSelecting(boolean selecting);

    /**
     * Returns the selection as styled Line2 lines, whereas getSelectedText returns it as a plain
     * String.
     */
    public List<Line2> getSelectText();

    public void setOnSelectListener(OnSelectListener onSelectListener);

    public boolean hasSelection();

    public boolean isModified();

    public boolean isSelectAll();

    public void selectAll();

    public boolean canPaste();

    public boolean canCopy();

    public TextRun getCurrentChildText();

    /**
     * hasSelection and isSelecting are separate queries, the latter with its own setter.
     */
    public void clearSelection();

    public boolean isEditing();

    public void setShowCursor(boolean show);

    /**
     * True when the whole text is selected.
     */
    public boolean canUndo();

    /**
     * Deletes the selected text.
     */
    public void deleteSelection();

    /**
     * Pastes the clipboard text at the cursor, replacing any selection.
     */
    public void paste();

}
