/*
 * Keeps every link loading inside the WebView and uses a view supplied by the caller as a loading
 * indicator. The view is shown when a page starts and hidden when the page finishes or fails. A
 * failed load also shows a short toast with the string resource epd_web_error.
 */
package epd.widget.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

/**
 * Keeps links inside the view and shows the loading bar while a page loads; a page that cannot load
 * (no network) says so.
 */
public class PlatformWebViewClient extends WebViewClient {
    private final View progressBar;

    public PlatformWebViewClient(View progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself rather than handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        progressBar.setVisibility(View.GONE);
        // The toast text is looked up by resource name at runtime, through the failing view's
        // context.
        EfunToast.showS(view.getContext(), EfunResourceUtil.findStringByName(view.getContext(), "epd_web_error"));
    }
}
