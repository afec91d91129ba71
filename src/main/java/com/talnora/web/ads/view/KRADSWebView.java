/*
 * Shows a queue of web pages in an in-app web view inside a window that can be shrunk to a
 * configured fraction of the screen. onCreate reads a config entity and a URL list from the
 * launching intent, builds the main view, attaches the chrome and page clients, and loads the
 * first URL. Each close, unauthorized-back or system back press then loads the next queued URL,
 * and the activity finishes only once the list is empty. A loading toast is created lazily on the
 * first progress event and ended when a page finishes, fails, or the activity stops, while a
 * checkbox flag decides whether a timestamp is saved on the final close.
 */
package com.talnora.web.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talnora.core.component.EfunWebView;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;
import com.talnora.web.ads.core.EfunCloseCallbackManager;
import com.talnora.web.ads.util.EfunAdsWallUtil;

import java.util.ArrayList;

public class KRADSWebView extends Activity {
    private static final String TAG = KRADSWebView.class.getName();

    private ImageView mBackBtn;
    private EfunWebView mWebView;
    private ImageView mCloseBtn;
    private ImageView mCheckBox;
    private LoadToast mLoadToast = null;
    /**
     * Static, so it is shared by every instance of this activity; set after each progress event
     * and cleared in onPageFinished, it makes setToastLoading skip show() for the rest of a page
     * load.
     */
    private static boolean isToastLoadingShowing = false;
    /**
     * Toggled by both the checkbox and the daily hint area, and read only in finishAndReturn.
     */
    private boolean isDailyChecked = false;
    private View mDailyHintContent;
    /**
     * Remaining URLs to show; the head is removed each time one is loaded, so the list shrinks
     * until a close finds it empty and finishes.
     */
    private ArrayList<String> urlList;
    private ImageView mUnAuthorizedBackBtn;
    /**
     * Copied from the config in onCreate before any page load starts, so the first progress event
     * already sees it when picking toast colours.
     */
    boolean unAuthorized =false;

    /**
     * Returning true from each dialog callback tells the WebView that the app owns the result, so
     * the page script waits until a button calls confirm or cancel; the dialogs are not
     * cancelable, so one of the buttons must be pressed.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            EfunLogUtil.logI(TAG, "onJsAlert");
            AlertDialog.Builder b = new AlertDialog.Builder(KRADSWebView.this);
            b.setTitle("Notification").setMessage(message)
                    .setNeutralButton("OK", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("NO", new AlertDialog.OnClickListener() {
                // An alert has no negative outcome, so NO also confirms.
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            EfunLogUtil.logI(TAG, "onJsConfirm");
            AlertDialog.Builder b = new AlertDialog.Builder(KRADSWebView.this);
            b.setTitle("Notification").setMessage(message)
                    .setNeutralButton("OK", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("NO", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // NO maps to cancel, so the script's confirm() call sees a negative answer.
                    result.cancel();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, final JsPromptResult result) {
            EfunLogUtil.logI(TAG, "onJsPrompt");

            AlertDialog.Builder b = new AlertDialog.Builder(KRADSWebView.this);
            b.setTitle("Notification").setMessage(message)
                    .setNeutralButton("OK", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has no input field, so the prompt is confirmed without
                            // any entered text.
                            result.confirm();
                        }
                    }).setNegativeButton("NO", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        /**
         * Called many times per page; the first call builds and shows the toast, and setting the
         * flag afterwards makes later calls return early until onPageFinished clears it.
         */
        public void onProgressChanged(WebView view, int progress) {
            setToastLoading();
            isToastLoadingShowing =true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * True between onPageStarted and onPageFinished; it separates redirects during a load from
         * links the user taps on a finished page.
         */
        boolean isPageLoading = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            EfunLogUtil.logI(TAG, "onPageFinished");
            if (mLoadToast != null) {
                mLoadToast.success();
            }
            // Clearing the shared flag lets the next page's first progress event show the toast
            // again.
            isToastLoadingShowing = false;
            isPageLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            EfunLogUtil.logI(TAG, "onPageStarted");
            isPageLoading = true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mLoadToast != null) {
                // Only the toast reacts to an error; isPageLoading stays as it was until
                // onPageFinished.
                mLoadToast.error();
            }

        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            EfunLogUtil.logI(TAG, "error:" + error.toString());
            // Any certificate error aborts the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            EfunLogUtil.logI(TAG, "webview内点击超链接跳转:" + url);
            EfunLogUtil.logI(TAG, "isPageLoading : "+isPageLoading);

