/*
 * Describes one page annotation: type and subtype strings chosen from the constants below, a
 * boundary rectangle, display and edit flags, and a free-form map of string parameters. Callers
 * store parameters with addParameter or setParameters. They read them back through typed getters
 * that parse the stored string and fall back to null, 0 or false when the map, the key or a
 * parsable format is missing. copy produces a separate object by writing this instance to an
 * in-memory object stream and reading it back.
 */
package com.dorvador.api.model;

import android.graphics.Color;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class OFDAnnot implements Serializable {

	/**
	 * The type field starts as null, not as this constant, so an unset type and an unknown one are
	 * different values.
	 */
	public static final String TYPE_UNKNOWN = "Unknown";
	/**
	 * 基于文本的注释
	 */
	public static final String TYPE_HIGHLIGHT = "Highlight";
	public static final String TYPE_UNDERLINE = "Underline";
	public static final String TYPE_STRIKEOUT = "Strikeout";
	public static final String TYPE_SQUIGGLY = "Squiggly";    // 波浪线
	public static final String TYPE_LINK = "Link";
	public static final String TYPE_STAMP = "Stamp";
	public static final String TYPE_SEAL = "Seal";          // 印章区域
	public static final String TYPE_PRESEAL = "Presal";          // 签章预留区域
	public static final String TYPE_SIGNATRUEPEN = "SignaturePen";
	public static final String TYPE_WATERMARK = "Watermark";
	// 基于图纸的注释
	public static final String TYPE_PENCIL = "Pencil";
	public static final String TYPE_PATH = "Path";
	public static final String SUBTYPE_STAMP = "Stamp";
	public static final String SUBTYPE_LINE = "Line";
	public static final String SUBTYPE_OVAL = "Oval";
	public static final String SUBTYPE_RECTANGLE = "Rectangle";
	public static final String SUBTYPE_ARROW = "Arrow";
	public static final String SUBTYPE_CHAPTER = "Chapter";
	public static final String SUBTYPE_FREETEXT = "FreeText";
	public static final String SUBTYPE_HIGHLIGHT = "Highlight";
	public static final String SUBTYPE_STRIKEOUT = "Strikeout";
	public static final String SUBTYPE_UNDERLINE = "Underline";
	public static final String SUBTYPE_SQUIGGLY = "Squiggly";
	public static final String SUBTYPE_REPLACE = "Replace";
	public static final String SUBTYPE_EXCHANGE = "Exchange";
	public static final String SUBTYPE_INSERTLINE = "InsertLine";
	public static final String SUBTYPE_NOTE = "StickyNote";
	public static final String SUBTYPE_PENCIL = "Pencil";
	public static final String SUBTYPE_PEN_PATH = "Tablet";
	public static final String SUBTYPE_NOTE_BOX = "NoteBox";
	public static final String SUBTYPE_PURPOSE = "Purpose";
	public static final String SUBTYPE_PICTURE = "Picture";
	public static final String SUBTYPE_POPUP = "Popup";
	public static final String SUBTYPE_SIGN_NAME = "SignName";
	public static final String SUBTYPE_NONE = "None";
	// 修订注释
	public static final String SUBTYPE_REVISETION_ADD = "AddRevisions";
	public static final String SUBTYPE_REVISETION_DEL = "DelRevisions";
	/**
	 * Same value as SUBTYPE_REPLACE, and REVISETION_INSERT shares InsertLine with
	 * SUBTYPE_INSERTLINE, so the subtype string alone cannot separate these revision kinds from
	 * the plain ones.
	 */
	public static final String SUBTYPE_REVISETION_REPLACE = "Replace";
	public static final String SUBTYPE_REVISETION_MOVE_IN = "MovedIn";
	public static final String SUBTYPE_REVISETION_MOVE_OUT = "Movedout";
	public static final String SUBTYPE_REVISETION_INSERT = "InsertLine";
	public static final String SUBTYPE_REVISETION_RECT_HIGHLIGHT = "RectHighlight";
	/**
	 * Shape codes are the numeric strings "0" to "4" and must be compared as strings, not as ints.
	 */
	public static final String SHAPE_RECTANGLE = "0";
	public static final String SHAPE_OVAL = "1";
	public static final String SHAPE_LINE = "2";
	public static final String SHAPE_ARROW = "3";
	public static final String SHAPE_INSERT = "4";

	/**
	 * Stays null until setBoundary is called; getBoundary hands out this same instance, so a
	 * caller who edits it changes the annotation.
	 */
	private RectF Boundary;
	private String type = null;
	private String subtype = SUBTYPE_NONE;
	private String creator = null;
	private String remark = null;
	private long id = 0;
	private String lastModDate = null;
	private boolean IsSignature = false;
	/**
	 * An annotation is visible and printable by default.
	 */
	private boolean visible = true;
	private boolean print = true;

	/**
	 * *注释Flag，取值根据注释类型决定
	 * *noZoom的含义为对应的注释不随着显示级别的缩放而缩放显示，让其始终保持与原大小比例
	 * *noRotate的含义为对应的注释不随着显示页面的旋转而旋转，让其始终保持在初始位置
	 */
	private boolean noZoom = false;
	private boolean noRotate = false;
	private boolean readOnly = false;
	private boolean runTime = false;

	/**
	 * Created lazily; it stays null until addParameter or setParameters supplies a map.
	 */
	private HashMap<String, String> parameters = null;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLastModDate() {
		return lastModDate;
	}

	public void setLastModDate(String lastModDate) {
		this.lastModDate = lastModDate;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public RectF getBoundary() {
		return Boundary;
	}

	/**
	 * Builds a new RectF on each call instead of editing the old one, so a rectangle returned
	 * earlier keeps its values; the coordinates are stored as given, not sorted.
	 */
	public void setBoundary(float left, float top, float right, float bottom) {
		Boundary = new RectF(left, top, right, bottom);
	}

	public boolean isNoZoom() {
		return noZoom;
	}

	public void setNoZoom(boolean noZoom) {
		this.noZoom = noZoom;
	}

	public boolean isNoRotate() {
		return noRotate;
	}

	public void setNoRotate(boolean noRotate) {
		this.noRotate = noRotate;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isRunTime() {
		return runTime;
	}

	/**
	 * 注释的hidden标识
	 *
	 * @param runTime 设置注释的runTime
	 */
	public void setRunTime(boolean runTime) {
		this.runTime = runTime;
	}

	public HashMap<String, String> getParameters() {
		return parameters;
	}

	/**
	 * Keeps the caller's map itself, so later edits by either side are seen by both; passing null
	 * removes all parameters.
	 */
	public void setParameters(HashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	/**
	 * The map is created on first use, and adding a name that already exists overwrites its
	 * earlier value.
	 */
	public void addParameter(String name, String value) {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		parameters.put(name, value);
	}

	/**
	 * 获取参数
	 *
	 * @param key 参数名
	 * @Return value
	 */
	public String getStringParameter(String key) {
		// Returns null both when no map exists and when the key is absent.
		if (parameters == null)
			return null;
		return parameters.get(key);
	}

	/**
	 * A missing key passes null to parseInt, which throws and yields 0, so "12" gives 12 while
	 * "12.5", "abc" and absent keys all give 0, indistinguishable from a stored "0".
	 */
	public int getIntParameter(String key) {
		try {
			if (parameters == null)
				return 0;
			return Integer.parseInt(parameters.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * parseBoolean never throws; only "true" in any letter case gives true, so "yes", "1" and a
	 * missing key all give false.
	 */
	public boolean getBooleanParameter(String key) {
		try {
			if (parameters == null)
				return false;
			return Boolean.parseBoolean(parameters.get(key));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A missing key makes parseFloat throw NullPointerException, which the catch turns into 0;
	 * "1.5" gives 1.5.
	 */
	public float getFloatParameter(String key) {
		try {
			if (parameters == null)
				return 0;
			return Float.parseFloat(parameters.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public double getDoubleParameter(String key) {
		try {
			if (parameters == null)
				return 0d;
			return Double.parseDouble(parameters.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Decimal text such as "3.0" fails parseLong and returns 0.
	 */
	public long getLongParameter(String key) {
		try {
			if (parameters == null)
				return 0;
			return Long.parseLong(parameters.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Color.parseColor takes forms such as "#FF0000", giving 0xFFFF0000, and throws on unknown
	 * input; the fallback 0 is also the value of fully transparent black.
	 */
	public int getColorParameter(String key) {
		try {
			if (parameters == null)
				return 0;
			return Color.parseColor(parameters.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isSignature() {
		return IsSignature;
	}

	public void setSignature(boolean signature) {
		IsSignature = signature;
	}

	/**
	 * Deep copy through Java serialization; the result carries its own parameters map and
	 * rectangle rather than sharing them with this object.
	 */
	public OFDAnnot copy() {
		try {

			// 将对象写到流里
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(this);

// 从流里读出来
			ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
			ObjectInputStream oi = new ObjectInputStream(bi);
			return (OFDAnnot) (oi.readObject());

		} catch (IOException | ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		// Reached only after an IOException or ClassNotFoundException was caught and printed, so
		// callers must handle null.
		return null;
	}

	@Override
	public String toString() {
		// The zoom and rotate labels print the noZoom and noRotate flags; remark and the signature
		// flag are not included.
		return "OFDAnnotation{" +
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
				'}';
	}
}
