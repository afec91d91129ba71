package epd.widget.webview;

import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import epd.utils.EEETakePhotoActivity;

/**
 * What a platform web page may ask of the app (window.platform): pick a picture from the gallery;
 * the page's function of the given name is then called with {"imageUrl": ...} once it is uploaded
 * (the hosting fragment's onActivityResult does that); close the platform screen.
 */
public class SeaPlatformNative2JS {
    private final Fragment host;
    private final WebViewWithJS webView;

    public SeaPlatformNative2JS(Fragment host, WebViewWithJS webView) {
        this.host = host;
        this.webView = webView;
    }

    @JavascriptInterface
    public void pickImage(final String callback) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (host.isAdded()) {
                    EEETakePhotoActivity.startCropPicByTakePhoto(1, host, callback);
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (host.getActivity() != null) {
                    host.getActivity().finish();
                }
            }
        });
    }
}
