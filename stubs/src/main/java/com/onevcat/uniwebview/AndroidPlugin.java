/*
 * Stand-in for the UniWebView Unity plug-in (its Android side is not to be had here). As the
 * plug-in does, it is the Unity activity and keeps android.webkit.WebViews by name, each in a
 * window of its own over the game, inset by the margins the game gives.
 */
package com.onevcat.uniwebview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class AndroidPlugin extends UnityPlayerActivity {
    private static final Map<String, WebView> WEB_VIEWS = new HashMap<>();
    private static final Map<String, Dialog> WINDOWS = new HashMap<>();

    public static void _UniWebViewInit(String name, int top, int left, int bottom, int right) {
        if (WEB_VIEWS.containsKey(name)) {
            return;
        }
        WebView webView = new WebView(UnityPlayer.currentActivity);
        // A plain WebViewClient sends no page events (load started, finished or failed) back to
        // the game, unlike UniWebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(left, top, right, bottom);
        FrameLayout frame = new FrameLayout(UnityPlayer.currentActivity);
        frame.addView(webView, params);
        Dialog window = new Dialog(UnityPlayer.currentActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        window.setContentView(frame);
        window.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WEB_VIEWS.put(name, webView);
        WINDOWS.put(name, window);
    }

    public static void _UniWebViewLoad(String name, String url) {
        WebView webView = WEB_VIEWS.get(name);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * fade, edge and duration are ignored, so the window shows at once, where UniWebView fades or
     * slides it in.
     */
    public static void _UniWebViewShow(String name, boolean fade, int edge, float duration) {
        Dialog window = WINDOWS.get(name);
        if (window != null) {
            WEB_VIEWS.get(name).setVisibility(View.VISIBLE);
            window.show();
        }
    }

    public static void _UniWebViewHide(String name, boolean fade, int edge, float duration) {
        Dialog window = WINDOWS.get(name);
        if (window != null) {
            WEB_VIEWS.get(name).setVisibility(View.INVISIBLE);
            window.hide();
        }
    }

    public static void _UniWebViewGoBack(String name) {
        WebView webView = WEB_VIEWS.get(name);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public static void _UniWebViewGoForward(String name) {
        WebView webView = WEB_VIEWS.get(name);
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public static void _UniWebViewReload(String name) {
        WebView webView = WEB_VIEWS.get(name);
        if (webView != null) {
            webView.reload();
        }
    }

    public static void _UniWebViewDestroy(String name) {
        WebView webView = WEB_VIEWS.remove(name);
        Dialog window = WINDOWS.remove(name);
        if (webView != null) {
            window.dismiss();
            webView.destroy();
        }
    }
}
