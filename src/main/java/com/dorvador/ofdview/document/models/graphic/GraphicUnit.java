/*
 * Base model for every drawable page object, holding a type tag, a Gson-mapped ID, opacity,
 * transform matrix, boundary box, blend mode code, mask resource id and an action list. Subclasses
 * fix the type tag by passing one of the string constants to the constructor. Everything else is
 * read and written through plain accessors, and only the action list is built lazily, on the first
 * addAction call.
 */
package com.dorvador.ofdview.document.models.graphic;

import com.google.gson.annotations.SerializedName;
import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.document.models.OFDRectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本绘制单元
 */
public class GraphicUnit implements Serializable {

    //图形类型
    public static final String PATH = "Path";


    /**
     * Along with PATH, these are the tags the subclasses pass to the constructor: OFDTextbox uses
     * TEXT, OFDImage IMAGE, OFDVideo VIDEO and OFDPath PATH.
     */
    public static final String TEXT = "Text";


    public static final String IMAGE = "Image";

    public static final String VIDEO = "Video";

    /**
     * 图形对象唯一标识
     */
    @SerializedName("ID")
    protected long id;
    /**
     * {Path|Text|Image|Video}
     * 路径|文本|图像|视频
     */
    protected String Type;

    /**
     * 绝对透明度
     * Alpha∈[0,255]
     * 0表示完全透明，255表示完全不透明
     * 默认为255
     */
    private int Alpha = 255;

    /**
     * 矩阵（仿射变换）
     */
    private float[] CTM;

    /**
     * 边界
     * 方框:{X,Y,Width,Height}
     */
    private OFDRectF Boundary;

    /**
     * 混合模式，取值见 {@link BlendMode}
     */
    private int BlendMode;

    /**
     * 动作列表
     */
    private List<OFDAction> Actions;


    /**
     * 蒙版资源id
     */
    private long MaskID;


    private boolean Visible = true;


    /**
     * Stores the tag as given, and setType can replace it later, so Type is not tied to the
     * runtime subclass.
     */
    public GraphicUnit(String type) {
        Type = type;
    }

    /**
     * Creates the list on the first call, so on a unit built by the constructor getActions returns
     * null until an action is added; duplicates and null actions are appended as given.
     */
    public void addAction(OFDAction action) {
        if (this.Actions == null) {
            Actions = new ArrayList<>();
        }
        Actions.add(action);
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this unit.
     */
    public List<OFDAction> getActions() {
        return Actions;
    }

    /**
     * Defaults to 255 (fully opaque); setAlpha stores any int without clamping it to [0,255].
     */
    public int getAlpha() {
        return Alpha;
    }

    public int getBlendMode() {
        return BlendMode;
    }

    public OFDRectF getBoundary() {
        return Boundary;
    }

    public float[] getCTM() {
        return CTM;
    }

    public long getId() {
        return id;
    }

    /**
     * Reads MaskID, which stays 0 until setImageMask stores a resource id.
     */
    public long getImageMask() {
        return MaskID;
    }

    public String getType() {
        return Type;
    }

    public void setAlpha(int alpha) {
        Alpha = alpha;
    }

    public void setBlendMode(int blendMode) {
        BlendMode = blendMode;
    }

    public void setBoundary(OFDRectF boundary) {
        Boundary = boundary;
    }

    public void setCTM(float[] ctm) {
        this.CTM = ctm;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageMask(long mask) {
        MaskID = mask;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Codes stored in the BlendMode field of GraphicUnit; that field is an int defaulting to 0, so
     * an unset unit reads as NORMAL.
     */
    public static class BlendMode {
        public static final int NORMAL = 0;
        public static final int CLEAR = 1;
        public static final int SRC = 2;
        public static final int DST = 3;
        public static final int SRCOVER = 4;
        public static final int DSTOVER = 5;
        public static final int SRCIN = 6;
        public static final int DSTIN = 7;
        public static final int SRCOUT = 8;
        public static final int DSTOUT = 9;
        public static final int SRCATOP = 10;
        public static final int DSTATOP = 11;
        public static final int XOR = 12;
        public static final int ADD = 13;
        public static final int SUB = 14;
        public static final int MULTIPLY = 15;
        public static final int SCREEN = 16;
        public static final int OVERLAY = 17;
        public static final int DARKEN = 18;
        public static final int LIGHTEN = 19;
        public static final int COLORDODGE = 20;
        public static final int COLORBURN = 21;
        public static final int HARDLIGHT = 22;
        public static final int SOFTLIGHT = 23;
        public static final int DIFFERENCE = 24;
        public static final int EXCLUSION = 25;
        public static final int CONTRAST = 26;
        public static final int COLORAND = 27;
        public static final int COLOROR = 28;
        public static final int COLORXOR = 29;
        public static final int HSBMIX = 30;
    }
}
