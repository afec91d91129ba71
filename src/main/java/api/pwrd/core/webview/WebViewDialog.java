/*
 * Full-screen dialog hosting a UniWebView-plugin web view identified by dialogData.name, with
 * close, back, forward and reload buttons that forward to AndroidPlugin. dialogData must be
 * assigned before show, hide, dismiss or any button press, since each of them reads its name. show
 * first displays the dialog, whose first display runs onCreate to inflate the layout and wire the
 * buttons, then initializes the web view with the stored insets, loads the URL and shows it. hide
 * keeps the plugin web view, while dismiss destroys it.
 */
package api.pwrd.core.webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import api.pwrd.core.main.MainActivity;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.tortatix.ff.R;

public class WebViewDialog extends Dialog {

    /**
     * Assigned by WebViewWrapper before each show and shared with it, so insets or a URL changed
     * there take effect on the next show.
     */
    WebViewData dialogData;


    public WebViewDialog() {
        super(MainActivity.currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.setCancelable(true);
    }

    private void addListeners() {
        ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidPlugin._UniWebViewGoBack(dialogData.name);
            }
        });
        ImageButton btnForward = (ImageButton)findViewById(R.id.btn_forward);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidPlugin._UniWebViewGoForward(dialogData.name);
            }
        });
        ImageButton btnRefesh = (ImageButton)findViewById(R.id.btn_refesh);
        btnRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidPlugin._UniWebViewReload(dialogData.name);
            }
        });
    }

    @Override
    public void dismiss() {
        // 不用保留，可以直接销毁了
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewDestroy(dialogData.name);
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, false, 0, 0.0f);
    }

    public void hide(boolean useEffect, int edge, float duration) {
        super.hide();
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, useEffect, edge, duration);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        addListeners();
    }


    @Override
    public void show() {
        super.show();

        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name,dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, false, 0, 0.0f);
    }


    public void show(boolean useEffect, int edge, float duration) {
        super.show();

        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name,dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, useEffect, edge, duration);
    }
}
