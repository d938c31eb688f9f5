/*
 * Declares native annotation calls on an API context: they insert, read, change and remove
 * annotations on a page, and import or export them through a file. Every method takes apictx
 * first, and the page-level ones then take a page index and either an index or an ID for the
 * annotation.
 */
package com.dorvador.api;

import java.io.Serializable;

/**
 * 注释及其属性参数相关类
 *
 */
public class JniAnnot implements Serializable {
	protected native boolean SetAnnotProperties(long apictx,int nPageIndex,long nAnnotIndex,String properties);
	protected native String GetAnnotProperties(long apictx,int nPageIndex,long nAnnotIndex);
	protected native boolean SetAnnotParameters(long apictx,int nPageIndex,long nAnnotIndex,String data);
	protected native String GetAnnotParameters(long apictx,int nPageIndex,long nAnnotIndex);
	/**
	 * Returns a long, not a boolean, and takes the int type and a properties string together.
	 */
	protected native long InsertAnnot(long apictx,int nPageIndex,int nType,String properties);
	protected native String GetPurposeAnnotParams(long apictx);
	protected native boolean RemoveAnnot(long apictx,int nPageIndex,long nIndex);
	protected native String GetAnnotByID(long apictx,int nPageIndex,long nAnnotID);
	protected native String GetAnnot(long apictx,int nPageIndex, int nIndex);
	protected native int GetAnnotCount(long apictx,int nPageIndex);
	/**
	 * Maps an ID to its index on one page, and GetAnnotIDByIndex maps the other way. Translate,
	 * Rotate and Scale take a parameter named as an ID, while the Set and Get calls take ones
	 * named as an index.
	 */
	protected native int GetAnnotIndexByID(long apictx,int nPageIndex,long nAnnotID);
    protected native long GetAnnotIDByIndex(long apictx,int nPageIndex,int nIndex);
    protected native boolean TranslateAnnot(long apictx,int nPageIndex, long nAnnotID,float dx,float dy);
    protected native boolean RotateAnnot(long apictx,int nPageIndex, long nAnnotID,int degree);
    protected native boolean ScaleAnnot(long apictx,int nPageIndex, long nAnnotID,float xScale,float yScale,int alignment);
    protected native boolean SetAnnotAppearance(long apictx,int nPageIndex,long nAnnotIndex,String properties);
    protected native String GetAnnotAppearance(long apictx,int nPageIndex,long nAnnotIndex);
    protected native boolean ExportAnnotToFile(long apictx,String annotPath, String options);
    protected native boolean ImportAnnotFromFile(long apictx,String annotPath, String options);
    protected native boolean SetAnnot(long apictx,int nPageIndex,long nIndex,String properties);
    /**
     * Takes an annotation index and an object ID and returns a long, the kind of handle
     * DIBitmap.CreateBitmap takes, converts and then destroys.
     */
    protected native long GetImageObjectDib(long apictx,int nPageIndex, long nAnnotIndex,long dwObjID);
    protected native boolean AddWatermark(long apictx,String seal);
}
