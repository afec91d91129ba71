/*
 * Shows a web page inside a fragment, loading it only once the fragment is both prepared and
 * visible. The URL comes from the request URL set on the fragment, or else from the "Url"
 * argument. That page is remembered so it can be reloaded after a popup-close page finishes. Pages
 * can also ask for a photo: when the picker result returns with a callback name, the first image
 * is uploaded. Its URL is then passed back to the page by running the named JavaScript function,
 * with a loading GIF shown in the meantime.
 */
package epd.module.Common.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.jph.takephoto.model.TImage;

import epd.base.BaseFragment;
import epd.event.util.PlatformEventUtil;
import epd.utils.CommonUtil;
import epd.utils.EEETakePhotoActivity;
import epd.utils.image.UploadImageUtil;
import epd.utils.log.PlatformLogUtil;
import epd.widget.webview.PlatformWebViewClient;
import epd.widget.webview.SeaPlatformNative2JS;
import epd.widget.webview.WebViewWithJS;

import java.util.ArrayList;

public class LazyLoadWebFr extends BaseFragment {

    private WebViewWithJS mWebView;
    private ImageView mLoading;
    /**
     * Last URL requested by loadData; the web client reloads it after the close-popup page
     * finishes.
     */
    private String mPageUrl;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_lazy_load_web");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void loadData() {
        // Lazy-load guard: both flags must be set, so a hidden or not-yet-prepared fragment defers
        // loading until loadData is called again.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();

        // A request URL wins over the arguments. With arguments but an empty "Url", nothing is
        // loaded; with no arguments at all, an empty URL is loaded.
        if (EfunStringUtil.isNotEmpty(getRequestUrl())) {
            PlatformLogUtil.logI("getRequestUrl:" + getRequestUrl());
            mPageUrl = getRequestUrl();
            mWebView.loadUrl(getRequestUrl());
        } else {
            if (getArguments() != null) {
                String url = getArguments().getString("Url");
                if (EfunStringUtil.isNotEmpty(url)) {
                    PlatformLogUtil.logI("Url:" + url);
                    mPageUrl = url;
                    mWebView.loadUrl(url);
                }
            } else {
                mPageUrl = "";
                mWebView.loadUrl("");
            }
        }
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_loading"));
        Glide.with(getActivity()).load(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "loading")).asGif().into(mLoading);
        mWebView = (WebViewWithJS) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "js_web"));
        // Bridge for page scripts to reach native code, constructed with this fragment and the web
        // view.
        mWebView.setPlatform2Native(new SeaPlatformNative2JS(this, mWebView));
        mWebView.setWebViewClient(new PlatformWebViewClient(mWebView.getProgressBar()) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mWebView.getProgressBar().setVisibility(View.GONE);
                // When the close-popup page finishes, the view returns to the remembered page, but
                // only if one was recorded.
                if (url.startsWith("https://m.facebook.com/plugins/close_popup.php")) {
                    if (mPageUrl != null && mPageUrl.trim().length() > 0) {
                        mWebView.loadUrl(mPageUrl);
                    }
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's callback function name travels in the result Intent as extra_data; without
        // it, the result is ignored.
        final String callback = (data == null ? null : data.getStringExtra("extra_data"));
        if (TextUtils.isEmpty(callback) || EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data) == null) {
            return;
        }

        ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        if (images == null || images.size() <= 0) {
            return;
        }

        showLoading();
        // Only the first image's compressed file is uploaded, and the loading view is hidden on
        // both success and failure.
        UploadImageUtil.uploadImage(getActivity(), images.get(0).getCompressPath(), new UploadImageUtil.UploadImageCallback() {
            @Override
            public void success(String imagePath) {
                stopLoading();
                // Builds a call to the page function, e.g. callback cb and path /a.jpg give
                // cb({"imageUrl":"/a.jpg"}).
                String script = callback + "({\"imageUrl\":\"" + imagePath + "\"})";
                mWebView.executeJavascript(script);
            }

            @Override
            public void fail() {
                stopLoading();
            }
        });

    }

    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        mLoading.setVisibility(View.GONE);
    }
}
