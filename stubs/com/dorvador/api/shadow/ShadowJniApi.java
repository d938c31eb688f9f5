/*
 * Stand-in for the native side of com.dorvador.api.JniApi in libswofdapi_jni (a plain stand-in,
 * not a rebuild): init and version answer success, each API context is a handle of its own in
 * StandInEngine, and the error calls report the last failure on that context.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniApi.class)
public class ShadowJniApi {
    @Implementation
    protected static String GetVersion() {
        return "stand-in";
    }

    @Implementation
    protected static void SetEnv(String key, String value) {
    }

    @Implementation
    protected static String Init(String logProperties) {
        return "{\"ErrorCode\":0}";
    }

    @Implementation
    protected static void Dispose() {
    }

    @Implementation
    protected long CreateApiContext() {
        return StandInEngine.newContext();
    }

    @Implementation
    protected void DestroyApiContext(long apictx) {
        StandInEngine.contexts.remove(apictx);
    }

    @Implementation
    protected int GetErrorCode(long apictx) {
        return StandInEngine.ctx(apictx).error;
    }

    @Implementation
    protected int GetNativeErrorCode(long apictx) {
        return JniApi.GetRealErrorCode(StandInEngine.ctx(apictx).error);
    }

    @Implementation
    protected String GetErrorMessage(long apictx) {
        return StandInEngine.ctx(apictx).message;
    }

    @Implementation
    protected String GetWarningMessage(long apictx) {
        return "";
    }
}
