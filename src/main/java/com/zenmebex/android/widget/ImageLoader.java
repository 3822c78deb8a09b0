/*
 * Sends asynchronous GET requests for images through one OkHttp client, which is built with fixed
 * connect and read timeouts. getInstance hands out a lazily created shared loader, and the Call
 * that comes back from a request is the handle used to cancel it.
 */
package com.zenmebex.android.widget;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends image GET requests through one shared OkHttp client.
 */
public class ImageLoader {
    private static ImageLoader instance = null;

    private OkHttpClient client;

    public ImageLoader(Context ctx) {
        // A connect that takes over 10 seconds, or a read gap over 30 seconds, fails the call
        // through the callback.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static ImageLoader getInstance(Context ctx) {
        if (null == instance) {
            instance = new ImageLoader(ctx);
        }
        return instance;
    }

    public Call asyncRequest(final String url, Callback callback) {
        // enqueue returns at once and runs the callback on OkHttp's dispatcher threads, not on the
        // main thread.
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(callback);
        return call;
    }

    public void cancelRequest(Call call) {
        call.cancel();
    }
}
