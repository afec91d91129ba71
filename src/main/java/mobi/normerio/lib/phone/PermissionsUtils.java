package mobi.normerio.lib.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionsUtils {
    /** Calls and recordings need the microphone. False before the SDK has a context. */
    public static boolean checkArcVoicePermissions(Context context) {
        return context != null && context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
