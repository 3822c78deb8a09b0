package com.zenmebex.android.util;

import android.app.Activity;
import android.webkit.WebView;

public final class WebViews {

    private WebViews() { }

    public static void setupWebView(Activity activity, WebView webView) {
        // Applies to content loaded without its own encoding.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Shows an HTML fragment of the app's content in the WebView.
     */
    public static void displayFragment(Activity activity, WebView webView, String html) {
        // A null base URL loads the fragment as about:blank, so relative links and images in it do
        // not resolve.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
