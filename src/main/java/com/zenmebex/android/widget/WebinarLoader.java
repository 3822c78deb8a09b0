/*
 * Sends signed GET requests for JSON through one reused OkHttp client with 10-second connect and
 * 30-second read timeouts. asyncRequest builds an Authorization header with authorizationHeader
 * from the URL and a secret, adds version and JSON headers, enqueues the call and returns it so
 * callers can cancel it. getInstance creates the instance on first use and returns that instance
 * afterwards.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.net.Uri;

import com.zenmebex.android.util.CryptoUtils;
import com.zenmebex.android.util.DateFormats;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebinarLoader {
    public static final String LOG_TAG = "com.rfma.gd.annualconf." + WebinarLoader.class.getSimpleName();
    private static WebinarLoader instance = null;

    private OkHttpClient client;

    public WebinarLoader(Context ctx) {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static WebinarLoader getInstance(Context ctx) {
        if (null == instance) {
            instance = new WebinarLoader(ctx);
        }
        return instance;
    }

    /**
     * The callback runs on OkHttp's background thread, not the main thread.
     */
    public Call asyncRequest(final String path, final String secret, Callback callback) {
        String authz = authorizationHeader(path, secret);
        Request request = new Request.Builder()
                .header("Accept-Version", "v1.0")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Authorization", authz)
                .url(path)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    // Signs "GET <path> <timestamp>" with HMAC-SHA256; an empty signature is sent if signing fails
    String authorizationHeader(String path, String secret) {
        Uri url = Uri.parse(path);
        String requestUri = url.getPath();
        // The same timestamp string goes into both the signed text and the header, so the two
        // always match.
        String timestamp = DateFormats.getServerFormat().format(new Date());
        String verb = "GET";
        String canonicalString = String.format("%s %s %s\n\n", verb, requestUri, timestamp);
        String hashstring = "";

        try {
            hashstring = CryptoUtils.hmacSha256(canonicalString, secret);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Produces "HMAC-SHA256 Signature=<hash>, Timestamp=<timestamp>"; any change to this
        // layout or the canonical string changes what gets sent.
        return String.format("HMAC-SHA256 Signature=%s, Timestamp=%s", hashstring, timestamp);
    }
}
