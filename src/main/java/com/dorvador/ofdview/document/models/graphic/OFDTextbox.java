/*
 * Text graphic unit tagged TEXT, holding font family and name in a lazily created OFDFont along
 * with size, weight, italic, fill and stroke flags with colours, horizontal scale, direction codes
 * and a list of TextCode runs. Each TextCode pairs a text string with X and Y position lists,
 * whose first and last entries are read with zero as the fallback for an empty list. Bold is not a
 * field of its own and is mapped onto Weight.
 */
package com.dorvador.ofdview.document.models.graphic;

import com.dorvador.ofdview.document.models.OFDColor;
import com.dorvador.ofdview.document.models.OFDFont;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本绘制对象
 */
public class OFDTextbox extends GraphicUnit implements Serializable {

    /**
     * 斜体
     */
    private boolean Italic;
    /**
     * 描边颜色
     */
    protected OFDColor StrokeColor;
    /**
     * 填充颜色
     */
    protected OFDColor FillColor;
    /**
     * 是否是空心文字
     * 是否描边
     */
    private boolean Stroke;
    /**
     * 是否是实心文字
     */
    private boolean Fill = true;

    /**
     * 笔画交角处最大像素数
     */
    private float MiterLimit = 3.528f;
    /**
     * 横向缩放比例
     */
    private float HScale = 1.0f;
    /**
     * 文字字体
     */
    private OFDFont Font;
    /**
     * 字号
     */
    private float FontSize;

    /**
     * 阅读方向
     */
    private int ReadDirection;

    /**
     * 字符方向
     */
    private int CharDirection;

    /**
     * 每个编码字符格式
     */
    private List<TextCode> TextCodeArray;

    /**
     * 字重
     */
    private int Weight;


    public OFDTextbox() {
        super(TEXT);
    }


    /**
     * Creates the OFDFont on first use, so setFamilyName and setFontName fill the same object in
     * either order.
     */
    public void setFamilyName(String familyName) {
        if (this.Font == null) {
            Font = new OFDFont();
        }
        Font.FamilyName = familyName;
    }

    /**
     * Returns 宋体 only when no font object exists yet; otherwise returns whatever FamilyName the
     * font object holds.
     */
    public String getFamilyName() {
        if (this.Font != null) {
            return Font.FamilyName;
        }
        return "宋体";
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getWeight() {
        return Weight;
    }

    /**
     * Reduces to Weight != 400: 700 gives true, 400 gives false, and any other value, such as 500
     * or the unset default 0, gives true.
     */
    public boolean isBold() {
        if (Weight == 700) {
            return true;
        }else if(Weight == 400){
            return false;
        }
        return Weight != 400;
    }

    public void setCharDirection(int charDirection) {
        CharDirection = charDirection;
    }

    public int getCharDirection() {
        return CharDirection;
    }

    public void setFontSize(float fontSize) {
        this.FontSize = fontSize;
    }

    public float getFontSize() {
        return FontSize;
    }

    /**
     * Defaults to 1.0, meaning no horizontal stretch.
     */
    public float getHScale() {
        return HScale;
    }

    public void setFill(boolean fill) {
        Fill = fill;
    }

    public void setFillColor(OFDColor fillColor) {
        FillColor = fillColor;
    }

    public void setFontName(String fontName) {
        if (this.Font == null) {
            this.Font = new OFDFont();
        }
        Font.FontName = fontName;
    }

    /**
     * Follows the same fallback rule as getFamilyName: 宋体 when no font object exists, else the
     * stored FontName.
     */
    public String getFontName() {
        if (this.Font != null) {
            return Font.FontName;
        }
        return "宋体";
    }

    public int getReadDirection() {
        return ReadDirection;
    }

    public void setReadDirection(int readDirection) {
        ReadDirection = readDirection;
    }

    public boolean isItalic() {
        return Italic;
    }

    /**
     * Maps onto the two weights that isBold checks first, so setBold(true) followed by isBold()
     * returns true, and either call overwrites any other weight.
     */
    public void setBold(boolean bold) {
        if (bold) {
            Weight = 700;
        } else {
            Weight = 400;
        }
    }

    public void setItalic(boolean italic) {
        Italic = italic;
    }

    public void setStroke(boolean stroke) {
        Stroke = stroke;
    }

    public void setStrokeColor(OFDColor strokeColor) {
        StrokeColor = strokeColor;
    }

    /**
     * One run of text with per-character X and Y offset lists; both lists start empty, so the
     * position getters work before any setter call.
     */
    public static class TextCode implements Serializable {
        private String TextCode;
        //字符x坐标偏移数组
        private List<Float> XPos = new ArrayList<>();
        //字符y坐标偏移数组
        private List<Float> YPos = new ArrayList<>();

        public String getText() {
            return TextCode;
        }

        public List<Float> getXPos() {
            return XPos;
        }

        /**
         * Returns the first X offset, or 0 when the list is empty; for XPos [10, 22, 34] this
         * gives 10, and getLastPosX gives 34.
         */
        public float getFirstX() {
            if (XPos.size() > 0) {
                return XPos.get(0);
            }
            return 0f;
        }

        public float getFirstY() {
            if (YPos.size() > 0) {
                return YPos.get(0);
            }
            return 0f;
        }

        public float getLastPosX() {
            if (XPos.size() > 0) {
                return XPos.get(XPos.size() - 1);
            }
            return 0f;
        }

        public float getLastPosY() {
            if (YPos.size() > 0) {
                return YPos.get(YPos.size() - 1);
            }
            return 0f;
        }

        public List<Float> getYPos() {
            return YPos;
        }

        public void setText(String txt) {
            this.TextCode = txt;
        }

        /**
         * Replaces the list reference rather than copying entries; the list must not be null,
         * because the position getters call size() on it.
         */
        public void setXPos(List<Float> xPos) {
            XPos = xPos;
        }

        public void setYPos(List<Float> yPos) {
            YPos = yPos;
        }
    }

    public void setHScale(float HScale) {
        this.HScale = HScale;
    }


    /**
     * Fill defaults to true and Stroke to false, so a new textbox draws solid text with no
     * outline.
     */
    public boolean isFill() {
        return Fill;
    }

    public boolean isStroke() {
        return Stroke;
    }

    public OFDColor getFillColor() {
        return FillColor;
    }

    public OFDColor getStrokeColor() {
        return StrokeColor;
    }

    /**
     * Returns null until setTextCode is called, and the list is kept by reference.
     */
    public List<TextCode> getTextCode() {
        return TextCodeArray;
    }

    public void setTextCode(List<TextCode> textCodeArray) {
        TextCodeArray = textCodeArray;
    }
}
