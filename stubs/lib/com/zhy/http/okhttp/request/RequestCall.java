// Stand-in for the okhttputils library (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

// Sends the request on okhttp's threads; the callback runs on the main thread
public class RequestCall {
    /**
     * Every call shares this one default client. The real library takes its client from
     * OkHttpUtils, where it can be configured, but this stub's OkHttpUtils offers no way to do
     * that.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                postError(handler, callback, req, e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                    postError(handler, callback, response.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    postError(handler, callback, response.request(), e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    private static void postError(Handler handler, final Callback callback, final Request req, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(req, e);
            }
        });
    }
}
