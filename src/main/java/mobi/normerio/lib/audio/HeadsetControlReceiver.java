/*
 * Forwards media button key-down broadcasts to one static HeadsetControlInterface callback.
 * registerMediaButtons and unregisterMediaButtons hand the static component name to AudioManager,
 * and setInterface installs the callback that onReceive runs. With no callback installed, presses
 * are dropped.
 */
package mobi.normerio.lib.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.zenviro.arcvoice.client.VoiceManager;

/**
 * Routes every media button key-down broadcast to one static handler. Key code is not checked,
 * so any press triggers the same action.
 */
public class HeadsetControlReceiver extends BroadcastReceiver {

    private static HeadsetControlInterface headsetControlInterface;
    /**
     * Built when the class is initialised, from the application-level context, so VoiceManager's
     * appLevelContext must already be set by then.
     */
    public static ComponentName mediaButtonReceiver = new ComponentName(VoiceManager.INSTANCE.appLevelContext.getPackageName(), HeadsetControlReceiver.class.getName());
    private static final String TAG = "HeadsetControlReceiver";

    private static final HeadsetControlReceiver instance = new HeadsetControlReceiver();

    public static HeadsetControlReceiver getInstance() {
        return instance;
    }

    public static void registerMediaButtons(AudioManager audioManager) {
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * A null argument is logged and still stored, which turns later presses into no-ops.
     */
    public static void setInterface(HeadsetControlInterface headsetControlInterface) {
        Log.d(TAG, "setInterface");
        if(headsetControlInterface == null) {
            Log.d(TAG, "setInterface is null");
        }
        HeadsetControlReceiver.headsetControlInterface = headsetControlInterface;
    }

    public static void unregisterMediaButtons(AudioManager audioManager) {
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * The checks run in order: missing key event, no callback, then any action other than
     * key-down, each returning without effect. A press and its release therefore trigger the
     * callback once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            Log.w(TAG, "event was null");
            return;
        }
        if (headsetControlInterface == null) {
            return;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        Log.d(TAG, "button pressed" + event.getKeyCode());
        headsetControlInterface.mediaButtonAction();
    }
}
