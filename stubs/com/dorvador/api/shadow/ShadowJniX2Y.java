/*
 * Stand-in for the native side of com.dorvador.api.JniX2Y in libswofdapi_jni (a plain stand-in,
 * not a rebuild): ConvertToFile writes the page structure as a PDF of empty pages; the other
 * conversions need the real renderer and fail.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.OFDStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dorvador.api.JniX2Y")
public class ShadowJniX2Y {
    /** The open document as a PDF of empty pages of its page sizes, written to path. */
    @Implementation
    protected boolean ConvertToFile(long apictx, String path, String params) {
        StandInEngine.Doc d = StandInEngine.doc(apictx);
        try {
            if (d == null) return false;
            Files.write(new File(path).toPath(), StandInEngine.toPdf(d));
            return true;
        } catch (IOException e) {
            return false;
        }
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
