/*
 * Declares the Java side of the native audio engine: open and close, raw PCM and encoded iLBC or
 * Opus frame input and output with sequence numbers, and latency, bitrate and echo-canceller
 * settings. The static initializer loads the talkraytwo library. Unlike in IlbcCodec, a load
 * failure here is not caught, so it fails class initialisation.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class NativeAudio
{
    private static final String   TAG = "NativeAudio";
    /**
     * Values for open's first argument; ExpCodec.openAudio picks EC_MOBILE_VERSION on armv5 or
     * armv6 CPUs and EC_PC_VERSION everywhere else.
     */
    public static final int   EC_PC_VERSION = 1;
    public static final int   EC_MOBILE_VERSION = 0;
    public static final int   AGC_OFF = 0;
    public static final int   AGC_ON = 1;
    public static final int   NS_OFF = 0;
    public static final int   NS_ON = 1;

    /**
     * Voice activity results; ExpCodec.processOutgoingFrame tests for the same 1 and -1 values
     * from its Java canceller.
     */
    public static final int VadError     = -1;
    public static final int VoiceAbsent  = 0;
    public static final int VoicePresent = 1;

    public static final short ILBC_FRAME = 0;
    public static final short OPUS_FRAME = 1;

    private static final short[] nullFrame;

    static
    {
        System.loadLibrary("talkraytwo");
        Log.v(TAG, "Finished Loading Nativ Libtwo Library");
        // Sized as 160 samples, the same length as one PCM frame in ExpCodec.
        nullFrame = new short[160];
    }


    public native    int  open
                        (
                            int  echoCancellerVersion,
                            int  automaticGainControlEnable,
                            int  noiseSuppressorEnable,
                            int  sampleRate
                        );

    public native    int    getEchoMetric(int metricType);

    /**
     * ExpCodec calls this before open, with the value from getLatency.
     */
    public native    int    setLatencyOffset(short inLatencyInMs);

    public native    int  close
                        (
                            int audMode
                        );


    public native    int    setOpusBitrate(int bitrate);

    public native    int    getEchoStatus(int statusType);

    public native    int    read(short[] audioFrame, int bytesNeeded);

    public native    int    write(short[] audioFrame, int bytesNeeded);

    public native    int    readIlbcFrame(byte[] audioFrame);

    public native    int    readOpusFrame(byte[] audioFrame);

    public native    int    writeIlbcFrameWithSeq(byte[] audioFrame, short len, int seq);

    public native    int    writeOpusFrameWithSeq(byte[] audioFrame, short len, int seq);

    ////////////////////////////  CONFIGURE ECHO CANCELLLATION  /////////////////////////////////////////////
    public static final  short  aecmCngOff = 0;
    public static final  short  aecmCngOn = 1;

    // Aecm modes
    public static final short kAecmQuietEarpieceOrHeadset    = 0;
    /**
     * Mode values for setMobileConfig; setSpeakerMode uses only kAecmEarpiece and
     * kAecmLoudSpeakerphone.
     */
    public static final short kAecmEarpiece                  = 1;
    public static final short kAecmLoudEarpiece              = 2;
    public static final short kAecmSpeakerphone              = 3;
    public static final short kAecmLoudSpeakerphone          = 4;


    /**
     * Maps true to kAecmLoudSpeakerphone and false to kAecmEarpiece, both with aecmCngOff and a
     * delay of 0, and discards setMobileConfig's result.
     */
    public void setSpeakerMode(boolean mode)
    {
        if(mode)    // Speakerphone mode is true
        {
            Log.v(TAG,"Echocancel in Loudspeaker Mode");
            this.setMobileConfig(kAecmLoudSpeakerphone, (short)aecmCngOff, 0);
        }
        else
        {
            Log.v(TAG,"Echocancel in earpeice or headphone mode.");
            this.setMobileConfig(kAecmEarpiece, (short)aecmCngOff, 0);
        }
    }

    // Set the mobile ec config
    public native    int    setMobileConfig(short  mode, short cng, int delay);

}
