package callback;

import com.lzy.okgo.callback.AbsCallback;

/**
 * Callback of an OkGo request whose body is converted to T; callers override the success and
 * error hooks under OkGo's obfuscated names c(Response) and b(Response).
 */
public abstract class HttpCallback<T> extends AbsCallback<T> {
}
