/*
 * Inflates the page layout, whose root is itself a WebView, and exposes that view both as the root
 * and as pageBody.
 */
package com.zenmebex.android.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import com.zenmebex.android.R;

/**
 * The binding of res/layout/page_view.xml, as view binding generates it.
 */
public final class PageViewBinding {

    private final WebView rootView;

    public final WebView pageBody;

    private PageViewBinding(WebView rootView, WebView pageBody) {
        this.rootView = rootView;
        this.pageBody = pageBody;
    }

    public WebView getRoot() {
        return rootView;
    }

    public static PageViewBinding inflate(LayoutInflater inflater) {
        WebView rootView = (WebView) inflater.inflate(R.layout.page_view, null, false);
        // Root and pageBody are the same object because the layout's only view is the WebView;
        // with no parent, no container layout params apply.
        return new PageViewBinding(rootView, rootView);
    }
}
