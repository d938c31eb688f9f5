/*
 * Holds everything one page annotation needs for editing and saving: its geometry (boundary,
 * rotation angle and centre, operation points, note-box points), its text as a list of styled
 * TextFragment runs, its signature or stamp details, a live XEditText for in-place editing, and
 * GIS measurement values. When multisign is 1, most text-style and signature accessors take a
 * userId and forward the call to children in signChilds with a matching userId. Getters read the
 * first match and setters update every match; with multisign 0 or an empty userId they use this
 * object's own fields. Style getters prefer the first fragment over the cached fontName, fontSize
 * and similar fields, and setFragments refreshes those caches from that fragment. An interactive
 * edit is bracketed by openTemp, which snapshots geometry into temp fields, and exitTemp, which
 * writes that snapshot back.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import richtext.Line2;
import richtext.TextRun;

import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.richtextview.XEditText;
import com.dorvador.widgets.topview.FoldView;
import com.dorvador.widgets.topview.NoteView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import animation.IndexedResultListener;

/**
 * 注释模型
 */
public class AnnotationModel implements Comparable<AnnotationModel> {

    /**
     * Alignment names kept as plain strings; setHorizontAlalignment and setVerticalAlignment store
     * whatever string they receive without checking it against these.
     */
    public static final String TEXT_LEFT = "Left";
    public static final String TEXT_CENTER = "Center";
    public static final String TEXT_RIGHT = "Right";
    public static final String TEXT_TOP = "Top";
    public static final String TEXT_MIDDLE = "Middle";
    public static final String TEXT_BOTTOM = "Bottom";

    /**
     * Operation codes spaced in steps of 0x10; no method of this class reads any of the OPERATE_
     * codes, they are only declared here.
     */
    public static final int OPERATE_FIX = 0x10;
    public static final int OPERATE_MOVE = 0x20;
    public static final int OPERATE_MOVE_ZOOM_ROTATE = 0x30;
    public static final int OPERATE_MOVE_ZOOM_EQUAL = 0x40;
    public static final int OPERATE_MOVE_ZOOM = 0x50;
    public static final int OPERATE_MOVE_EQUAL = 0x60;
    public static final int OPERATE_MOVE_HZOOM_EQUAL = 0x70;
    //
    public static final int OPERATE_SELECT_TEXT = 0x80;
    public static final int OPERATE_LINE = 0x90;
    //
    public static final int OPERATE_NOTE_BOX = 0x100;
    public static final int OPERATE_ANNOT_NOTE = 0x120;
    // 注释操作
    public static final int OPERATE_REPLACE = 0x140;
    public static final int OPERATE_EXCHANGE = 0x130;
    public static final int OPERATE_INSERTLINE = 0x150;
    //
    public static final int TEXT_FREEDOM = 0;
    public static final int TEXT_AREA_AUTO = 1;
    public static final int TEXT_AREA_TEXT_AUTO = 2;
    // 印章
    private long resourceId;
    /**
     * Starts at -1 rather than 0; inside this class it is only read and written through its getter
     * and setter.
     */
    private long gisHandler = -1L;
    private int arrowType;
    private long signResId;
    private int stampIndex;
    private String stampType;
    private String signTime;
    private String signType;
    private RectF signRectF;
    private Bitmap signPic;
    private String signFontName;
    /**
     * Own signature font size, 18 by default; getSignFontSize returns it both for single-sign use
     * and when a per-user lookup finds no matching child, and setTextScale multiplies it.
     */
    private float signFontSize = 18f;
    private int signFontColor;
    // 签章间距
    private float signIndent;
    private float signAfterIndent;
    //
    private boolean isSignSingleLine;

    /**
     * A null value means no signature-specific setting, in which case isSignBold and isSignItalic
     * fall back to the text's own bold and italic state through isBold and isItalic.
     */
    private Boolean isSignBold = null;
    private Boolean isSignItalic = null;
    private boolean isUnderLine;
    private boolean isStroke;
    /**
     * Cumulative text scale: setTextScale multiplies it, while setScaleRatio replaces it outright
     * and at the same time multiplies textPaddingHorizontal.
     */
    private float scaleRatio = 1f;

    private boolean autoSign = true;
    //
    private long connectID = 0;

    private View mView;
    private boolean isDrawOperate = true;  //是否绘制控件 true 绘制

    private long ImageMask;
    private int page;// 页码
    /**
     * Stays -1 until setIndex assigns a value; nothing in this class reads it besides getIndex.
     */
    private int index = -1;
    private int docIndex;
    private int mode;// 注释类型
    private int color;// 颜色
    private float width;// 厚度
    /**
     * Together with page this is the whole identity used by equals, so two models with the same Id
     * on one page are treated as the same annotation.
     */
    private long Id;// 唯一id
    private float radio;// 比例系数
    private String creator;// 注释创建者
    private String userId;// 用户ID
    private String dataTag;// 厂商标签
    private int frameColor;
    private float framewidth; // 边框宽度
    private float minWidth; // 最小宽度
    private float minHeight; // 最小高度
    /**
     * Must be set before getStickyBoundary and its sibling methods run, since they read its edges
     * directly; openTemp snapshots it and exitTemp puts the snapshot back.
     */
    private OFDRectF boundary;// 业务边框
    private OFDRectF realBoundary;// 实体勾边的范围
    private OFDRectF gisBoundary;
    private float zoom;// 图形放大倍数
    private boolean changeBoundary; //改变了业务边框
    private List<GraphicUnit> appearance;// 外观属性
    /**
     * Saved into tempTheta by openTemp and restored from it by exitTemp.
     */
    private double theta;// 旋转角度
    private boolean hide = false;// 是否隐藏注释
    private boolean isConnecting = false;
    private boolean isLock = false;// 是否锁定注释
    private boolean isFold = false;// 是否折叠
    private String nameID;
    private boolean noRecovery = false;   //该绘制不需要恢复
    private HashMap<String, String> parameters;
    // 其他属性
    private List<OFDText> ofdTexts; // 文字注释的文字
    private boolean longPress = false;
    private String remark;
    private String lastModDate;
    private boolean isTopSticky;
    //
    private int showuserinfo;
    //
    private String horizontAlalignment;
    private String verticalAlignment;// 竖向对齐方式
    private boolean verticalRotate;
    private boolean horizontalRotate;
    //
    private String Type;
    private float pointX;
    private float pointY;

    private String formatText;  // 带有格式化的文字
    /**
     * The list object itself is never replaced: setFragments clears and refills it in place and
     * setTextContent clears it, so a reference obtained from getFragments keeps seeing later
     * changes.
     */
    private List<TextFragment> textFragments = new ArrayList<TextFragment>();  // 文字注释的文字
    private int signatureId;
    /**
     * Sort key for compareTo; if either model has no key point, compareTo reports the two as equal
     * whatever their document or page.
     */
    private PointF keyPoint; // 排序用的关键点
    /**
     * Returned live by getListOperationPoints, so callers edit this list directly; openTemp copies
     * its RectF references into tempListOperationPoints before an edit.
     */
    private List<RectF> listOperationPoints = new ArrayList<RectF>();
    private List<PointF> operatePoints = new ArrayList<PointF>();
    private boolean isSiding;
    // 是否重新处理过
    private boolean modify = true;
    private boolean isResetEqualText = true;
    // 是否可见
    private boolean visible = true;
    private boolean isPathFill;
    private boolean isPathStrock;
    /**
     * Value 1 turns on per-user routing in the style and signature accessors; every child created
     * in this class is set to 0, so calls on a child always use the child's own fields.
     */
    private int multisign;
    /**
     * Children created by the text-content methods set both this and fixSize to 1.
     */
    private int fixPosition = 0;
    private int fixSize = 0;
    private List<Long> signsid;

    private FoldView foldView;
    private com.dorvador.widgets.topview.NoteView stickyView;
    // 批注框范围
    private OFDRectF noteBoundary;
    // 批注框起点与中心
    private PointF noteBoxStart, noteBoxCenter;
    // 批注框内容
    private String remarkFontname = "宋体";
    private float remarkFontsize = 16;
    private int remarkFontcolor = Color.BLACK;
    private boolean remarkFontbold = false;
    private boolean remarkFontitaly = false;
    // 批注框背景色
    private int noteBgColor = Color.parseColor("#fff27f");
    private int noteTitleBgColor = Color.parseColor("#F9DD2C");
    private int noteStrokeColor = Color.parseColor("#F9DD2C");
    private int noteStrokeSelectColor = Color.parseColor("#F6B205");
    private float linespacing;
    // 箭头形状
    private PointF noteTriPointf1, noteTriPointf2;
    private int dashFlag = 0x10;
    // 自定义虚线线条
    private float[] dashPath;

