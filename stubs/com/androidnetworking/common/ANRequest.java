/*
 * Stand-in for Fast Android Networking's request and its builders (served by no registry reached
 * here): the builder calls the app makes, then real HTTP with java.net.HttpURLConnection on a
 * background thread and the answer delivered on the main looper.
 *
 * The system property "fasttypeshortcut.api" (e.g. http://127.0.0.1:8080) replaces the scheme and
 * host of every URL, so that the app's calls reach the stand-in server on this machine; unset, the
 * URL is used as it is.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.LinkedHashMap;

public class ANRequest {

    public static final String HOST_PROPERTY = "fasttypeshortcut.api";

    private final String method;
    private final String url;
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private JSONObject jsonBody;

    public ANRequest(String method, String url) {
        this.method = method;
        String host = System.getProperty(HOST_PROPERTY);
        this.url = host == null ? url : url.replaceFirst("^[a-z]+://[^/]+", host);
    }

    public ANRequest addBodyParameter(String key, String value) {
        bodyParameters.put(key, value);
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        jsonBody = body;
        return this;
    }

    public ANRequest setTag(Object tag) {
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = execute();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final ANError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private JSONObject execute() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (method.equals("POST")) {
                byte[] body;
                if (jsonBody != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    body = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    body = formBody().getBytes(StandardCharsets.UTF_8);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            if (!success) {
                throw new ANError(text, null);
            }
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            throw new ANError(null, e);
        }
    }

    private String formBody() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }
}
