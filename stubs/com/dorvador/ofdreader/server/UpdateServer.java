/*
 * Stand-in for the update and feedback server the app names (update.vendor.example /
 * update.reader.example, paths /client/api/...), to run on this machine; the app is pointed at it
 * with the system property ofdreader.server (ReaderConstants.server). It answers the version check
 * (POST .../version/update) with the JSON VersionUpdateInfo reads, naming one newer version whose
 * APK it serves on any GET (with Range), and takes the complaint form (POST .../version/complaints)
 * and action reports, keeping each form it was sent.
 *
 *   java -cp target/classes com.dorvador.ofdreader.server.UpdateServer PORT APK VERSION
 */
package com.dorvador.ofdreader.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer {
    private final HttpServer http;
    private final byte[] apk;
    private final String version;
    /** Every request in arrival order: its path, then the posted form fields or a GET's Range. */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();

    public UpdateServer(int port, File apk, String version) throws IOException {
        this.apk = Files.readAllBytes(apk.toPath());
        this.version = version;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base url to put in ofdreader.server. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("path", path);
        if ("GET".equals(ex.getRequestMethod())) {
            form.put("Range", ex.getRequestHeaders().getFirst("Range"));
            forms.add(form);
            serveApk(ex);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        forms.add(form);
        String answer = "{\"code\":200,\"msg\":\"ok\"}";
        if (path.endsWith("/version/update")) {
            answer = "{\"code\":200,\"data\":{\"isUpdate\":true,\"version\":\"" + version + "\",\"fileMD5\":\"" + md5()
                    + "\",\"fileSize\":" + apk.length + ",\"updateDesc\":\"new version\",\"isForceUpdate\":false,"
                    + "\"ossPath\":\"" + base() + "/ofdreader-" + version + ".apk\"}}";
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), 0, -1);
    }

    private void serveApk(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"dorvador.apk\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, apk, 0, apk.length);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(ends[1]), apk.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        send(ex, 206, apk, from, to + 1 - from);
    }

    private static void send(HttpExchange ex, int code, byte[] data, int from, int length) throws IOException {
        int n = length < 0 ? data.length : length;
        ex.sendResponseHeaders(code, n);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, n);
        }
    }

    private String md5() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "9.9.9");
        System.out.println("update server at " + server.base() + " (run the app with -Dofdreader.server=" + server.base() + ")");
    }
}