    /**
     * Starts true; the children created by the text-content methods set it to false.
     */
    private boolean noSave = true;

    // 图片
    private Bitmap bitmap;

    /**
     * True only when an editor is attached and reports that it can paste; copySelectText,
     * cropSelectText and deleteSelect act only when this holds.
     */
    public boolean isSelectText() {
        return xEditText != null && xEditText.canPaste();
    }

    /**
     * 是否有焦点
     *
     * @return
     */
    public boolean isHasFocus() {
        // Reports the editor's select-all state rather than a view focus flag, and false when no
        // editor is attached.
        if (xEditText != null) {
            return xEditText.isSelectAll();
        }
        return false;
    }

    public void copySelectText() {
        if (isSelectText()) {
            xEditText.getRawText();
        }
    }

    public void cropSelectText() {
        if (isSelectText()) {
            xEditText.getSelectedText();
        }
    }

    public void deleteSelect() {
        if (isSelectText()) {
            xEditText.deleteSelection();
        }
    }

    public void pasteText() {
        // Needs only an attached editor, not an existing selection, unlike copy, crop and delete.
        if (xEditText != null) {
            xEditText.paste();
        }
    }

    public void selectAllText() {
        // There is no null check here: setEditText must have supplied an editor first, or this
        // throws NullPointerException.
        xEditText.selectAll();
    }

    public List<Line2> getSelectText() {
        // Returns null, not an empty list, when no editor is attached.
        if (xEditText != null) {
            return xEditText.getSelectText();
        }
        return null;
    }

