/*
 * Stand-in for the native side of com.dorvador.api.JniPage in libswofdapi_jni (a plain stand-in,
 * not a rebuild): pages carry no GIS data or layers here, so no geo handle is made and every
 * measure or query answers a neutral value.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniPage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(JniPage.class)
public class ShadowJniPage {
    @Implementation
    protected long CreateGeoHandle(long apictx, int pageIndex, float x, float y) {
        return 0;
    }

    @Implementation
    protected void DestoryGeoHandle(long handle) {
    }

    @Implementation
    protected List<String> GetLayerNameArray(long handle, int order) {
        return new ArrayList<>();
    }

    @Implementation
    protected double GetGisDistance(long handle, float x1, float y1, float x2, float y2) {
        return 0;
    }

    @Implementation
    protected double GetGisArea(long handle, String mark) {
        return 0;
    }

    @Implementation
    protected String GetGisBoundary(long handle) {
        return null;
    }

    @Implementation
    protected String GetGisPointInfo(long handle, float x, float y) {
        return null;
    }

    @Implementation
    protected String GetAzimuth(long handle, float x1, float y1, float x2, float y2) {
        return null;
    }

    @Implementation
    protected void SetLayerDisplay(long handle, int order, String layerName, boolean isDisplay) {
    }
}
