// Replacement for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback, OfdUtils.reportCrashLog):
// the body comes back as text; success arrives in onSuccess(Response<String>).
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
}
