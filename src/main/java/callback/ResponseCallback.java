package callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * The app's OkGo request callback: the body arrives converted to T (a String as is, other types
 * from JSON); every request error ends in onError.
 */
public abstract class ResponseCallback<T> extends AbsCallback<T> {

    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public abstract void onError(Response<T> response);
}
