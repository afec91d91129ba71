package mobi.normerio.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.normerio.lib.system.BackgroundRunner;

/**
 * Counts network changes. Waits that poll the count end early on a change, and the control
 * connection is checked (and restarted if it may have broken).
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static volatile int networkEvents = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        networkEvents++;
        BackgroundRunner.run(new Runnable() {
            @Override
            public void run() {
                ControlRxTx.getInstance().checkConnectivity();
            }
        });
    }
}
