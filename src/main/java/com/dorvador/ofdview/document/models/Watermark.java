/*
 * Describes a watermark: placement, rotation, opacity, size, tiling, margins, visibility and
 * free-form parameters, with text or image content carried by the TextWaterMark and ImageWaterMark
 * subclasses. Most setters store values as given. The alignment setters translate names into the
 * 0, 1, 2 codes noted on their fields, and setTextParam converts a color before storing it.
 * IndexRange holds a Range whose selection string is built with Range.add.
 */
package com.dorvador.ofdview.document.models;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// OFD 水印
public class Watermark {
    public static String TEXT_MODE_SIMPLE = "SimpleText";
    public static String TEXT_MODE_RICH = "RichText";
    public boolean RunTime; //是否在渲染时确定水印的实际内容
    public String Type; // 水印类型为文字水印时为Text，水印类型为图片水印时为Image
    public int Opacity; // 透明度。0：完全透明。255：完全不透明。
    public int HorizontalAlign; //原点抵达水印后的行为。0：居左。1：居中。2：居右。
    public int VerticalAlign; // 原点抵达水印后的行为。0：居上1：居中2：居下。
    public int Rotate; // 用户空间坐标系原点到达水印后，用户空间所发生的的旋转角度，单位为度（°）。
    public int RotateMode; // 水印的旋转方式。0：水印上的位置与用户空间同时旋转。1：水印上的位置不旋转，但是水印的文本或图像旋转。
    public float Width; // 水印的宽度
    public float Height; // 水印的高度
    public float XStep; // 水印中的内容单元外接矩形X方向的步进距离X
    public float YStep; // 水印中的内容单元外接矩形Y方向的步进距离
    public float[] Margin; // 内容单元外各边距的距离
    public float[] Point; // 用户空间坐标系原点在 OFDSpace 坐标系的位置
    public boolean Preview; // 界面显示，是否水印始终可见
    public boolean Print; //	 打印是否可见
    public int Tile; // 平铺样式
    /**
     * TileCol and TileRow start at -1 instead of 0, and Visible starts true, so a new watermark is
     * visible unless setVisible(false) is called.
     */
    public  int TileCol = -1;
    public  int TileRow = -1;
    public boolean Visible = true;
    public  List<Watermark.Clip> ClipsParam;
    public Map<String, String> Parameters;
    private Range NumberRange;
    public Range IndexRange;

    public static class Image { // 图片水印相关参数
        String ImagePath; //图片水印的图片的路径
        boolean KeepAspectRatio; // 水印图片在内容单元内是否自适应
    }

    public static class ImageWaterMark extends Watermark{//图片水印
        public Image ImageParam;

        /**
         * Replaces any earlier image parameters with a new Image that holds only the path, so
         * KeepAspectRatio is false.
         */
        public void setImageParam(String imagePath) {
            ImageParam = new Image();
            ImageParam.ImagePath = imagePath;
        }
    }

    public static class Text { //文字水印相关参数
        String TextMode; // 文本模式
        boolean AdaptiveSize; // 文本内容在内容单元内是否自适应
        float CharSpace; // 字符间距
        float LineSpace; // 行间距
        String FontContent; // 水印的内容
        String FontName; // 水印内容文本的字体
        float FontSize; // 水印内容文本的字号
        int FillColor; //  水印内容文本的填充色
        boolean Bold; // 是否加粗
        boolean Italic; // 是否斜体
    }

    public static class TextWaterMark extends Watermark{//文字水印
        public Text TextParam;

        /**
         * Builds a fresh Text block: the int fillColor goes through OFDColor and the value from
         * getNativeColor is stored, fontSize widens to float, and TextMode is always SimpleText.
         * AdaptiveSize and the spacing fields stay at their defaults.
         */
        public void setTextParam(String fontName, int fontSize, boolean bold, boolean italic, int fillColor, String content) {
            OFDColor ofdColor = new OFDColor();
            ofdColor.setColor(fillColor);
            TextParam = new Text();
            TextParam.FontName = fontName;
            TextParam.FontSize = fontSize;
            TextParam.Bold = bold;
            TextParam.Italic = italic;
            TextParam.FillColor = ofdColor.getNativeColor();
            TextParam.FontContent = content;
            TextParam.TextMode = TEXT_MODE_SIMPLE;
        }
    }

    /**
     * One clipping region: a fill rule code and an outline path string; setClipsParam stores the
     * list as given.
     */
    public static class Clip {
        int ClipFillRule; // 裁剪区域填充规则
        String Path; // 外接轮廓点坐标
    }

    public void setClipsParam(List<Clip> clips) {
        ClipsParam = clips;
    }

    public void setHeight(float height) {
        Height = height;
    }

    /**
     * Matches Left, Center or Right, in any case, to 0, 1 or 2. Any other string, including null,
     * leaves the current value unchanged, which is 0 on a new object.
     */
    public void setHorizontalAlign(String align) {
        if ("Left".equalsIgnoreCase(align)) {
            HorizontalAlign = 0;
        } else if ("Center".equalsIgnoreCase(align)) {
            HorizontalAlign = 1;
        } else if ("Right".equalsIgnoreCase(align)) {
            HorizontalAlign = 2;
        }
    }

    public void setIndexRange(Range indexRange) {
        IndexRange = indexRange;
    }

    public void setMargin(float[] margin) {
        Margin = margin;
    }

    public void setOpacity(int opacity) {
        Opacity = opacity;
    }

    /**
     * Stores the given map itself, so later putParameter calls write into the caller's map;
     * passing null lets putParameter start a new one.
     */
    public void setParameters(Map<String, String> parameters) {
        Parameters = parameters;
    }

    /**
     * Creates the map on first use. LinkedHashMap keeps parameters in insertion order, and
     * repeating a key overwrites its value without moving it.
     */
    public void putParameter(String key, String value) {
        if (Parameters == null) {
            Parameters = new LinkedHashMap<>();
        }
        Parameters.put(key, value);
    }

    /**
     * Always allocates a new two-element array, so an array read earlier from Point is not changed
     * by later calls.
     */
    public void setPoint(float x, float y) {
        Point = new float[2];
        Point[0] = x;
        Point[1] = y;
    }

    public void setPreview(boolean preview) {
        Preview = preview;
    }

    public void setPrint(boolean print) {
        Print = print;
    }

    public void setRotate(int rotate) {
        Rotate = rotate;
    }

    public void setRotateMode(int rotateMode) {
        RotateMode = rotateMode;
    }

    public void setRunTime(boolean runTime) {
        RunTime = runTime;
    }


    public void setTile(int tile) {
        Tile = tile;
    }

    public void setTileCol(int tileCol) {
        TileCol = tileCol;
    }

    public void setTileRow(int tileRow) {
        TileRow = tileRow;
    }

    /**
     * Same scheme as setHorizontalAlign, with Top, Center and Bottom mapped to 0, 1 and 2.
     */
    public void setVerticalAlign(String align) {
        if ("Top".equalsIgnoreCase(align)) {
            VerticalAlign = 0;
        } else if ("Center".equalsIgnoreCase(align)) {
            VerticalAlign = 1;
        } else if ("Bottom".equalsIgnoreCase(align)) {
            VerticalAlign = 2;
        }
    }

    public void setVisible(boolean visible) {
        Visible = visible;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public void setXStep(float xStep) {
        XStep = xStep;
    }

    public void setYStep(float yStep) {
        YStep = yStep;
    }
}
