/*
 * Stand-in for the native side of com.dorvador.api.JniSignature in libswofdapi_jni (a plain
 * stand-in, not a rebuild): there is no signing service, so documents have no signatures (count 0,
 * empty info and verify results, no plugins), lists and images are absent, and every signing or
 * sealing call fails.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method returns a fixed answer and ignores its arguments; Login, Logout and SetExtendParam
 * return JniApi.ERROR_FLAG combined with StandInEngine.UNSUPPORTED, built as StandInEngine.fail
 * builds its codes, but without recording an error or message in the API context.
 */
@Implements(className = "com.dorvador.api.JniSignature")
public class ShadowJniSignature {
    private static final int UNSUPPORTED = JniApi.ERROR_FLAG | StandInEngine.UNSUPPORTED;

    @Implementation
    protected int Login(long apictx, String str, String params) {
        return UNSUPPORTED;
    }

    @Implementation
    protected int Logout(long apictx, String str) {
        return UNSUPPORTED;
    }

    @Implementation
    protected List<String> GetOESPlugins(long apictx) {
        return new ArrayList<>();
    }

    @Implementation
    protected boolean ClearDrawImageInfo(long apictx, String params) {
        return false;
    }

    @Implementation
    protected boolean AddDrawImageInfo(long apictx, String signatureName, String params) {
        return false;
    }

    @Implementation
    protected boolean AddCommonSeal(long apictx, String params) {
        return false;
    }

    @Implementation
    protected int SetExtendParam(long apictx, String params1, String params2, String params3) {
        return UNSUPPORTED;
    }

    @Implementation
    protected String GetCertList(long apictx, String params) {
        return null;
    }

    @Implementation
    protected String GetSealList(long apictx, String params) {
        return null;
    }

    @Implementation
    protected String GetCertById(long apictx, String params1, String params2) {
        return null;
    }

    @Implementation
    protected String GetSealInfo(long apictx, String params1, String params2) {
        return null;
    }

    @Implementation
    protected String GetSealImage(long apictx, String params1, String params2, int imageType) {
        return null;
    }

    @Implementation
    protected String GetParamNameList(long apictx, String params) {
        return null;
    }

    @Implementation
    protected boolean ProcessSign(long apictx, String params1, String params2) {
        return false;
    }

    @Implementation
    protected boolean ProcessRawSign(long apictx, String params1, String params2) {
        return false;
    }

    @Implementation
    protected int GetSignatureCount(long apictx, String str) {
        return 0;
    }

    @Implementation
    protected String SignInfosByPoint(long apictx, int pageIndex, float x, float y, String params) {
        return null;
    }

    @Implementation
    protected String GetSignatureInfo(long apictx, String params) {
        return "";
    }

    @Implementation
    protected String GetSignatureImage(long apictx, String params) {
        return null;
    }

    @Implementation
    protected String GetSignatureValue(long apictx, String params) {
        return null;
    }

    @Implementation
    protected boolean AddAcrossPageSeal(long apictx, String params) {
        return false;
    }

    @Implementation
    protected String Verify(long apictx, String signatureName) {
        return "";
    }

    @Implementation
    protected boolean DecryptSeal(long apictx, String params) {
        return false;
    }
}
