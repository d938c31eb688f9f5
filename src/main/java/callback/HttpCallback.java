package callback;

import com.lzy.okgo.callback.AbsCallback;

/**
 * Callback of an OkGo request whose body is converted to T; callers override the success and
 * error hooks onSuccess(Response) and onError(Response).
 */
public abstract class HttpCallback<T> extends AbsCallback<T> {
}
