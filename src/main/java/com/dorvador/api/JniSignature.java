/*
 * Declares native signing calls on an API context: login and logout, seal and certificate lookup,
 * signing, and reading and verifying signatures. Most parameters are strings, so the form of each
 * string is fixed by the native side, not by these declarations.
 */
package com.dorvador.api;

import java.io.Serializable;
import java.util.List;

/**
 * 签名相关类
 *
 */
class JniSignature implements Serializable {
    /**
     * The class is package-private, so these calls are reached only from within com.dorvador.api.
     * Login and Logout return an int code, while most other calls return a boolean or a string.
     */
    protected native int Login(long apictx, String str, String params);

    protected native int Logout(long apictx, String str);

    protected native List<String> GetOESPlugins(long apictx);

    protected native boolean ClearDrawImageInfo(long apictx,String params);

    /**
     * Adds an entry under a signatureName, whereas ClearDrawImageInfo takes only params and no
     * name.
     */
    protected native boolean AddDrawImageInfo(long apictx,String signatureName,String params);

    protected native boolean AddCommonSeal(long apictx,String params);

    protected native int SetExtendParam(long apictx, String params1, String params2, String params3);

    protected native String GetCertList(long apictx, String params);
    protected native String GetSealList(long apictx, String params);
    protected native String GetCertById(long apictx, String params1, String params2);
    protected native String GetSealInfo(long apictx, String params1, String params2);
    /**
     * imageType is the only int option among the seal and certificate lookups.
     */
    protected native String GetSealImage(long apictx, String params1, String params2, int imageType);
    protected native String GetParamNameList(long apictx, String params);
    /**
     * ProcessSign and ProcessRawSign take the same two strings and both return a boolean.
     */
    protected native boolean ProcessSign(long apictx, String params1, String params2);
    protected native boolean ProcessRawSign(long apictx, String params1, String params2);
    protected native int GetSignatureCount(long apictx, String str);
    /**
     * Finds signatures by page index and a float point, unlike the other reads, which take a
     * params string.
     */
    protected native String SignInfosByPoint(long apictx, int pageIndex, float x, float y, String params);
    protected native String GetSignatureInfo(long apictx, String params);
    protected native String GetSignatureImage(long apictx, String params);
    protected native String GetSignatureValue(long apictx, String params);
    protected native boolean AddAcrossPageSeal(long apictx,String params);
    /**
     * Returns a string, not a boolean, so the result must be read rather than tested.
     */
    protected native String Verify(long apictx, String signatureName);
    protected native boolean DecryptSeal(long apictx,String params);
}
