/*
 * Wraps native iLBC encoding and decoding in static synchronized methods that do nothing unless
 * the native library has loaded and its codec has opened. The static initializer calls loadMe
 * once, which loads the library and opens the codec at DEFAULT_COMPRESSION. Any exception or
 * linkage error leaves libLoaded false.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class IlbcCodec
{
    private static final String TAG = "IlbcCodec";
    private static volatile boolean      libLoaded = false;

    private static final int DEFAULT_COMPRESSION  = 20;

    static
    {
        loadMe();
    }

    private static native int   decode(byte[] encAudioFrame, short[] decAudioFrame, int mode);

    // Does nothing when the library is not loaded
    public static synchronized void decodeFrame(byte[] encAudioFrame, short[] decAudioFrame, int mode)
    {
        if(libLoaded)
            decode(encAudioFrame, decAudioFrame, mode);
    }

    private static native int   encode(short[] decAudioFrame, int mode, byte[] encAudioFrame, int bytesNeeded );

    /**
     * Same guard as decodeFrame; the native return value is discarded, so callers cannot tell
     * whether encAudioFrame was filled.
     */
    public static synchronized void encodeFrame(short[] decAudioFrame, int mode, byte[] encAudioFrame, int bytesNeeded )
    {
        if(libLoaded)
            encode(decAudioFrame, mode, encAudioFrame, bytesNeeded);
    }

    private static void loadMe()
    {
        try
        {
            libLoaded = false;
            System.loadLibrary("talkraytwo");
            Log.v(TAG,"Finished Loading Codec Library");

            open(DEFAULT_COMPRESSION);
            Log.v(TAG,"Opened ILBC Codec at default compression..");
            // Set only after both the load and the open return, so a failure in either keeps every
            // codec call a no-op.
            libLoaded = true;
        }
        catch(Exception | LinkageError e)
        {
            libLoaded = false;
        }
    }

    private static native int open(int compressionMode);
}
