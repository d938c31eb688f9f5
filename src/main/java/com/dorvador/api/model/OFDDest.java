package com.dorvador.api.model;

import java.io.Serializable;

public class OFDDest implements Serializable {
	
	// 剪切类型，是 OFD 格式中 Dest 元素的 Type 属性取值，描述了目标页面区域的大小和在视图窗口中的缩放比例。
	public String Type = "XYZ"; //Type属性由五个取值，各取值具体的剪切区域描述如下。
	/*Type	DestFrame	说明
	* 	Fit	（Left,Top,Right,Bottom）	该值表示最佳匹配要求之下，要求显示从页面中剪切下来的效果，即在不截断指定页面的同时，尽量将视图窗口充满。
		FitH	（Top）	该值同样要求不截取页面的同时尽量将视图窗口充满，然而该类型用于适应高度的，即适应页面纵向上的分布。
		FitV	（Left）	该值同样要求不截取页面的同时尽量将视图窗口充满，然而该类型用于适应垂直宽度的，即适应页面横向上的分布。
		FitR	（Left,Top,Right,Bottom	）该值表示剪切范围适应同一页面中某个矩形块，要求完全不同地显示该矩形。
		XYZ	（Left,Top,Zoom）	该值通过描述一个范围与缩放因子来指定的剪切范围。
	*/
	public int PageId = 0; //定位页面唯一标识符，取值范围为[1,2^31]。
	/**
	 * The default of -1 lies outside the stated range. The default PageId of 0 is likewise below
	 * its stated range.
	 */
	public int PageIndex = -1; //定位页面索引值，取值范围为[0,+oo]。
	public float Left = 0.0f; //剪切框左侧横坐标,取值范围为[0.0,+oo]，单位为毫米（mm）。
	/*
	* Top 剪切框上侧纵坐标,取值范围为[0.0,+oo]，单位为毫米（mm）。
	*/
	public float Top = 0.0f;
	public float Right = 0.0f; //剪切框右侧横坐标，取值范围为[0.0,+oo]，单位为毫米（mm）。
	public float Bottom = 0.0f; //剪切框下侧纵坐标，取值范围为[0.0,+oo]，单位为毫米（mm）。
	/**
	 * With the default XYZ type only Left, Top and Zoom apply. A Zoom of 0 keeps the current zoom,
	 * as noted above.
	 */
	public float Zoom = 0.0f; //页面的缩放倍数，默认情况下取值为0，表示保持现有的缩放倍数。
}
