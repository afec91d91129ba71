package api.pwrd.core.restart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Restarts the game: a small activity in its own process (":phoenix") starts the launcher activity
 * again once the old process is gone.
 */
public class ProcessPhoenix extends Activity {
    private static final String KEY_RESTART_INTENT = "phoenix_restart_intent";

    public static void triggerRebirth(Context context) {
        Intent restart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent phoenix = new Intent(context, ProcessPhoenix.class);
        phoenix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoenix.putExtra(KEY_RESTART_INTENT, restart);
        context.startActivity(phoenix);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity((Intent) getIntent().getParcelableExtra(KEY_RESTART_INTENT));
        finish();
        Process.killProcess(Process.myPid());
    }
}
