/*
 * Models one annotation with type and subtype strings drawn from the constants below, an ID,
 * flags, a boundary, a string-to-string parameter map and appearance units. @SerializedName gives
 * most fields their Gson names. addParameter creates the parameter map on first use, and typed
 * getters read it, falling back to false, 0 or null when the map, the key or a parsable value is
 * missing. copy deep-copies through Java serialization and returns null if that fails; PageIndex
 * and docIndex are carried into the copy.
 */
package com.dorvador.ofdview.document.models;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OFDAnnotation implements Serializable {

    /************** annotation type constants *****************/
    public static final String SUBTYPE_NONE = "None";
    public static final String SUBTYPE_OVAL = "Oval";
    public static final String SUBTYPE_ARROW = "Arrow";
    public static final String SUBTYPE_FREETEXT = "FreeText";
    public static final String SUBTYPE_REPLACE = "Replace";
    public static final String SUBTYPE_NOTE = "StickyNote";
    public static final String SUBTYPE_NOTE_BOX = "NoteBox";
    public static final String SUBTYPE_RECTANGLE = "Rectangle";
    public static final String SUBTYPE_PURPOSE = "Purpose";
    public static final String SUBTYPE_LINE = "Line";
    public static final String SUBTYPE_PEN_PATH = "Tablet";
    public static final String SUBTYPE_PICTURE = "Picture";
    public static final String SUBTYPE_EXCHANGE = "Exchange";
    public static final String SUBTYPE_POPUP = "Popup";
    public static final String SUBTYPE_CHAPTER = "Chapter";
    public static final String SUBTYPE_STAMP = "Stamp";

    /**
     * These markup subtypes share their string values with the TYPE_ constants of the same name,
     * so a value alone does not tell whether it came from the type or the subtype field.
     */
    public static final String SUBTYPE_HIGHLIGHT = "Highlight";
    public static final String SUBTYPE_UNDERLINE = "Underline";
    public static final String SUBTYPE_SQUIGGLY = "Squiggly";
    public static final String SUBTYPE_PENCIL = "Pencil";
    public static final String SUBTYPE_STRIKEOUT = "Strikeout";

    /**
     * 修订类型
     */
    public static final String SUBTYPE_REVISETION_ADD = "AddRevisions";
    public static final String SUBTYPE_REVISETION_DEL = "DelRevisions";
    public static final String SUBTYPE_REVISETION_MOVE_IN = "MovedIn";
    public static final String SUBTYPE_REVISETION_MOVE_OUT = "Movedout";
    /**
     * Same string as SUBTYPE_REPLACE, and SUBTYPE_REVISETION_INSERT equals SUBTYPE_INSERTLINE, so
     * comparisons on the value cannot tell these pairs apart.
     */
    public static final String SUBTYPE_REVISETION_REPLACE = "Replace";
    public static final String SUBTYPE_REVISETION_RECT_HIGHLIGHT = "RectHighlight";
    public static final String SUBTYPE_REVISETION_INSERT = "InsertLine";


    public static final String TYPE_LINK = "Link";
    public static final String TYPE_HIGHLIGHT = "Highlight";
    public static final String TYPE_UNDERLINE = "Underline";
    public static final String TYPE_PENCIL = "Pencil";
    public static final String TYPE_SQUIGGLY = "Squiggly";
    public static final String TYPE_STRIKEOUT = "Strikeout";

    public static final String TYPE_SEAL = "Seal";
    public static final String TYPE_WATERMARK = "Watermark";
    public static final String TYPE_PRESEAL = "Presal";
    public static final String TYPE_PATH = "Path";
    public static final String TYPE_STAMP = "Stamp";
    public static final String TYPE_UNKNOWN = "Unknown";
    public static final String TYPE_SIGNATRUEPEN = "SignaturePen";


    //补充的形状
    public static final String SHAPE_RECTANGLE = "0";
    /**
     * Shape codes are the strings "0" to "4", not ints, so they must be compared as strings.
     */
    public static final String SHAPE_OVAL = "1";
    public static final String SHAPE_LINE = "2";
    public static final String SHAPE_ARROW = "3";
    public static final String SHAPE_INSERT = "4";
    public static final String SUBTYPE_INSERTLINE="InsertLine";
    public static final String SUBTYPE_SIGN_NAME="SignName";
    @SerializedName("Type")
    private String type ; //注释类型
    /**
     * subtype starts as SUBTYPE_NONE rather than null; visible and print start true and the other
     * flags false.
     */
    @SerializedName("SubType")
    private String subtype = SUBTYPE_NONE; //注释子类型
    @SerializedName("ID")
    private long id; //注释ID
    @SerializedName("Creator")
    private String creator;
    @SerializedName("ModDate")
    private String lastModDate ;
    @SerializedName("Visible")
    private boolean visible = true;
    @SerializedName("Print")
    private boolean print = true;
    @SerializedName("NoZoom")
    private boolean noZoom;
    @SerializedName("NoRotate")
    private boolean noRotate ;
    @SerializedName("ReadOnly")
    private boolean readOnly ;
    @SerializedName("RunTime")
    private boolean runTime ;
    @SerializedName("Remark")
    private String remark ;
    private OFDRectF Boundary;


    @SerializedName("Parameters")
    private HashMap<String, String> parameters;
    @SerializedName("Appearance")
    private List<GraphicUnit> appearance;

    private int PageIndex;
    private int docIndex;
    @Expose
    private String formatText;  // 注释的文本。针对批注
    @Expose
    private String textContent; //多媒体注释的文字内容。例如：便签。
    private boolean IsSignature;


    /**
     * A fresh annotation has a null map until this or setParameters runs; an existing key is
     * overwritten.
     */
    public void addParameter(String key, String value){
        if(parameters == null){
            parameters = new HashMap<>();
        }
        parameters.put(key,value);
    }

    //深复制
    public OFDAnnotation copy() {
        // Every object reachable from this one, including the boundary, appearance units and map,
        // must be Serializable; otherwise writeObject throws NotSerializableException, which is
        // caught, and null is returned.
        OFDAnnotation copyAnnotation = null;
        try {
            // 写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(this);

            // 分配内存，写入原始对象，生成新对象
            ByteArrayInputStream bis = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            // 返回新对象
            copyAnnotation = (OFDAnnotation) ois.readObject();
            // Page and document index are set again on the copy from this object's values.
            copyAnnotation.setPage(PageIndex);
            copyAnnotation.setDocIndex(docIndex);
        }catch (IOException | ClassNotFoundException e){
            // Failures are only printed, so callers must handle a null result.
            e.printStackTrace();
        }
        return copyAnnotation;
    }


    public List<GraphicUnit> getAppearance() {
        return appearance;
    }

    public boolean getBooleanParameter(String key){
        try {
            // parseBoolean never throws: a missing key gives false, and only "true" in any letter
            // case gives true.
            return parameters == null ? false : Boolean.parseBoolean(parameters.get(key));
        } catch (Exception e) {
        }
        return false;
    }

    public OFDRectF getBoundary() {
        return Boundary;
    }

    public int getColorParameter(String key){
        try {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; a missing key or
            // malformed text is caught and yields 0, which is also the value of fully transparent
            // black, so 0 cannot reliably signal failure.
            return (parameters == null) ? 0 : Color.parseColor(parameters.get(key));
        } catch (Exception e) {
        }
        return 0;
    }

    public String getCreator() {
        return creator;
    }

    public int getDocIndex() {
        return docIndex;
    }


    /**
     * A missing key makes parsing throw, which is caught, so a null map, an absent key and
     * unparsable text all give 0; for example "1.5" gives 1.5 and "abc" gives 0. The float, int
     * and long getters follow the same pattern.
     */
    public double getDoubleParameter(String key) {
        try {
            return parameters == null ? 0 : Double.parseDouble(parameters.get(key));
        } catch (Exception e) {
        }
        return 0;
    }

    public float getFloatParameter(String key) {
        try {
            return parameters == null ? 0 : Float.parseFloat(parameters.get(key));
        } catch (Exception e) {
        }
        return 0;
    }

    public String getFormatText() {
        return formatText;
    }

    public long getId() {
        return id;
    }

    /**
     * parseInt rejects decimals, so "2.0" returns 0 here while getFloatParameter would give 2.0.
     */
    public int getIntParameter(String key) {
        try {
            return parameters == null ? 0 : Integer.parseInt(parameters.get(key));
        } catch (Exception e) {
        }
        return 0;
    }

    public String getLastModDate() {
        return lastModDate;
    }

    /**
     * Text outside the long range also fails to parse and returns 0.
     */
    public long getLongParameter(String key) {
        try {
            return parameters == null ? 0 : Long.parseLong(parameters.get(key));
        } catch (Exception e) {
        }
        return 0;
    }

    public int getPage() {
        return PageIndex;
    }

    /**
     * Returns the live map, or null; changes to it change this annotation.
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public String getRemark() {
        return remark;
    }

    public String getStringParameter(String key){
        // Null both when no map exists and when the key is absent.
        return parameters == null ? null : parameters.get(key);
    }

    public String getSubtype() {
        return subtype;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getType() {
        return type;
    }

    public boolean isNoRotate() {
        return noRotate;
    }

    public boolean isNoZoom() {
        return noZoom;
    }

    public boolean isPrint() {
        return print;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRunTime() {
        return runTime;
    }


    public boolean isSignature() {
        return IsSignature;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAppearance(List<GraphicUnit> appearance) {
        this.appearance = appearance;
    }

    public void setBoundary(OFDRectF boundary) {
        Boundary = boundary;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModDate(String lastModDate) {
        this.lastModDate = lastModDate;
    }

    public void setNoRotate(boolean noRotate) {
        this.noRotate = noRotate;
    }

    public void setNoZoom(boolean noZoom) {
        this.noZoom = noZoom;
    }

    public void setPage(int page) {
        PageIndex = page;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRunTime(boolean runTime) {
        this.runTime = runTime;
    }

    public void setSignature(boolean signature) {
        IsSignature = signature;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Prints noZoom under the label "zoom" and noRotate under "rotate", so "zoom=true" means
        // zooming is off; docIndex, remark and the two text fields are left out.
        return "OFDAnnotation{" +
                "page=" + PageIndex +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", id=" + id +
                ", creator='" + creator + '\'' +
                ", lastModDate='" + lastModDate + '\'' +
                ", visible=" + visible +
                ", print=" + print +
                ", zoom=" + noZoom +
                ", rotate=" + noRotate +
                ", readOnly=" + readOnly +
                ", runTime=" + runTime +
                ", Boundary=" + Boundary +
                ", parameters=" + parameters +
                ", appearance=" + appearance +
                '}';
    }
}
