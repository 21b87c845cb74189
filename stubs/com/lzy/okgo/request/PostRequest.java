/*
 * Stand-in for com.lzy.okgo.request.PostRequest (OkGo, not served by any registry here): a POST
 * with its params as a form body, or spliced into the url; sent on OkGo's OkHttp client, the
 * callbacks run on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private boolean spliceUrl;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest isSpliceUrl(boolean spliceUrl) {
        this.spliceUrl = spliceUrl;
        return this;
    }

    /**
     * The isReplace flags are ignored in this stub, and a key given again simply replaces its
     * earlier value, whereas OkGo with isReplace false keeps both values for that key.
     */
    public PostRequest params(Map<String, String> params, boolean... isReplace) {
        this.params.putAll(params);
        return this;
    }

    public void execute(final StringCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (spliceUrl) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            } else {
                body.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).post(body.build()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retries++ < OkGo.getInstance().getRetryCount()) {
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, new Response<String>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String text = response.body().string();
                deliver(callback, response.isSuccessful()
                        ? new Response<String>(text, null)
                        : new Response<String>(text, new IOException("HTTP " + response.code())));
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
