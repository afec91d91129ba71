package com.talnora.os.sdk.google;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.component.EfunWebView;
import com.talnora.googlepay.efuntask.EfunPayUtil;
import com.talnora.os.sdk.callback.GuanWangFinishCallback;

/**
 * The platform's web wallet: the page in the "url" extra, in a web view. When the page has ended
 * the payment it opens the wallet's finish address, which tells GuanWangFinishCallback and closes
 * the screen. Back goes back a page, or leaves the wallet with nothing paid.
 */
public class EfunWebClient extends Activity {

	/** The address the wallet page opens when its payment has ended. */
	public static final String FINISH_PATH = "payForward_finish.shtml";

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new EfunWebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains(FINISH_PATH)) {
					GuanWangFinishCallback.getInstance().finish();
					finish();
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EfunPayUtil.EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
