/*
 * Holds the status-code helpers and the native calls that create and destroy the API context
 * handle, which most other native classes take as apictx.
 */
package com.dorvador.api;

import java.io.Serializable;

/**
 * 公共方法，用于创建上下文，释放资源
 *
 */
public class JniApi  implements Serializable {
	/**
	 * Bit 25 marks an error and bit 24 a warning, and the low 24 bits carry the real code. For
	 * example, 0x02000005 fails with real code 5.
	 */
	public static int ERROR_FLAG = 0x02000000;
	public static int WARN_FLAG = 0x01000000;

    public static Boolean HasWarning(int code) {
    	return (code & WARN_FLAG) == WARN_FLAG;
    }

    public static Boolean IsFailed(int code) {
        return (code & ERROR_FLAG) == ERROR_FLAG;
    }

    /**
     * A code with only the warning bit set, such as 0x01000003, still counts as successful.
     */
    public static Boolean IsSuccessful(int code) {
    	return (code & ERROR_FLAG) != ERROR_FLAG;
    }

    public static int GetRealErrorCode(int code){
    	return code&0xffffff;
    }
	/**
	 * 获取版本号
	 * @return String 当前版本字符串
	 */
	public native static String GetVersion();

    protected native static void SetEnv(String key, String value);

    native static String Init(String log_properties);
    native static void Dispose();

    @Override
    protected void finalize() {
    }

    public native long CreateApiContext();

    public native void DestroyApiContext(long apictx);

	public native int GetErrorCode(long apictx);
	public native int GetNativeErrorCode(long apictx);
	public native String GetErrorMessage(long apictx);
	public native String GetWarningMessage(long apictx);
	
}
