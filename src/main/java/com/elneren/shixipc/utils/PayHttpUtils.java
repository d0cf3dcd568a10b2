/*
 * Sends blocking HTTP requests through one private request method and returns the response body as
 * a UTF-8 string. postA and postWXPay differ only in content type and the optional Authorization
 * header; get sends no body, so it stays a GET. postALi runs postA on a new thread and only logs.
 * Error statuses do not throw: the error stream is read instead.
 */
package com.elneren.shixipc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Blocking HTTP helpers for the pay and push servers; each returns the response body for any status. */
public class PayHttpUtils {

    // JSON POST; a non-null key goes in the Authorization header.
    public String postA(String url, String jsonBody, String key) throws IOException {
        // The key becomes the header value verbatim, with no scheme prefix added.
        return request(url, "application/json; charset=utf-8", jsonBody, key);
    }

    // JSON POST from the main thread: sent on a worker thread, the answer is only logged.
    public void postALi(String url, String jsonBody) {
        // A new thread per call; nothing is handed back, so the caller never sees the answer.
        new Thread(() -> {
            try {
                CommonUtil.Log(1, "postALi " + url + " -> " + postA(url, jsonBody, null));
            } catch (IOException e) {
                CommonUtil.Log(1, "postALi " + url + " failed: " + e);
            }
        }).start();
    }

    public String postWXPay(String url, String formBody) throws IOException {
        return request(url, "application/x-www-form-urlencoded; charset=utf-8", formBody, null);
    }

    public String get(String url) throws IOException {
        return request(url, null, null, null);
    }

    private String request(String url, String contentType, String body, String key) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take 10 s and each read 15 s before a SocketTimeoutException reaches
            // the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (key != null) {
                conn.setRequestProperty("Authorization", key);
            }
            // A non-null body makes the request a POST; with a null body the default method, GET,
            // is used.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Status 400 and above reads the error stream so the body still comes back, e.g. a 404
            // page returns as text; no error body gives "".
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream is = in) {
                byte[] b = new byte[4096];
                // Copies 4 KB at a time until read returns -1 at end of stream.
                for (int n; (n = is.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            // Decoding only after the whole body is buffered keeps multi-byte characters split
            // across chunks intact.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on every path, exceptions included, releasing the connection.
            conn.disconnect();
        }
    }
}
