package mobi.normerio.lib.serverproxy;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.net.ConnectivityReceiver;
import mobi.normerio.lib.net.ControlRxTx;

/**
 * Keeps the control connection: one background thread runs ControlRxTx's connect-and-receive
 * loop for as long as ControlRxTx is running, and network changes are watched so that a broken
 * connection gets restarted.
 */
public enum PersistentConnectionThreadPool {
    INSTANCE;

    private Thread connectionThread_;
    private ConnectivityReceiver connectivityReceiver_;

    /** A loop that is still alive picks up the new configuration itself, so it is not started twice. */
    public synchronized void stayConnected() {
        Context ctx = VoiceManager.INSTANCE.appLevelContext;
        if (connectivityReceiver_ == null && ctx != null) {
            connectivityReceiver_ = new ConnectivityReceiver();
            ctx.getApplicationContext().registerReceiver(connectivityReceiver_,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (connectionThread_ != null && connectionThread_.isAlive()) {
            return;
        }
        connectionThread_ = new Thread(new Runnable() {
            @Override
            public void run() {
                ControlRxTx.getInstance().receiveAndHandle();
            }
        }, "ControlRxTx");
        connectionThread_.setDaemon(true);
        connectionThread_.start();
    }
}
