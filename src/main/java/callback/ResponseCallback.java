package callback;

import com.lzy.okgo.callback.AbsCallback;

/**
 * Callback of an OkGo request whose body is converted to T; callers override
 * onSuccess(Response) and onError(Response).
 */
public abstract class ResponseCallback<T> extends AbsCallback<T> {
}
