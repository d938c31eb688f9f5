/*
 * Native calls around a geo handle. CreateGeoHandle takes a context, a page index and a point and
 * returns the long that every other method here takes, and DestoryGeoHandle releases it, so it
 * must come last.
 */
package com.dorvador.api;

import java.io.Serializable;
import java.util.List;

/**
 * OFD图层相关类
 *
 */
 
public class JniPage implements Serializable {
	public native long      CreateGeoHandle(long apictx,int pageIndex, float x,float y);
	public native void      DestoryGeoHandle(long handle);

	public native List<String>     GetLayerNameArray(long handle,int order);

	public native double  	GetGisDistance(long handle,float x1,float y1,float x2,float y2);
	public native double  	GetGisArea(long handle,String mark);
	public native String  	GetGisBoundary(long handle);
	public native String  	GetGisPointInfo(long handle,float x,float y);
	public native String  	GetAzimuth(long handle,float x1,float y1 , float x2 ,float y2);
	public native void  	SetLayerDisplay(long handle, int order, String layerName, boolean IsDisplay);

}
