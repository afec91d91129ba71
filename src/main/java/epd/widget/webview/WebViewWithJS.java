package epd.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * The platform's web page view: JavaScript on, the page's bridge to the platform (SeaPlatformNative2JS,
 * as window.platform), and a loading bar across its top that follows the page's progress.
 */
public class WebViewWithJS extends WebView {
    private final ProgressBar progressBar;

    public WebViewWithJS(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWithJS(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public void setPlatform2Native(SeaPlatformNative2JS bridge) {
        addJavascriptInterface(bridge, "platform");
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /** Runs the script in the page, from any thread. */
    public void executeJavascript(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
