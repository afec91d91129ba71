/*
 * Keeps at most one platform AcousticEchoCanceler in a static field, bound to an AudioRecord's
 * audio session. attachEc releases any previous instance before creating a new one.
 * phoneSupportsEchoCancel reports whether the platform offers the effect at all.
 */
package mobi.normerio.lib.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

@TargetApi(16)
public class NativeEchoCancel
{

    private static final String TAG = "NativeEchoCancel";
    static AcousticEchoCanceler  myEc;

    /**
     * Returns false when create yields null; otherwise returns whether the effect reports itself
     * enabled after being switched on.
     */
    public static boolean attachEc(AudioRecord audioRecord)
    {
        if(myEc != null) {
            myEc.release();
        }
        myEc = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
        if (myEc == null) {
            Log.v(TAG, "Could not create native echo canceller!");
            return false;
        }
        Log.v(TAG, "Created native echo canceller");
        myEc.setEnabled(true);
        boolean status = myEc.getEnabled();
        return status;
    }

    public static void releasEc()
    {
        Log.v(TAG,"Releasing Native Echo Canceller");
        if(myEc != null) {
            myEc.release();
        }
    }
    public static boolean phoneSupportsEchoCancel()
    {
        return AcousticEchoCanceler.isAvailable();
    }

}
