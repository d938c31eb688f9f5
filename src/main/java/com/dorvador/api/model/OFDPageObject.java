/*
 * Pairs a page object's id with its bounding rectangle; neither has a setter.
 */
package com.dorvador.api.model;

import android.graphics.RectF;

import java.io.Serializable;

public class OFDPageObject implements Serializable {

	private long id;
	private RectF Boundary;

	/**
	 * x1 and y1 become left and top, x2 and y2 right and bottom, stored unsorted.
	 */
	public OFDPageObject(long id, float x1, float y1, float x2, float y2){
		this.id = id;
		Boundary = new RectF(x1, y1, x2, y2);
	}

	public long getId() {
		return id;
	}

	public RectF getBoundary() {
		return Boundary;
	}

}