    /**
     * Hands both the image and the signature picture to OfdUtils.recycleBitmap; the fields keep
     * their references afterwards, so getBitmap and getSignPic still return the same objects.
     */
    public void free() {
        OfdUtils.recycleBitmap(bitmap);
        OfdUtils.recycleBitmap(signPic);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The previously held bitmap goes to OfdUtils.recycleBitmap before the new one is stored, so
     * the caller should not keep using the old one; passing the bitmap already held here hands
     * that same bitmap to recycleBitmap too.
     */
    public void setBitmap(Bitmap bitmap) {
        OfdUtils.recycleBitmap(this.bitmap);
        this.bitmap = bitmap;
    }

    /**
     * Rotation centre and its snapshot: openTemp copies the live pair into the temp pair and
     * exitTemp copies it back, so changing the temp pair through its setters in between changes
     * what exitTemp restores.
     */
    private float rotateCenterX, rotateCenterY, tempRotateCenterX,
            tempRotateCenterY;
    private boolean center;

    //
    private XEditText xEditText;
    private boolean isTextInputing;

    private String fontName;
    private float fontSize = 18;
    private int fontColor = Color.BLACK;
    private int bgColor = Color.TRANSPARENT;
    private boolean isBold;
    private boolean isItalic;
    //
    private List<RectF> tempListOperationPoints = new ArrayList<RectF>();
    private PointF tempNoteBoxStart, tempNoteBoxCenter;
    /**
     * Parallel fragment list used when mode is 39: the style setters index it with the same
     * positions as textFragments, so in that mode it must hold at least as many entries or
     * get(index) throws IndexOutOfBoundsException.
     */
    private List<TextFragment> newFragments = new ArrayList<TextFragment>();

    private boolean drawBox; // 是否画框
    private int textMode = TEXT_FREEDOM; // 文字自由输入
    /**
     * Both paddings start at 1; setScaleRatio scales only the horizontal one, while setTextScale
     * scales both.
     */
    private float textPaddingHorizontal = 1, textPaddingVertical = 1;

    public int getNoteBgColor() {
        return noteBgColor;
    }

    public void setNoteBgColor(int noteBgColor) {
        this.noteBgColor = noteBgColor;
    }

    public int getNoteTitleBgColor() {
        return noteTitleBgColor;
    }

    public void setNoteTitleBgColor(int noteTitleBgColor) {
        this.noteTitleBgColor = noteTitleBgColor;
    }

    public int getNoteStrokeColor() {
        return noteStrokeColor;
    }

    public void setNoteStrokeColor(int noteStrokeColor) {
        this.noteStrokeColor = noteStrokeColor;
    }

    public int getNoteStrokeSelectColor() {
        return noteStrokeSelectColor;
    }

    public void setNoteStrokeSelectColor(int noteStrokeSelectColor) {
        this.noteStrokeSelectColor = noteStrokeSelectColor;
    }

    public PointF getNoteTriPointf1() {
        return noteTriPointf1;
    }

    public void setNoteTriPointf1(PointF noteTriPointf1) {
        this.noteTriPointf1 = noteTriPointf1;
    }

    public PointF getNoteTriPointf2() {
        return noteTriPointf2;
    }

    public void setNoteTriPointf2(PointF noteTriPointf2) {
        this.noteTriPointf2 = noteTriPointf2;
    }

    // OES回调
    private IndexedResultListener oesCallback;
    private String oesName;

    /**
     * Stores only the basic drawing attributes; boundary, fragments and signature fields keep
     * their defaults, so boundary stays null until setBoundary is called.
     */
    public AnnotationModel(int page, int mode, int color,
                           float width, float radio, String creator, String userId, String dataTag) {
        this.page = page;
        this.mode = mode;
        this.color = color;
        this.width = width;
        this.radio = radio;
        this.creator = creator;
        this.userId = userId;
        this.dataTag = dataTag;
    }

    public void setDrawBox(boolean b) {
        this.drawBox = b;
    }

    public boolean isDrawBox() {
        return this.drawBox;
    }

    /**
     * Takes one of the TEXT_ mode constants; the value is stored without a range check.
     */
    public void setTextMode(int mode) {
        this.textMode = mode;
    }

    public XEditText getEditText() {
        return xEditText;
    }

    public void setEditText(XEditText xEditText) {
        this.xEditText = xEditText;
    }

    public void setTextInputing(boolean b) {
        isTextInputing = b;
    }

    public boolean isTextInputing() {
        return isTextInputing;
    }

    public List<RectF> getListOperationPoints() {
        return listOperationPoints;
    }

    public List<PointF> getOperatePoints() {
        return operatePoints;
    }

    public void setPathStrock(boolean isPathStrock) {
        this.isPathStrock = isPathStrock;
    }

    public void setPathFill(boolean isPathFill) {
        this.isPathFill = isPathFill;
    }

    public boolean isPathFill() {
        return this.isPathFill;
    }

    public boolean isPathStrock() {
        return this.isPathStrock;
    }

    public void setSiding(boolean isSiding) {
        this.isSiding = isSiding;
    }

    public boolean isSiding() {
        return this.isSiding;
    }

    public void setMultisign(int b) {
        this.multisign = b;
    }

    public int getMultisign() {
        return this.multisign;
    }

    public void setFoldView(FoldView foldView) {
        this.foldView = foldView;
    }

    public FoldView getFoldView() {
        return this.foldView;
    }

    /**
     * Widens the business boundary by 9 units above and below while keeping its left and right
     * edges; with top 100 and bottom 200 the result spans 91 to 209.
     */
    public RectF getStickyBoundary() {
        return new RectF(boundary.left, boundary.top - 9, boundary.right,
                boundary.bottom + 9);
    }

    /**
     * The 9-unit band above the boundary; with top 100 it runs from 91 to 100, matching the upper
     * margin of getStickyBoundary.
     */
    public RectF getStickyTitleBoundary() {
        return new RectF(boundary.left, boundary.top - 9, boundary.right,
                boundary.top);
    }

    /**
     * The 9-unit band below the boundary; with bottom 200 it runs from 200 to 209, matching the
     * lower margin of getStickyBoundary.
     */
    public RectF getStickyBottomBoundary() {
        return new RectF(boundary.left, boundary.bottom, boundary.right,
                boundary.bottom + 9);
    }

    /**
     * A 9 by 9 square at the left end of the title band; with left 30 and top 100 it covers x 30
     * to 39 and y 91 to 100.
     */
    public RectF getStickyFoldBoundary() {
        return new RectF(boundary.left, boundary.top - 9, boundary.left + 9,
                boundary.top);
    }

    public boolean isCenter() {
        return this.center;
    }

    /**
     * Two models are equal when they are of the same class and share both page and Id; the same Id
     * on two different pages counts as two different annotations.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        AnnotationModel other = (AnnotationModel) obj;
        return (page == other.page && Id == other.Id);
    }

    /**
     * 获取批注的横向对齐方式
     *
     * @return
     */
    public String getHorizontAlalignment() {
        return this.horizontAlalignment;
    }

    /**
     * 设置批注的横向对齐方式
     *
     * @param mode
     */
    public void setHorizontAlalignment(final String mode) {
        this.horizontAlalignment = mode;
    }

    /**
     * 设置竖向排版
     *
     * @param ver
     */
    public void setVerticalRotate(final boolean ver) {
        this.verticalRotate = ver;
    }

    public boolean isVerticalRotate() {
        return this.verticalRotate;
    }

    public void setHorizontalRotate(boolean horizontalRotate) {
        this.horizontalRotate = horizontalRotate;
    }

    public boolean isHorizontalRotate() {
        return horizontalRotate;
    }

    /**
     * 获取竖向对齐方式
     *
     * @return
     */
    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public float getRotateCenterY() {
        return rotateCenterY;
    }

    public void setRotateCenterY(float rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
    }

    public float getRotateCenterX() {
        return rotateCenterX;
    }

    public void setRotateCenterX(float rotateCenterX) {
        this.rotateCenterX = rotateCenterX;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /**
     * Replaces scaleRatio but multiplies the horizontal padding, so repeated calls compound on the
     * padding only: starting from padding 1, calling setScaleRatio(2) twice leaves scaleRatio at 2
     * and padding at 4.
     */
    public void setScaleRatio(float ratio) {
        this.scaleRatio = ratio;
        this.textPaddingHorizontal *= ratio;
    }

    public long getImageMask() {
        return ImageMask;
    }

    public void setImageMask(long imageMask) {
        ImageMask = imageMask;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCreator() {
        return creator;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getDataTag() {
        return dataTag;
    }

    public int getColor() {
        return color;
    }

    public int getDocIndex() {
        return docIndex;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public float getWidth() {
        return width;
    }

    public float getRadio() {
        return radio;
    }

    /**
     * Orders ascending by docIndex, then page, then key point y, then key point x; with equal
     * document and page, key points (10, 50) and (5, 60) give -1 because 50 is below 60. When
     * either key point is null the result is 0, and the inner fall-through to 0 is reached only
     * when a compared coordinate is NaN.
     */
    @Override
    public int compareTo(@NonNull AnnotationModel another) {
        if (this.keyPoint != null && another != null
                && another.getKeyPoint() != null) {
            if (docIndex > another.docIndex) {
                return 1;
            } else if (docIndex == another.docIndex) {
                if (page > another.getPage()) {
                    return 1;
                } else if (page == another.getPage()) {
                    if (this.keyPoint.y > another.getKeyPoint().y) {
                        return 1;
                    } else if (this.keyPoint.y == another.getKeyPoint().y) {
                        if (this.keyPoint.x > another.getKeyPoint().x) {
                            return 1;
                        } else if (this.keyPoint.x == another.getKeyPoint().x) {
                            return 0;
                        } else if (this.keyPoint.x < another.getKeyPoint().x) {
                            return -1;
                        }
                    } else if (this.keyPoint.y < another.getKeyPoint().y) {
                        return -1;
                    }
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setRadio(float radio) {
        this.radio = radio;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public List<GraphicUnit> getAppearance() {
        return appearance;
    }

    public void setAppearance(List<GraphicUnit> appearance) {
        this.appearance = appearance;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public long getConnectID() {
        return connectID;
    }

    public void setConnectID(long connectID) {
        this.connectID = connectID;
    }

    public int getDashFlag() {
        return dashFlag;
    }

    public void setDashFlag(int dashFlag) {
        this.dashFlag = dashFlag;
    }

    public float[] getDashPath() {
        return dashPath;
    }

    public void setDashPath(float[] dashPath) {
        this.dashPath = dashPath;
    }

    public int getArrowType() {
        return arrowType;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    public int getFixPosition() {
        return fixPosition;
    }

    public void setFixPosition(int fixPosition) {
        this.fixPosition = fixPosition;
    }

    public int getFixSize() {
        return fixSize;
    }

    public void setFixSize(int fixSize) {
        this.fixSize = fixSize;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public List<Long> getSignsid() {
        return signsid;
    }

    public void setSignsid(List<Long> signsid) {
        this.signsid = signsid;
    }

    /**
     * Parses a comma-separated id list into signsid, creating the list on first use and clearing
     * it before each parse; a null or empty string leaves the current list untouched.
     */
    public void setSignsid(String signsid) {
        try {
            if (!TextUtils.isEmpty(signsid)) {
                if (this.signsid == null) {
                    this.signsid = new ArrayList<Long>();
                }
                this.signsid.clear();
                String[] ids = signsid.split(",");
                if (ids != null && ids.length > 0) {
                    for (int i = 0; i < ids.length; i++) {
                        // Long.parseLong rejects spaces and non-digits, and the exception ends the
                        // loop, so "12,34,x,56" leaves [12, 34] and "12, 34" leaves only [12].
                        long id = Long.parseLong(ids[i]);
                        this.signsid.add(Long.valueOf(id));
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时保留已解析的部分
        }
    }

    public String getNameID() {
        return nameID;
    }

    public void setNameID(String nameID) {
        this.nameID = nameID;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isFold() {
        return this.isFold;
    }

    public void setFold(boolean b) {
        this.isFold = b;
    }

    // OES
    public IndexedResultListener getOesCallback() {
        return oesCallback;
    }

    public void setOesCallback(IndexedResultListener oesCallback) {
        this.oesCallback = oesCallback;
    }

    public String getOesName() {
        return oesName;
    }

    public void setOesName(String name) {
        this.oesName = name;
    }

    public boolean isDrawOperate() {
        return isDrawOperate;
    }

    public void setDrawOperate(boolean isDrawOperate) {
        this.isDrawOperate = isDrawOperate;
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

    public OFDRectF getBoundary() {
        return boundary;
    }

    public void setBoundary(OFDRectF boundary) {
        this.boundary = boundary;
    }

    public OFDRectF getRealBoundary() {
        return realBoundary;
    }

    public void setRealBoundary(OFDRectF realBoundary) {
        this.realBoundary = realBoundary;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public List<OFDText> getOfdTexts() {
        return ofdTexts;
    }

    public void setOfdTexts(List<OFDText> ofdTexts) {
        this.ofdTexts = ofdTexts;
    }

    public String getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(String lastModDate) {
        this.lastModDate = lastModDate;
    }

    /**
     * Returns true as soon as two neighbouring fragments differ according to
     * TextFragment.isSameAs; with zero or one fragment it returns false, and each fragment is
     * checked only against the one just before it.
     */
    public boolean isRichText() {
        List<TextFragment> textFragments = getFragments();
        TextFragment textFragment = null;
        for (int i = 0; i < textFragments.size(); i++) {
            // 初始化起始值
            if (textFragment == null) {
                textFragment = textFragments.get(i);
                continue;
            }
            // 后一个与前一个文字不一致时，判定为富文本
            TextFragment temp = textFragments.get(i);
            if (!temp.isSameAs(textFragment)) {
                return true;
            }
            textFragment = temp;
        }
        return false;
    }

    public boolean isChangeBoundary() {
        return changeBoundary;
    }

    public void setChangeBoundary(boolean changeBoundary) {
        this.changeBoundary = changeBoundary;
    }

    /**
     * Shorthand for the per-user getter using this model's own userId; on a child created by this
     * class, whose multisign is 0, it always reads the child's own fields.
     */
    public boolean isBold() {
        return isBold(userId);
    }

    public boolean isItalic() {
        return isItalic(userId);
    }

    public boolean isUnderline() {
        return isUnderline(userId);
    }

    public boolean isStroke() {
        return isStroke(userId);
    }

    public int getBgColor() {
        return getBgColor(userId);
    }

    public float getFontSize() {
        return getFontSize(userId);
    }

    public String getFontName() {
        return getFontName(userId);
    }

    public void setBold(boolean bold) {
        setBold(userId, bold);
    }

    public void setFontName(String fontName) {
        setFontName(userId, fontName);
    }

    public void setFontSize(float fontSize) {
        setFontSize(userId, fontSize);
    }

    public void setTextStroke(boolean isStroke) {
        setTextStroke(userId, isStroke);
    }

    public void setBgColor(int bgColor) {
        setBgColor(userId, bgColor);
    }

    public int getFontColor() {
        return getFontColor(userId);
    }

    public void setFontColor(int fontColor) {
        setFontColor(userId, fontColor);
    }

    public void setScaleText(float scale) {
        setScaleText(userId, scale);
    }

    /**
     * Passes a null userId, so the per-user branch is skipped and this model's own creator is
     * returned even when multisign is 1.
     */
    public String getSignName() {
        return getSignName(null);
    }

    public void setSignName(String signName) {
        setSignName(null, signName);
    }

    public String getSignTime() {
        return getSignTime(null);
    }

    public void setSignTime(String signTime) {
        setSignTime(null, signTime);
    }

    public String getSignType() {
        return getSignType(null);
    }

    public void setSignType(String signType) {
        setSignType(null, signType);
    }

    public RectF getSignRectF() {
        return getSignRectF(null);
    }

    public void setSignRectF(RectF rect) {
        setSignRectF(null, rect);
    }

    public String getSignInfo() {
        return getSignInfo(null);
    }

    public Bitmap getSignPic() {
        return getSignPic(null);
    }

    /**
     * Unlike most signature shorthands this one passes userId, so on a multi-sign model with a
     * user id it reads from the matching child.
     */
    public String getSignFontName() {
        return getSignFontName(userId);
    }

    public void setSignFontName(String signFontName) {
        setSignFontName(userId, signFontName);
    }

    /**
     * Reads with a null userId, so it always returns this model's own signFontSize.
     */
    public float getSignFontSize() {
        return getSignFontSize(null);
    }

    public void setSignFontSize(float signFontSize) {
        setSignFontSize(userId, signFontSize);
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getGisHandler() {
        return gisHandler;
    }

    public void setGisHandler(long gisHandler) {
        this.gisHandler = gisHandler;
    }

    public long getSignResId() {
        return getSignResId(null);
    }

    public void setSignResId(long signResId) {
        setSignResId(null, signResId);
    }

    public int getStampIndex() {
        return stampIndex;
    }

    public void setStampIndex(int index) {
        this.stampIndex = index;
    }

    public String getStampType() {
        return stampType;
    }

    public void setStampType(String type) {
        this.stampType = type;
    }

    public boolean isSignBold() {
        return isSignBold(userId);
    }

    public void setSignBold(boolean signBold) {
        setSignBold(userId, signBold);
    }

    /**
     * Returns the signature italic state for this model's userId, which falls back to the text
     * italic state when no signature-specific value is stored.
     */
    public boolean isTextSelectionEnabled() {
        return isSignItalic(userId);
    }

    public void setSignItalic(boolean signItalic) {
        setSignItalic(userId, signItalic);
    }

    /**
     * Returns the single-line signature flag read with a null userId, so it is always this model's
     * own field.
     */
    public boolean isBitmapReady() {
        return isSignSingleLine(null);
    }

    public int getSignFontColor() {
        return getSignFontColor(null);
    }

    public void setSignFontColor(int signFontColor) {
        setSignFontColor(null, signFontColor);
    }

    public float getSignIndent() {
        return signIndent;
    }

    public void setSignIndent(float signIndent) {
        this.signIndent = signIndent;
    }

    public float getSignAfterIndent() {
        return signAfterIndent;
    }

    public void setSignAfterIndent(float signAfterIndent) {
        this.signAfterIndent = signAfterIndent;
    }

    public boolean isModify() {
        return modify;
    }

    /**
     * Returns 1 whenever this model's own signType is non-empty, otherwise the stored
     * showuserinfo; getSignType calls this, and the call cannot loop back because it passes a null
     * userId, which short-circuits before getShowuserinfo is reached again.
     */
    public int getShowuserinfo() {
        if (!TextUtils.isEmpty(getSignType(null))) {
            return 1;
        } else {
            return getShowuserinfo(null);
        }
    }

    public boolean isAutoSign() {
        return autoSign;
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<TextFragment> getFragments() {
        return textFragments;
    }

    /**
     * Copies the argument first because the caller may pass the very list held in textFragments,
     * which clear() would otherwise empty before addAll runs; a null argument is ignored entirely.
     */
    public void setFragments(List<TextFragment> textFragments) {
        if (textFragments == null) {
            return;
        }
        List<TextFragment> copy = new ArrayList<TextFragment>(textFragments);
        this.textFragments.clear();
        this.textFragments.addAll(copy);
        // The cached style fields follow the first fragment so a style survives once the text is
        // cleared; an empty list empties the text but keeps the previously cached style.
        if (textFragments.size() > 0) {
            TextFragment textFragment = textFragments.get(0);
            this.fontName = textFragment.getFontName();
            this.fontSize = textFragment.getFontSize();
            this.fontColor = textFragment.getFontColor();
            this.bgColor = textFragment.getBackgroundColor();
            this.isItalic = textFragment.isFontItalic();
            this.isBold = textFragment.isFontBold();
            this.isUnderLine = textFragment.isFontUnderline();
        }
    }

    /**
     * Builds a one-element list whose fragment carries the cached style with block index 0 and no
     * content set.
     */
    public List<TextFragment> getEmptyTextFragment(){
        List<TextFragment> list = new ArrayList<TextFragment>();
        TextFragment prefragment = new TextFragment();
        prefragment.setFontSize(fontSize);
        prefragment.setFontBold(isBold);
        prefragment.setBlockIndex(0);
        prefragment.setFontUnderline(isUnderLine);
        prefragment.setFontItalic(isItalic);
        prefragment.setFontColor(fontColor);
        prefragment.setBackgroundColor(bgColor);
        prefragment.setFontName(fontName);
        list.add(prefragment);
        return list;
    }

    /**
     * Joins fragment contents, inserting a newline whenever a fragment's block index differs from
     * the entry just before it; blocks 0 "ab", 0 "c", 1 "d" give abc, a newline, then d. Null
     * entries are skipped, and an empty list gives an empty string.
     */
    public String getTextContent() {
        StringBuffer content = null;
        for (int i = 0; i < textFragments.size(); i++) {
            TextFragment fragment = textFragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (content == null) {
                content = new StringBuffer();
                content.append(fragment.getContent());
                continue;
            }
            if (textFragments.get(i - 1).getBlockIndex() != fragment.getBlockIndex()) {
                content.append("\n");
            }
            content.append(fragment.getContent());
        }
        if (content == null) {
            return "";
        }
        return content.toString();
    }

    public PointF getKeyPoint() {
        return keyPoint;
    }

    public void setKeyPoint(PointF keyPoint) {
        this.keyPoint = keyPoint;
    }

    public int getTextMode() {
        return textMode;
    }

    public float getTextPaddingHorizontal() {
        return textPaddingHorizontal;
    }

    public void setTextPaddingHorizontal(float textPaddingHorizontal) {
        this.textPaddingHorizontal = textPaddingHorizontal;
    }

    public float getTextPaddingVertical() {
        return textPaddingVertical;
    }

    public void setTextPaddingVertical(float textPaddingVertical) {
        this.textPaddingVertical = textPaddingVertical;
    }

    public float getFramewidth() {
        return framewidth;
    }

    public void setFramewidth(float framewidth) {
        this.framewidth = framewidth;
    }

    public void setRemarkFontname(String remarkFontname) {
        this.remarkFontname = remarkFontname;
    }

    public void setRemarkFontsize(float remarkFontsize) {
        this.remarkFontsize = remarkFontsize;
    }

    public void setRemarkFontcolor(int remarkFontcolor) {
        this.remarkFontcolor = remarkFontcolor;
    }

    public void setRemarkFontbold(boolean remarkFontbold) {
        this.remarkFontbold = remarkFontbold;
    }

    public void setRemarkFontitaly(boolean remarkFontitaly) {
        this.remarkFontitaly = remarkFontitaly;
    }

    public String getRemarkFontname() {
        return remarkFontname;
    }

    public float getRemarkFontsize() {
        return remarkFontsize;
    }

    public int getRemarkFontcolor() {
        return remarkFontcolor;
    }

    public boolean isRemarkFontbold() {
        return remarkFontbold;
    }

    public boolean isRemarkFontitaly() {
        return remarkFontitaly;
    }

    public TextRun getCurrentChildText() {
        if (xEditText != null) {
            return xEditText.getCurrentChildText();
        }
        return null;
    }

    public void setTextFieldFontBackgroundColor(int color) {
        if (xEditText != null) {
            xEditText.setFontBackgroundColor(color);
        }
    }

    public void setTextFieldFontBold(boolean bold) {
        if (xEditText != null) {
            xEditText.setFontBold(bold);
        }
    }

    public void setTextFieldFontColor(int color) {
        if (xEditText != null) {
            xEditText.setTextColor(color);
        }
    }

    public void setTextFieldFontItalic(boolean italic) {
        if (xEditText != null) {
            xEditText.setFontItalic(italic);
        }
    }

    /**
     * Resolves the font file through Dom.getFontPath, loads it with OfdUtils.loadTypeface, then
     * passes both the name and the typeface to the editor.
     */
    public void setTextFieldFontName(String fontName) {
        if (xEditText != null) {
            Typeface typeface = OfdUtils.loadTypeface(Dom.getFontPath(fontName));
            xEditText.setFontName(fontName, typeface);
        }
    }

    public void setTextFieldFontSize(float size) {
        if (xEditText != null) {
            // COMPLEX_UNIT_PX makes the size a raw pixel value rather than a scaled sp value.
            xEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTextFieldFontUnderLine(boolean underLine) {
        if (xEditText != null) {
            xEditText.setFontUnderLine(underLine);
        }
    }

    public void setTextFieldSelectFontBackgroundColor(int color) {
        if (xEditText != null) {
            xEditText.setFontSelectBackgroundColor(color);
        }
    }

    public void setTextFieldSelectFontBold(boolean bold) {
        if (xEditText != null) {
            xEditText.setSelectFontBold(bold);
        }
    }

    public void setTextFieldSelectFontColor(int color) {
        if (xEditText != null) {
            xEditText.setSelectTextColor(color);
        }
    }

    public void setTextFieldSelectFontItalic(boolean italic) {
        if (xEditText != null) {
            xEditText.setSelectFontItalic(italic);
        }
    }

    public void setTextFieldSelectFontName(String fontName) {
        if (xEditText != null) {
            Typeface typeface = OfdUtils.loadTypeface(Dom.getFontPath(fontName));
            xEditText.setSelectFontName(fontName, typeface);
        }
    }

    public void setTextFieldSelectFontSize(float size) {
        if (xEditText != null) {
            // The unit argument 0 is the value of TypedValue.COMPLEX_UNIT_PX, the same unit
            // setTextFieldFontSize passes.
            xEditText.setSelectTextSize(0, size);
        }
    }

    public void setTextFieldSelectFontUnderLine(boolean underLine) {
        if (xEditText != null) {
            xEditText.setSelectFontUnderLine(underLine);
        }
    }

    /**
     * Scales every text measure by one factor: signature font size and rectangle, scaleRatio,
     * fragment text, newFragments, both paddings and line spacing. With scale 2, sign size 18
     * becomes 36, a sign rectangle (0, 0, 50, 20) becomes (0, 0, 100, 40) and padding 1 becomes 2.
     */
    public void setTextScale(float scale) {
        float newFontsize = getSignFontSize(null) * scale;
        RectF r = getSignRectF(null);
        // Without a signature rectangle there is nothing to scale here; the other measures are
        // still scaled.
        if (r!=null){
            setSignRectF(null, new RectF(r.left * scale,r.top * scale,r.right * scale,r.bottom * scale));
        }
        scaleRatio*=scale;
        setScaleText(scale);
        setSignFontSize(newFontsize);
        for (int i = 0; i < newFragments.size(); i++) {
            TextFragment item = newFragments.get(i);
            item.setScaleText(scale);
        }
        setTextPaddingHorizontal(getTextPaddingHorizontal() * scale);
        setTextPaddingVertical(getTextPaddingVertical() * scale);
        setLinespacing(this.linespacing*scale);
    }

    /**
     * Read pattern shared by the style getters: with multisign 1 and a user id, the first child
     * whose userId matches through OfdUtils.equalsOrBothEmpty answers; if none matches, the
     * else-if is skipped and the cached field is returned, not the first fragment. Otherwise the
     * first fragment wins over the cached value.
     */
    public int getFontColor(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getFontColor(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).getFontColor();
        }
        return fontColor;
    }

    public String getFontName(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getFontName(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).getFontName();
        }
        return fontName;
    }

    public float getFontSize(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getFontSize(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).getFontSize();
        }
        return fontSize;
    }

    /**
     * Write pattern shared by the style setters: every matching child is updated, not just the
     * first, and with no match nothing changes. On the plain path every fragment gets the value,
     * newFragments too when mode is 39, and the cached field is updated so text later built from
     * the cache matches.
     */
    public void setFontColor(String userId, int fontColor) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setFontColor(userId, fontColor);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontColor(fontColor);
                if (mode == 39) {
                    newFragments.get(index).setFontColor(fontColor);
                }
            }
            this.fontColor = fontColor;
        }
    }

    public boolean isBold(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isBold(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).isFontBold();
        }
        return isBold;
    }

    public void setBold(String userId, boolean isBold) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setBold(userId, isBold);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontBold(isBold);
                if (mode == 39) {
                    newFragments.get(index).setFontBold(isBold);
                }
            }
            this.isBold = isBold;
        }
    }

    public void setFontName(String userId, String fontName) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setFontName(userId, fontName);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontName(fontName);
                if (mode == 39) {
                    newFragments.get(index).setFontName(fontName);
                }
            }
            this.fontName = fontName;
        }
    }

    public void setFontSize(String userId, float fontSize) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setFontSize(userId, fontSize);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontSize(fontSize);
                if (mode == 39) {
                    newFragments.get(index).setFontSize(fontSize);
                }
            }
            this.fontSize = fontSize;
        }
    }

    /**
     * Scales fragments only; the cached fontSize and the other cached style fields are left as
     * they were.
     */
    public void setScaleText(String userId, float scale) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setScaleText(userId, scale);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setScaleText(scale);
                if (mode == 39) {
                    newFragments.get(index).setScaleText(scale);
                }
            }
        }
    }

    public boolean isUnderline(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isUnderline(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).isFontUnderline();
        }
        return isUnderLine;
    }

    public void setUnderline(String userId, boolean isUnderLine) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setUnderline(userId, isUnderLine);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontUnderline(isUnderLine);
                if (mode == 39) {
                    newFragments.get(index).setFontUnderline(isUnderLine);
                }
            }
            this.isUnderLine = isUnderLine;
        }
    }

