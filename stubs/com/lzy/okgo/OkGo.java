// Replacement for OkGo (com.lzy.okgo.OkGo), an HTTP library no registry here serves: only the entry
// the app calls. Each request is handed to okhttp3 (see request.PostRequest).
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    static final OkHttpClient CLIENT = new OkHttpClient();

    private OkGo() {
    }

    /** A POST to url; T is the type the callback converts the response body to. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(CLIENT, url);
    }
}
