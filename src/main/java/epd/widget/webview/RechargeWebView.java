/*
 * A WebView for pay pages that turns on JavaScript and DOM storage when it is built. It installs
 * its own WebViewClient, which keeps navigation inside the view and shows a toast with the string
 * resource epd_web_error when a page fails to load.
 */
package epd.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

/** The platform's pay pages: JavaScript on, every link kept inside the view; a page that cannot load says so. */
public class RechargeWebView extends WebView {
    public RechargeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RechargeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // DOM storage is turned on together with JavaScript so that pages can use localStorage and
        // sessionStorage.
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                EfunToast.showS(getContext(), EfunResourceUtil.findStringByName(getContext(), "epd_web_error"));
            }
        });
    }
}