            // Example: page A redirects to B while A is still loading, so isPageLoading is true,
            // false is returned and the web view follows the redirect; after A finishes, a tapped
            // link opens in a Custom Tab and true keeps the web view on A.
            if (isPageLoading) {
                // 网页加载中（如重定向）时由webview自己处理该链接
                return false;
            } else {
                // If building or launching the Custom Tab throws, returning false lets the web
                // view load the link itself.
                try {
                    Uri uri = Uri.parse(url);
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = intentBuilder
                            .enableUrlBarHiding().build();
                    customTabsIntent.launchUrl(KRADSWebView.this, uri);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    EfunLogUtil.logI(TAG, "webview内异常返回 false");
                    return false;
                }
            }

        }
    }

    /**
     * The timestamp is saved before finish(), and the close callback is notified after it;
     * finish() only schedules the activity's destruction, so the callback still runs.
     */
    private void finishAndReturn() {

        if (isDailyChecked) {
            EfunLogUtil.logI(TAG, "checkbox改变，今天内不再弹出广告！");
            EfunAdsWallUtil.saveLastDailyTime(KRADSWebView.this,
                    System.currentTimeMillis());
        } else {
            EfunLogUtil.logI(TAG, "没有勾选今天不再显示");
        }
        finish();
        EfunCloseCallbackManager.getInstant().webCloseClick();
    }

    @Override
    public void onBackPressed() {
        // Back never walks the web view's history; it behaves exactly like the close button.
        onCloseButtonClick();
    }

    /**
     * Attached to both the checkbox image and the hint area, so tapping either flips the same flag
     * and redraws the checkbox image to match.
     */
    private void onCheckBoxClick(final Context context, View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDailyChecked == false) {
                    // 如果未选定dailyCheckBox
                    if (mCheckBox != null) {
                        // 改为选定dailyCheckBox
                        mCheckBox.setBackgroundResource(EfunResourceUtil
                                .findDrawableIdByName(context,
                                        "sdk_checkbox_2"));
                    }
                    isDailyChecked = true;
                } else {
                    // 如果已经选定dailyCheckBox
                    if (mCheckBox != null) {
                        // 改为未选定dailyCheckBox
                        mCheckBox.setBackgroundResource(EfunResourceUtil
                                .findDrawableIdByName(context, "sdk_checkbox"));
                    }
                    isDailyChecked = false;
                }

            }
        });
    }

    /**
     * Example: with [A, B, C], onCreate loads A and leaves [B, C]; the first close loads B, the
     * second loads C, and the third finds the list empty and finishes.
     */
    private void onCloseButtonClick() {

        if (urlList != null && urlList.size() > 0) {
            String currentOpenUrl = urlList.remove(0);
            EfunLogUtil.logI(TAG, "当前打开的链接： " + currentOpenUrl);
            mWebView.loadUrl(currentOpenUrl);
        } else {
            finishAndReturn();
        }

    }

    /**
     * The toast is built at most once per activity, with a black-and-white scheme when
     * unAuthorized is set and a coloured background otherwise.
     */
    private void setToastLoading() {
        if (mLoadToast == null) {
            if (unAuthorized) {
                mLoadToast = new LoadToast(KRADSWebView.this).setText("page loading...")
                        .setTextColor(Color.WHITE)
                        .setBackgroundColor(Color.BLACK)
                        .setProgressColor(Color.WHITE);
            }else{
                mLoadToast = new LoadToast(KRADSWebView.this).setText("page loading...")
                        .setBackgroundColor(Color.parseColor("#0099FF"))
                        .setProgressColor(Color.WHITE);
            }
        }

        if (isToastLoadingShowing) {
            return;
        }
        mLoadToast.show();

    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whenever the fullscreen flag is cleared, for example when the system bars reappear, the
        // keyboard-closing helper is called.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            EfunAdsWallUtil.closeSoftwarKeyboard(KRADSWebView.this);
                        }
                    }
                });
        // The intent must carry this extra; the next line dereferences it without a null check.
        EfunAdsWallConfigEntity configEntity = (EfunAdsWallConfigEntity) getIntent()
                .getSerializableExtra("configEntity");
        float wallScreenPercentageWidth = configEntity
                .getWallScreenPercentageWidth();
        float wallScreenPercentageHeight = configEntity
                .getWallScreenPercentageHeight();
        int[] screenPhysicalPixel = EfunAdsWallUtil
                .getScreenPhysicalPixel(KRADSWebView.this);
        int width = screenPhysicalPixel[0];
        int height = screenPhysicalPixel[1];

        // Example: a 1080x1920 screen with fractions 0.8 and 0.5 gives an 864x960 window; at 1 and
        // 1 the window attributes are left alone, but width and height are still passed to the
        // content view.
        if (wallScreenPercentageWidth != 1 || wallScreenPercentageHeight != 1) {
            width = (int) (width * wallScreenPercentageWidth);
            height = (int) (height * wallScreenPercentageHeight);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = height;
            lp.width = width;
            getWindow().setAttributes(lp);
        }

        final EfunAdsWallMainView mainView = new EfunAdsWallMainView(
                KRADSWebView.this, configEntity, width, height);

        setContentView(mainView, new ViewGroup.LayoutParams(width, height));
        unAuthorized = configEntity.isUnauthorize();
        urlList = getIntent().getStringArrayListExtra("urlList");
        mWebView = mainView.getWebView();
        // If the main view has no web view, no URL is loaded and the activity stays open.
        if (mWebView != null) {
            mWebView.setWebChromeClient(new MyWebChromeClient());
            mWebView.setWebViewClient(new MyWebViewClient());
            if (urlList!=null && urlList.size()>0){
                String currentOpenUrl = urlList.remove(0);
                EfunLogUtil.logI(TAG, "当前打开的链接： " + currentOpenUrl);
                mWebView.loadUrl(currentOpenUrl);
            }else{
                EfunLogUtil.logI(TAG, "出现未知错误，链接列表为空");
                // A missing or empty list ends the activity at once, and the close callback is
                // still notified.
                finishAndReturn();
            }

        }
        mCheckBox = mainView.getCheckBox();
        if (mCheckBox != null) {
            onCheckBoxClick(KRADSWebView.this, mCheckBox);
        }
        mCloseBtn = mainView.getCloseBtn();
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick();
                }
            });
        }
        mBackBtn = mainView.getBackBtn();
        if (mBackBtn != null) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
        mUnAuthorizedBackBtn = mainView.getUnAuthorizedBackBtn();
        if (mUnAuthorizedBackBtn != null){
            mUnAuthorizedBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick();
                }
            });
        }
       mDailyHintContent = mainView.getDailyHintContent();
        if (mDailyHintContent != null) {
            onCheckBoxClick(KRADSWebView.this, mDailyHintContent);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is closed again whenever the window regains focus, as it is on resume.
        if (hasFocus) {
            EfunAdsWallUtil.closeSoftwarKeyboard(KRADSWebView.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EfunAdsWallUtil.closeSoftwarKeyboard(KRADSWebView.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending the toast here stops it from remaining on screen once the activity is no longer
        // visible.
        if (mLoadToast != null) {
            mLoadToast.success();
        }
    }

}
