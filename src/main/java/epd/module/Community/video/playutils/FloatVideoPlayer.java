package epd.module.Community.video.playutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A community video playing in a small window over the game: it plays on, after the platform's
 * screen closes, until its close mark is tapped, the float button is used ("video_close") or the
 * next video replaces it.
 */
public class FloatVideoPlayer {
    private Activity host;
    private FrameLayout window;
    private final BroadcastReceiver closer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            destroy(context);
        }
    };

    public void playVideo(Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        destroy(activity);
        host = activity;
        window = new FrameLayout(activity);
        window.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(activity);
        window.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setContentDescription("close video");
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy(v.getContext());
            }
        });
        window.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        int width = activity.getWindow().getDecorView().getWidth() / 2;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width > 0 ? width : -2, width > 0 ? width * 9 / 16 : -2,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, -3);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        activity.getWindowManager().addView(window, params);
        activity.registerReceiver(closer, new IntentFilter("video_close"));
        video.setVideoURI(Uri.parse(url));
        video.start();
    }

    /** Closes the window of the video playing, if any. */
    public void destroy(Context context) {
        if (window == null) {
            return;
        }
        try {
            host.unregisterReceiver(closer);
            host.getWindowManager().removeViewImmediate(window);
        } catch (RuntimeException e) {
            // the host has ended, and its windows with it
        }
        window = null;
        host = null;
    }
}
