// Stand-in for OkGo 2.x's PostRequest: a POST built by chaining, sent asynchronously with OkHttp 3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return this;
    }

    public PostRequest isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /** A key given again replaces its value and keeps its place. */
    public PostRequest params(String key, String value, boolean... isReplace) {
        // isReplace is ignored here, so a repeated key always replaces its value; OkGo keeps the
        // old value as well when isReplace is false.
        params.put(key, value);
        return this;
    }

    /** Sends the request; exactly one of the callback's methods then runs on the main thread. */
    public void execute(StringCallback callback) {
        // Only onSuccess or onError is called; OkGo's callbacks also get onBefore and onAfter
        // around the request, which this stub never calls.
        Call call;
        try {
            Request.Builder request = new Request.Builder().url(target()).tag(tag).post(body());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            call = CLIENT.newCall(request.build());
        } catch (RuntimeException e) {
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                if (response.isSuccessful()) {
                    onMain(() -> callback.onSuccess(body, call, response));
                } else {
                    deliverError(callback, call, response,
                            new IOException("HTTP " + response.code() + " from " + call.request().url()));
                }
            }
        });
    }

    /** The URL as written, or, when the system property api.base is set, that base with the URL's path and query. */
    private HttpUrl target() {
        // OkGo sends to the URL as given; only this stub rebases it onto the api.base system
        // property.
        HttpUrl written = HttpUrl.get(url);
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) {
            return written;
        }
        String query = written.encodedQuery();
        return HttpUrl.get(base.replaceAll("/+$", "") + written.encodedPath() + (query == null ? "" : "?" + query));
    }

    private RequestBody body() {
        if (params.isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        }
        if (multipart) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            return body.build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return body.build();
    }

    private static void deliverError(StringCallback callback, Call call, Response response, Exception e) {
        Exception error = e.getMessage() != null ? e : new IOException(e.toString(), e);
        onMain(() -> callback.onError(call, response, error));
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
