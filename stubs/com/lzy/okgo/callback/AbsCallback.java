// Replacement for OkGo's callback base (com.lzy.okgo.callback.AbsCallback), which the app's
// callback.ResponseCallback / callback.HttpCallback and StringCallback extend.
// The body is converted to the callback's type argument: a String as is, else with Gson.
package com.lzy.okgo.callback;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class AbsCallback<T> {

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Exception {
        String text = response.body() == null ? null : response.body().string();
        Type type = bodyType();
        if (type == String.class || text == null) {
            return (T) text;
        }
        return new Gson().fromJson(text, type);
    }

    /** The first type argument a subclass gives, walking up from the concrete class; String if none. */
    private Type bodyType() {
        for (Class<?> c = getClass(); c != null && c != AbsCallback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        return String.class;
    }
}
