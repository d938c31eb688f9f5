package com.dorvador.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls over HttpURLConnection: remote documents (Document.openUrl, HttpStream) and the
 * online document service (OnlineFileSession).
 */
public class HttpApi {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public static HttpURLConnection getConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    /**
     * POSTs body and returns the response text, or null when the request fails or the status is
     * not 200.
     */
    public static String post(String url, String contentType, String body) {
        byte[] data = downloadFileToByteArray(url, contentType, body);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * POSTs body and returns the response bytes, or null when the request fails or the status is
     * not 200.
     */
    public static byte[] downloadFileToByteArray(String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = getConnection(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GETs url into a byte array. code[0] is 0 on success, else the HTTP status, or -1 when the
     * request fails.
     */
    public static byte[] downloadFileBytes(String url, int[] code) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return download(url, out, code) ? out.toByteArray() : null;
    }

    /**
     * GETs url into the app's cache folder under the URL's file name and returns that path, or null
     * on failure. code[0] is set as by downloadFileBytes.
     */
    public static String downloadFile(String url, Context context, int[] code) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "download";
        }
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        File file = new File(dir, name);
        boolean done = false;
        try (OutputStream out = new FileOutputStream(file)) {
            done = download(url, out, code);
        } catch (IOException e) {
            e.printStackTrace();
            code[0] = -1;
        }
        if (!done) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static boolean download(String url, OutputStream out, int[] code) {
        HttpURLConnection conn = null;
        try {
            conn = getConnection(url);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                code[0] = status;
                return false;
            }
            try (InputStream in = conn.getInputStream()) {
                copy(in, out);
            }
            code[0] = 0;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            code[0] = -1;
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