    public List<TextFragment> getNewFragments() {
        return newFragments;
    }

    public void setNewFragments(List<TextFragment> newFragments) {
        this.newFragments = newFragments;
    }

    public void setItalic(String userId, boolean isItalic) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setItalic(userId, isItalic);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setFontItalic(isItalic);
                if (mode == 39) {
                    newFragments.get(index).setFontItalic(isItalic);
                }
            }
            this.isItalic = isItalic;
        }
    }

    public boolean isItalic(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isItalic(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).isFontItalic();
        }
        return isItalic;
    }

    /**
     * Besides storing the flag on the plain path, it turns the editor cursor on or off with the
     * same value through setShowCursor.
     */
    public void setTextStroke(String userId, boolean isStroke) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setTextStroke(userId, isStroke);
                }
            }
        } else {
            this.isStroke = isStroke;
            if (xEditText != null) {
                xEditText.setShowCursor(isStroke);
            }
        }
    }

    /**
     * Has no fragment lookup: the stroke flag lives only in the field, so when no child matches,
     * the parent's own flag is returned.
     */
    public boolean isStroke(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isStroke(userId);
                }
            }
        }
        return isStroke;
    }


    public int getBgColor(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getBgColor(userId);
                }
            }
        } else if (textFragments.size() > 0) {
            return textFragments.get(0).getBackgroundColor();
        }
        return bgColor;
    }

    /**
     * Updates every fragment and the cached colour but, unlike the other style setters, leaves
     * newFragments as they are in mode 39.
     */
    public void setBgColor(String userId, int bgColor) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setBgColor(userId, bgColor);
                }
            }
        } else {
            for (int index = 0; index < textFragments.size(); index++) {
                textFragments.get(index).setBackgroundColor(bgColor);
            }
            this.bgColor = bgColor;
        }
    }

    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    public float getLinespacing() {
        return linespacing;
    }

    /**
     * Rebuilds the colour with a new alpha taken from a 0 to 100 percentage, keeping red, green
     * and blue; 100 gives alpha 255, and 50 gives (int) 127.5, which is 127.
     */
    public void setOpacity(int progress) {
        int newColor = Color.argb((int) (progress / 100f * 255),
                Color.red(color), Color.green(color), Color.blue(color));
        this.color = newColor;
    }

    public String getFormatText() {
        return formatText;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }


    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public float getPointY() {
        return pointY;
    }

    /**
     * The signature name is the creator field; on the per-user path with no matching child the
     * result is null.
     */
    public String getSignName(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignName(userId);
                }
            }
        } else {
            return creator;
        }
        return null;
    }

    public String getSignTime(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignTime(userId);
                }
            }
        } else {
            return signTime;
        }
        return null;
    }

    /**
     * The per-user branch also needs getShowuserinfo() to be 1; when it is not, even a multi-sign
     * model with a user id returns its own signType.
     */
    public String getSignType(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId) && getShowuserinfo() == 1) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignType(userId);
                }
            }
        } else {
            return signType;
        }
        return null;
    }

    public RectF getSignRectF(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignRectF(userId);
                }
            }
        } else {
            return signRectF;
        }
        return null;
    }

    /**
     * Builds the visible signature text from signType: Text gives creator, a space and signTime
     * (creator A and time T give "A T"), Image and Time give signTime alone, TextWithoutTime gives
     * creator, and ImageWithoutTime, an empty type or any other value give null. A per-user lookup
     * with no match also gives null.
     */
    public String getSignInfo(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignInfo(userId);
                }
            }
            return null;
        }
        if (TextUtils.isEmpty(signType)) {
            return null;
        }
        String signInfo = null;
        if (signType.equals("Text")) {
            signInfo = creator + " " + signTime;
        } else if (signType.equals("Image")) {
            signInfo = signTime;
        } else if (signType.equals("TextWithoutTime")) {
            signInfo = creator;
        } else {
            if (signType.equals("ImageWithoutTime")) {
                return null;
            }
            if (signType.equals("Time")) {
                return signTime;
            }
        }
        return signInfo;
    }

    public Bitmap getSignPic(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignPic(userId);
                }
            }
        } else {
            return signPic;
        }
        return null;
    }

    /**
     * Falls back to the text font of the same user when no signature font is stored.
     */
    public String getSignFontName(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignFontName(userId);
                }
            }
        } else {
            if (TextUtils.isEmpty(signFontName)) {
                return getFontName(userId);
            }
            return signFontName;
        }
        return null;
    }

    /**
     * Unlike the other signature getters, a per-user lookup without a match returns this model's
     * own size instead of zero or null.
     */
    public float getSignFontSize(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignFontSize(userId);
                }
            }
        } else {
            return signFontSize;
        }
        return signFontSize;
    }

    /**
     * Returns 0 on the per-user path when no child matches.
     */
    public long getSignResId(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignResId(userId);
                }
            }
        } else {
            return signResId;
        }
        return 0;
    }

    /**
     * When no signature-specific bold value is stored, the text bold state for the same user is
     * used; a per-user lookup without a matching child gives false.
     */
    public boolean isSignBold(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isSignBold(userId);
                }
            }
        } else {
            if (isSignBold == null) {
                return isBold(userId);
            }
            return isSignBold;
        }

        return false;
    }

    public boolean isSignItalic(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isSignItalic(userId);
                }
            }
        } else {
            if (isSignItalic == null) {
                return isItalic(userId);
            }
            return isSignItalic;
        }
        return false;
    }

    public boolean isSignSingleLine(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.isSignSingleLine(userId);
                }
            }
        } else {
            return isSignSingleLine;
        }
        return false;
    }

    public int getSignFontColor(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getSignFontColor(userId);
                }
            }
        } else {
            return signFontColor;
        }
        return 0;
    }

    /**
     * Applies a new signature style for one user: showuserinfo becomes 0 for an empty type and 1
     * otherwise, then type, colour, name or picture, and time are stored. On a multi-sign model
     * with a user id, both the showuserinfo write and the rest are routed to every matching child,
     * while the modified flag is still set on this model.
     */
    public void modifySignName(String userId, String signType, int signFontColor, String signName,
                               Bitmap bitmap, RectF rect, String timeFormat) {
        if (TextUtils.isEmpty(signType)) {
            setShowuserinfo(userId, 0);
        } else {
            setShowuserinfo(userId, 1);
        }
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.modifySignName(userId, signType, signFontColor, signName, bitmap, rect, timeFormat);
                }
            }
        } else {
            setSignType(userId, signType);
            setSignFontColor(userId, signFontColor);
            if (!TextUtils.isEmpty(signType)) {
                // Text, TextWithoutTime and Time store signName as the creator; every other
                // non-empty type stores only a picture, and only for the two image types.
                if (!"Text".equals(signType) && !"TextWithoutTime".equals(signType) && !"Time".equals(signType)) {
                    // A null or recycled bitmap, or a null rect, skips the picture update without
                    // error, leaving any earlier picture and rectangle in place.
                    if (("Image".equals(signType) || "ImageWithoutTime".equals(signType)) && bitmap != null
                            && !bitmap.isRecycled() && rect != null) {
                        // 按图片宽高比适配到给定范围内
                        float picRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                        float rectRatio = rect.width() / rect.height();
                        float picWidth;
                        float picHeight;
                        // Fits the picture inside rect keeping its aspect: a 200 by 100 bitmap in
                        // a 100 by 100 rect is relatively wider, so it becomes 100 by 50, while a
                        // 100 by 200 bitmap becomes 50 by 100. The last branch is reached only
                        // when a ratio is NaN, such as for a zero-by-zero rectangle, and yields a
                        // zero size.
                        if (picRatio > rectRatio) {
                            picWidth = rect.width();
                            picHeight = picWidth / picRatio;
                        } else if (picRatio == rectRatio) {
                            picWidth = rect.width();
                            picHeight = rect.height();
                        } else if (picRatio < rectRatio) {
                            picWidth = rect.height() * picRatio;
                            picHeight = rect.height();
                        } else {
                            picHeight = 0;
                            picWidth = 0;
                        }
                        // Only the fitted size is kept; the stored rectangle starts at the origin,
                        // not at rect's position.
                        RectF picRect = new RectF(0, 0, picWidth, picHeight);
                        setSignPic(userId, bitmap);
                        setSignRectF(userId, picRect);
                    }
                } else {
                    // For Time the name is still stored, though getSignInfo shows only the time
                    // for that type.
                    setSignName(userId, signName);
                }
                // Every non-empty type except the two WithoutTime ones gets the current time
                // formatted with timeFormat; SimpleDateFormat throws IllegalArgumentException for
                // an invalid pattern.
                if (!"TextWithoutTime".equals(signType) && !"ImageWithoutTime".equals(signType)) {
                    setSignTime(userId, new SimpleDateFormat(timeFormat).format(new Date(System.currentTimeMillis())));
                }
            }
        }
        setModify(true);
    }

    public void setSignName(String userId, String signName) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignName(userId, signName);
                }
            }
        } else {
            // Storing the signature name overwrites creator, so getCreator reports the new name
            // afterwards.
            this.creator = signName;
        }
    }

    public void setSignTime(String userId, String signTime) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignTime(userId, signTime);
                }
            }
        } else {
            this.signTime = signTime;
        }
    }

    /**
     * The literal string "null" becomes an empty type so that getShowuserinfo and getSignInfo
     * treat it as no signature.
     */
    public void setSignType(String userId, String signType) {
        if (("null").equals(signType)) {
            signType = "";
        }
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignType(userId, signType);
                }
            }
        } else {
            this.signType = signType;
        }
    }

    /**
     * Keeps its own copy: the old picture goes to OfdUtils.recycleBitmap, then a new bitmap of the
     * same size and config receives a drawn copy of signPic, so the caller keeps ownership of the
     * bitmap passed in. A null signPic throws NullPointerException on this path.
     */
    public void setSignPic(String userId, Bitmap signPic) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignPic(userId, signPic);
                }
            }
        } else {
            OfdUtils.recycleBitmap(this.signPic);
            this.signPic = Bitmap.createBitmap(signPic.getWidth(), signPic.getHeight(), signPic.getConfig());
            Canvas canvas = new Canvas(this.signPic);
            canvas.drawBitmap(signPic, 0, 0, null);
        }
    }

    public void setSignRectF(String userId, RectF rect) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignRectF(userId, rect);
                }
            }
        } else {
            this.signRectF = rect;
        }
    }

    public void setSignFontName(String userId, String signFontName) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignFontName(userId, signFontName);
                }
            }
        } else {
            this.signFontName = signFontName;
        }
    }

    public void setSignFontSize(String userId, float signFontSize) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignFontSize(userId, signFontSize);
                }
            }
        } else {
            this.signFontSize = signFontSize;
        }
    }

    public void setSignResId(String userId, long signResId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignResId(userId, signResId);
                }
            }
        } else {
            this.signResId = signResId;
        }
    }

    public void setSignBold(String userId, boolean signBold) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignBold(userId, signBold);
                }
            }
        } else {
            this.isSignBold = signBold;
        }
    }

    public void setSignItalic(String userId, boolean signItalic) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignItalic(userId, signItalic);
                }
            }
        } else {
            this.isSignItalic = signItalic;
        }
    }

    public void setSignSingleLine(String userId, boolean isSignSingleLine) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignSingleLine(userId, isSignSingleLine);
                }
            }
        } else {
            this.isSignSingleLine = isSignSingleLine;
        }
    }

    public void setSignFontColor(String userId, int signFontColor) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setSignFontColor(userId, signFontColor);
                }
            }
        } else {
            this.signFontColor = signFontColor;
        }
    }

    /**
     * Raw stored flag, without the signType override that getShowuserinfo() applies; 0 when the
     * per-user lookup finds no child.
     */
    public int getShowuserinfo(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getShowuserinfo(userId);
                }
            }
        } else {
            return showuserinfo;
        }
        return 0;
    }

    public void setShowuserinfo(String userId, int showuserinfo) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    temp.setShowuserinfo(userId, showuserinfo);
                }
            }
        } else {
            this.showuserinfo = showuserinfo;
        }
    }

    public void setResetEqualText(boolean isEqual) {
        this.isResetEqualText = isEqual;
    }

    public boolean isResetEqualText() {
        return this.isResetEqualText;
    }

    /**
     * Rebuilds the text using the first fragment's style when fragments exist, otherwise the
     * cached style, so replacing the text keeps the current look.
     */
    public void setTextContent(String userId, String text) {
        if (textFragments != null && textFragments.size() > 0) {
            TextFragment fragment = textFragments.get(0);
            setTextContent(userId, text, fragment.getFontName(),
                    fragment.getFontSize(), fragment.getFontColor(),
                    fragment.getBackgroundColor(), fragment.isFontItalic(),
                    fragment.isFontBold(),fragment.isFontUnderline());
        } else {
            setTextContent(userId, text, fontName,
                    fontSize, fontColor,
                    bgColor, isItalic,
                    isBold,isUnderLine);
        }
    }

    /**
     * Appends a new mode 33 child for userId on every call without checking for an existing child
     * of that user; per-user getters stop at the first match, so the earliest child for a user is
     * the one they read.
     */
    public void setOwnerTextContentMulti(String userId,String text){
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            AnnotationModel child = new AnnotationModel(page, 33, 0, 0, radio, null, userId, null);
            child.setDocIndex(docIndex);
            child.setMultisign(0);
            child.setFixPosition(1);
            child.setFixSize(1);
            child.setNoSave(false);
            child.setTextMode(AnnotationModel.TEXT_AREA_TEXT_AUTO);
            child.setTextContent(userId,text, fontName, fontSize, fontColor, bgColor, isItalic, isBold,isUnderLine);
            child.setParentAnnot(this);
            signChilds.add(child);
        }
    }

    /**
     * Adds a child without a user id that carries the given text and style, and copies this
     * model's showuserinfo into it. When that flag is 1 the child also gets the Time signature
     * type, the given signTime and the text's font size and colour, so getSignInfo on the child
     * returns signTime.
     */
    public void setOwnerTextContentMulti(String signTime, String content, String fontName, float fontSize,
                                         int fontColor, int bgColor, boolean isStroke, boolean isItalic,
                                         boolean isBold, boolean isUnderLine) {
        // With multisign other than 1 the call does nothing.
        if (multisign == 1) {
            AnnotationModel child = new AnnotationModel(page, 33, 0, 0, radio, null, null, null);
            child.setDocIndex(docIndex);
            child.setMultisign(0);
            child.setFixPosition(1);
            child.setFixSize(1);
            child.setNoSave(false);
            // Uses the parent's getShowuserinfo(), which already reports 1 whenever the parent has
            // a signature type.
            child.setShowuserinfo(null, getShowuserinfo());
            child.setTextMode(AnnotationModel.TEXT_AREA_TEXT_AUTO);
            child.setTextContent(null, content, fontName, fontSize, fontColor, bgColor, isItalic, isBold, isUnderLine);
            child.setTextStroke(null, isStroke);
            if (getShowuserinfo() == 1) {
                child.setSignType("Time");
                child.setSignTime(signTime);
                child.setSignFontSize(fontSize);
                child.setSignFontColor(fontColor);
            }
            child.setParentAnnot(this);
            signChilds.add(child);
        }
    }

    /**
     * For a multi-sign model with a user id, the text goes to the first matching child, created as
     * a mode 27 child when missing; since that child has multisign 0, the recursive call takes the
     * plain path.
     */
    public void setTextContent(String userId, String content, String fontName, float fontSize, int fontColor, int bgColor, boolean isItalic, boolean isBold, boolean isUnderLine) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            AnnotationModel child = null;
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    child = temp;
                    break;
                }
            }
            if (child == null) {
                child = new AnnotationModel(page, 27, 0, 0, radio, null, userId, null);
                child.setDocIndex(docIndex);
                child.setMultisign(0);
                child.setFixPosition(1);
                child.setFixSize(1);
                child.setNoSave(false);
                child.setTextMode(AnnotationModel.TEXT_AREA_TEXT_AUTO);
                child.setParentAnnot(this);
                signChilds.add(child);
            }
            child.setTextContent(userId, content, fontName, fontSize, fontColor, bgColor, isItalic, isBold, isUnderLine);
            return;
        }
        // Each line becomes one fragment with the given style and its line number as block index,
        // so ab, a newline, then cd gives two fragments in blocks 0 and 1. String.split drops
        // trailing empty strings, so text ending in a newline gains no empty last line, while a
        // leading newline gives an empty first line.
        if (!TextUtils.isEmpty(content)) {
            String[] contents = content.split("\n");
            List<TextFragment> fragments = new ArrayList<TextFragment>();
            for (int i = 0; i < contents.length; i++) {
                TextFragment fragement = new TextFragment();
                fragement.setContent(contents[i]);
                fragement.setFontSize(fontSize);
                fragement.setFontBold(isBold);
                fragement.setBlockIndex(i);
                fragement.setFontUnderline(isUnderLine);
                fragement.setFontItalic(isItalic);
                fragement.setFontColor(fontColor);
                fragement.setBackgroundColor(bgColor);
                fragement.setFontName(fontName);
                fragments.add(fragement);
            }
            setFragments(fragments);
            // This overload has no stroke parameter, so the stored stroke flag is re-applied,
            // which also sets the editor cursor to match it.
            setTextStroke(isStroke);
        } else {
            // Empty or null text clears the fragments; the style arguments are then ignored and
            // the cached style is kept.
            textFragments.clear();
        }
    }
    /**
     * Same find-or-create routing as the overload above; on the plain path a null list is ignored
     * by setFragments, but the stroke flag is still applied.
     */
    public void setTextContent(String userId, List<TextFragment> content,boolean isStroke) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            AnnotationModel child = null;
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    child = temp;
                    break;
                }
            }
            if (child == null) {
                child = new AnnotationModel(page, 27, 0, 0, radio, null, userId, null);
                child.setDocIndex(docIndex);
                child.setMultisign(0);
                child.setFixPosition(1);
                child.setFixSize(1);
                child.setNoSave(false);
                child.setTextMode(AnnotationModel.TEXT_AREA_TEXT_AUTO);
                child.setParentAnnot(this);
                signChilds.add(child);
            }
            child.setTextContent(userId, content,isStroke);
            return;
        }
        setFragments(content);
        setTextStroke(isStroke);
    }

    /**
     * Returns an empty string, not null, when a multi-sign lookup finds no child.
     */
    public String getTextContent(String userId) {
        if (multisign == 1 && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < signChilds.size(); i++) {
                AnnotationModel temp = signChilds.get(i);
                if (OfdUtils.equalsOrBothEmpty(temp.getUserId(), userId)) {
                    return temp.getTextContent();
                }
            }
        } else {
            return getTextContent();
        }
        return "";
    }

    public void setOfdAction(OFDAction ofdAction) {
        this.ofdAction = ofdAction;
    }

    public OFDAction getOfdAction() {
        return this.ofdAction;
    }

    private OFDAction ofdAction;

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public OFDRectF getGisBoundary() {
        return gisBoundary;
    }

    public void setGisBoundary(OFDRectF gisBoundary) {
        this.gisBoundary = gisBoundary;
    }

    /**
     * False when no GIS boundary is set; otherwise the answer is whatever OfdUtils.ofdRectsOverlap
     * reports for the two rectangles.
     */
    public boolean equalGisBoundary(OFDRectF rectF) {
        return gisBoundary != null && OfdUtils.ofdRectsOverlap(gisBoundary, rectF);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public NoteView getStickyView() {
        return stickyView;
    }

    public void setStickyView(NoteView stickyView) {
        this.stickyView = stickyView;
    }

    public boolean isTopSticky() {
        return isTopSticky;
    }

    public void setTopSticky(boolean isTopSticky) {
        this.isTopSticky = isTopSticky;
    }

    public boolean isLongPress() {
        return longPress;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public AnnotationModel getParentAnnot() {
        return parentAnnot;
    }

    public void setParentAnnot(AnnotationModel parentAnnot) {
        this.parentAnnot = parentAnnot;
    }

    /**
     * Set on every child this class creates, linking the child back to the multi-sign model that
     * holds it in signChilds.
     */
    private AnnotationModel parentAnnot;

    private String sealId;

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String signatureId) {
        this.sealId = signatureId;
    }

    public int getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(int signatureId) {
        this.signatureId = signatureId;
    }

    private boolean isSaving;
    /**
     * isSaving is read and written only inside blocks synchronized on this lock, so a value set on
     * one thread is seen by a later reader on another thread.
     */
    private Object saveingLock = new Object();

    public boolean isSaving() {
        synchronized (saveingLock) {
            return this.isSaving;
        }
    }

    public void setSaving(boolean saveing) {
        synchronized (saveingLock) {
            this.isSaving = saveing;
        }
    }

    public boolean isNoSave() {
        return noSave;
    }

    public void setNoSave(boolean noSave) {
        this.noSave = noSave;
    }

    public boolean isTopDraw() {
        return this.topDraw;
    }

    public void setTopDraw(boolean b) {
        this.topDraw = b;
    }

    private boolean topDraw = false;

    private List<Integer> pages; // 多页注释标记

    public List<Integer> getPages() {
        return pages;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean isConnecting) {
        this.isConnecting = isConnecting;
    }

    public boolean isNoRecovery() {
        return noRecovery;
    }

    public void setNoRecovery(boolean noRecovery) {
        this.noRecovery = noRecovery;
    }

    private double tempTheta; // 缓存原有旋转角度
    // 缓存原有范围
    private OFDRectF temBoundary;
    private int tempPage; // 用于恢复时
    // 一个临时缓存
    private float temPointX, temPointY;

    public float getTemPointX() {
        return temPointX;
    }

    public void setTemPointX(float temPointX) {
        this.temPointX = temPointX;
    }

    public float getTemPointY() {
        return temPointY;
    }

    public void setTemPointY(float temPointY) {
        this.temPointY = temPointY;
    }

    private OFDRectF temNoteBoundary;

    private boolean isTempChange = false;
    private int tempOperationPoint = -1; // 临时被改动的范围点位

    /**
     * Holds -1 outside an edit session: exitTemp resets it, and openTemp stores the operation
     * point the caller passes in.
     */
    public int getTempOperationPoint() {
        return this.tempOperationPoint;
    }

    /**
     * 开始操作注释
     * 0 将各类信息保存至 temp里面
     * 1 置isTempChange
     */
    public void openTemp(int operationPoint) {
        isTempChange = true;
        // 范围信息
        tempPage = page;
        tempOperationPoint = operationPoint;
        // The snapshot is a new OFDRectF built from the live boundary, and exitTemp builds the
        // live one back from it the same way, so boundary must be set before an edit session
        // starts.
        temBoundary = new OFDRectF(boundary);
        //
        tempListOperationPoints.clear();
        // The list holds the same RectF objects as listOperationPoints, since addAll copies
        // references only; a change made to one of those rectangles shows in both lists.
        tempListOperationPoints.addAll(listOperationPoints);

        tempTheta = theta;
        tempRotateCenterX = rotateCenterX;
        tempRotateCenterY = rotateCenterY;
        //
        if (noteBoundary != null) {
            // The note-box snapshot is taken only when a note boundary exists; otherwise
            // temNoteBoundary keeps whatever it held before.
            temNoteBoundary = new OFDRectF(noteBoundary);
        }
        //
        temPointX = pointX;
        temPointY = pointY;

        //
        if (this.noteBoxStart != null) {
            tempNoteBoxStart = new PointF(noteBoxStart.x, noteBoxStart.y);
        }
        if (this.noteBoxCenter != null) {
            tempNoteBoxCenter = new PointF(noteBoxCenter.x, noteBoxCenter.y);
        }

    }

    /**
     * Undoes an edit begun by openTemp by writing the snapshot back; without an open session it
     * returns at once, so calling it twice restores only once.
     */
    public void exitTemp() {
        if (!isTempChange) {
            return;
        }
        //恢复页码
        page = tempPage;
        //恢复boundary
        if (temBoundary != null) {
            this.boundary = new OFDRectF(temBoundary);
        }
        //恢复角度
        theta = tempTheta;
        //
        isTempChange = false;
        //恢复被改动点位
        tempOperationPoint = -1;
        //
        temBoundary = null;
        tempListOperationPoints.clear();
        rotateCenterX = tempRotateCenterX;
        rotateCenterY = tempRotateCenterY;
        if (temNoteBoundary != null) {
            noteBoundary = new OFDRectF(temNoteBoundary);
        }
        pointX = temPointX;
        pointY = temPointY;
        if (this.tempNoteBoxStart != null) {
            noteBoxStart = new PointF(tempNoteBoxStart.x, tempNoteBoxStart.y);
        }
        if (this.tempNoteBoxCenter != null) {
            noteBoxCenter = new PointF(tempNoteBoxCenter.x, tempNoteBoxCenter.y);
        }
    }

    public void setTempRotateCenterX(float tempRotateCenterX) {
        this.tempRotateCenterX = tempRotateCenterX;
    }

    public void setTempRotateCenterY(float tempRotateCenterY) {
        this.tempRotateCenterY = tempRotateCenterY;
    }

    public float getTempRotateCenterX() {
        return this.tempRotateCenterX;
    }

    public float getTempRotateCenterY() {
        return this.tempRotateCenterY;
    }

    public OFDRectF getTemBoundary() {
        return temBoundary;
    }

    public void setTemBoundary(OFDRectF temBoundary) {
        this.temBoundary = temBoundary;
    }

    public PointF getTempNoteBoxStart() {
        return tempNoteBoxStart;
    }

    public void setTempNoteBoxStart(PointF startPoint) {
        this.tempNoteBoxStart = startPoint;
    }

    public PointF getTempNoteBoxCenter() {
        return tempNoteBoxCenter;
    }

    public void setTempNoteBoxCenter(PointF centerPoint) {
        this.tempNoteBoxCenter = centerPoint;
    }

    public double getTempTheta() {
        return tempTheta;
    }

    public void setTempTheta(double tempTheta) {
        this.tempTheta = tempTheta;
    }

    public List<RectF> getTempListOperationPoints() {
        return tempListOperationPoints;
    }

    public boolean isTempChange() {
        return isTempChange;
    }

    public OFDRectF getTemNoteBoundary() {
        return temNoteBoundary;
    }

    public void setTemNoteBoundary(OFDRectF temNoteBoundary) {
        this.temNoteBoundary = temNoteBoundary;
    }

    public int getTempPage() {
        return tempPage;
    }

    public void setTempPage(int tempPage) {
        this.tempPage = tempPage;
    }

    public OFDRectF getNoteBoundary() {
        return noteBoundary;
    }

    public void setNoteBoundary(OFDRectF noteBoundary) {
        this.noteBoundary = noteBoundary;
    }

    public PointF getNoteBoxStart() {
        return noteBoxStart;
    }

    public void setNoteBoxStart(PointF noteBoxStart) {
        this.noteBoxStart = noteBoxStart;
    }

    public PointF getNoteBoxCenter() {
        return noteBoxCenter;
    }

    public void setNoteBoxCenter(PointF noteBoxCenter) {
        this.noteBoxCenter = noteBoxCenter;
    }

    public double getGisCurrentDistance() {
        return gisCurrentDistance;
    }

    public void setGisCurrentDistance(double gisCurrentDistance) {
        this.gisCurrentDistance = gisCurrentDistance;
    }

    public double getGisArea() {
        return gisArea;
    }

    public void setGisArea(double gisArea) {
        this.gisArea = gisArea;
    }

    /**
     * 重置批注框按钮的响应范围
     */
    public void resetNoteButtonList() {
        noteButtonList[0] = null;
        noteButtonList[1] = null;
        noteButtonList[2] = null;
        noteButtonList[3] = null;
        noteButtonList[4] = null;
        noteButtonList[5] = null;
    }

    private RectF[] noteButtonList = new RectF[6];

    public RectF[] getNoteButtonList() {
        return noteButtonList;
    }

    private double gitLastDistance;

    /**
     * Per-user children consulted by every userId accessor when multisign is 1; the text-content
     * methods append to this list, and setSignChilds swaps the whole list out.
     */
    private List<AnnotationModel> signChilds = new ArrayList<AnnotationModel>();

    public List<AnnotationModel> getSignChilds() {
        return signChilds;
    }

    public void setSignChilds(List<AnnotationModel> signChilds) {
        this.signChilds = signChilds;
    }

    public void setGitLastDistance(double distance) {
        this.gitLastDistance = distance;
    }

    public double getGitLastDistance() {
        return this.gitLastDistance;
    }

    private double gisCurrentDistance;
    private double gisArea;

    public double[] getGisDirction() {
        return gisDirction;
    }

    public void setGisDirction(double[] gisDirction) {
        this.gisDirction = gisDirction;
    }

    private double[] gisDirction;
    private double gisLon, gisLat, gisHeight;

    public void setGisLon(double gisLon) {
        this.gisLon = gisLon;
    }

    public double getGisLon() {
        return this.gisLon;
    }

    public void setGisLat(double gisLat) {
        this.gisLat = gisLat;
    }

    public double getGisLat() {
        return this.gisLat;
    }

    public void setGisHeight(double gisHeight) {
        this.gisHeight = gisHeight;
    }

    public double getGisHeight() {
        return this.gisHeight;
    }
}
