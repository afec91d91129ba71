package com.talnora.core.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The SDK's WebView for its web pages: scripts and DOM storage on, page fitted to the view. */
public class EfunWebView extends WebView {
    public EfunWebView(Context context) {
        this(context, null);
    }

    public EfunWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
