// Replacement for OkGo's StringCallback under its obfuscated name y.e_2 (OfdUtils.reportCrashLog):
// the body comes back as text; success arrives in c(Response<String>).
package y;

import com.lzy.okgo.callback.AbsCallback;

public abstract class e_2 extends AbsCallback<String> {
}
