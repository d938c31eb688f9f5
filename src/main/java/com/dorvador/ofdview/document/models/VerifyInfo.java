/*
 * Holds the result of verifying one signature and turns its error code into a status.
 */
package com.dorvador.ofdview.document.models;

import android.text.TextUtils;

//验证签章返回信息
public class VerifyInfo {
    private int SignID; // 签章序号

    private int ErrorCode; //错误码
    private String ErrorMessage; // 返回信息
    private boolean DefaultOES; // 是否是默认证书库

    /**
     * Maps the code to a status: 0 gives 0, anything from 2304 to 2559 gives 1, the values 256,
     * -1, -2, -4 and -15 give 2, and all others give -1; for example, 2400 returns 1 and 7 returns
     * -1.
     */
    public int isSuccess() {
        if (this.ErrorCode == 0) {
            return 0;
        }
        if (this.ErrorCode < 2304 || this.ErrorCode > 2559) {
            if (this.ErrorCode == 256 || this.ErrorCode == -1 || this.ErrorCode == -2 || this.ErrorCode == -4 || this.ErrorCode == -15) {
                return 2;
            }
            return -1;
        }
        return 1;
    }

    public String getMessage() {
        // Only the exact text "Document Digest Err" is swapped for a fixed message; null, empty
        // and other texts are returned unchanged.
        if (!TextUtils.isEmpty(this.ErrorMessage) && this.ErrorMessage.equals("Document Digest Err")) {
            return "\u53d7\u8be5\u7b7e\u7ae0\u4fdd\u62a4\u7684\u6587\u6863\u5185\u5bb9\u5df2\u88ab\u4fee\u6539\u3002";
        }
        return this.ErrorMessage;
    }
}
