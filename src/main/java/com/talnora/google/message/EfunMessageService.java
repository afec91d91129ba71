/*
 * A service that, when started with the title, body and data extras used by EfunDataParse's
 * broadcasts, shows a system-level alert dialog. Its submit button hands the data map to
 * EfunDataParse.showMessageByType, and cancel only dismisses the dialog.
 */
package com.talnora.google.message;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class EfunMessageService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Context getContext(){
        return this;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent shows nothing and only returns the default result.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String title=intent.getStringExtra("efun_firebase_message_title");
        String msg=intent.getStringExtra("efun_firebase_message_body");
        final HashMap<String, String> data= (HashMap<String, String>) intent.getSerializableExtra("efun_firebase_message_data");
        // The dialog is built on the application context because a service has no activity window;
        // the TYPE_SYSTEM_ALERT window type set below is what lets it appear.
        AlertDialog.Builder builder=new AlertDialog.Builder(getApplicationContext());
        builder.setTitle(title).setMessage(msg);
        builder.setNeutralButton("submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the service itself as the context; data is the map read from the starting
                // intent.
                new EfunDataParse().showMessageByType(getContext(),data);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        Window window=dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return super.onStartCommand(intent, flags, startId);
    }
}
