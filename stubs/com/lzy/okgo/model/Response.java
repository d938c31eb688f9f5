// Replacement for OkGo's Response (com.lzy.okgo.model.Response): the converted body of a request,
// null when the request failed.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }

}
