/*
 * Retrofit endpoint that GETs any absolute URL; @Streaming keeps the body unbuffered so it can be
 * read as a stream.
 */
package com.dorvador.ofdreader.http.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    /**
     * 文件下载
     *
     * @param url 文件完整的URL
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
