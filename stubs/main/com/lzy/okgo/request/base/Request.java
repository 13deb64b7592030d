package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for OkGo's request (not served here): posts the params as a form over
 * HttpURLConnection on a worker thread and calls back on the main thread.
 */
public class Request<T, R extends Request> {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public Request(String url) {
        this.url = url;
    }

    /**
     * Returns nothing in this stub, whereas OkGo's params returns the request so that calls can be
     * chained.
     */
    public void params(String key, String value) {
        params.put(key, value);
    }

    /**
     * Gives a plain insertion-ordered Map here; OkGo's getParams returns its own HttpParams type
     * instead.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart((Request) this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<String> response;
                try {
                    response = post();
                } catch (IOException ex) {
                    response = new Response<String>(null, -1);
                }
                final Response<String> result = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.code() >= 200 && result.code() < 300) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    private Response<String> post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = new byte[0];
        if (in != null) {
            try (InputStream stream = in) {
                body = stream.readAllBytes();
            }
        }
        return new Response<String>(new String(body, StandardCharsets.UTF_8), code);
    }
}
