// Stand-in for the HttpAgent library, written for this app, with only the members the app calls.
package com.studioidan.httpagent;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpAgent {
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final List<String> headers = new ArrayList<>(); // name, value, name, value, ...
    private String body;

    private HttpAgent(String url) {
        this.url = url;
    }

    public static HttpAgent post(String url) {
        return new HttpAgent(url);
    }

    public HttpAgent headers(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("headers come in name, value pairs");
        }
        Collections.addAll(headers, namesAndValues);
        return this;
    }

    public HttpAgent withBody(String body) {
        this.body = body;
        return this;
    }

    /** Sends the request on a background thread, then calls back on the main thread. */
    public void go(final SuccessCallback callback) {
        new Thread(() -> {
            final boolean success = send();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onDone(success));
            }
        }).start();
    }

    private boolean send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            for (int i = 0; i < headers.size(); i += 2) {
                connection.setRequestProperty(headers.get(i), headers.get(i + 1));
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) { // network failure, or a URL that is not HTTP
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
