/*
 * Stand-in for the native side of com.dorvador.api.JniX2Y in libswofdapi_jni (a plain stand-in,
 * not a rebuild): format conversion needs the real renderer, so every conversion fails.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.OFDStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dorvador.api.JniX2Y")
public class ShadowJniX2Y {
    @Implementation
    protected boolean ConvertToFile(long apictx, String src, String dst) {
        return false;
    }

    @Implementation
    protected boolean ConvertToStream(long apictx, OFDStream stream, String params) {
        return false;
    }

    @Implementation
    protected byte[] ConvertToBuffer(long apictx, String path) {
        return null;
    }

    @Implementation
    protected static boolean Convert(long apictx, String destPath, String srcPath, String params) {
        return false;
    }
}
