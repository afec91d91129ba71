/*
 * Java face of a native echo canceller. Opening, closing, feeding far-end audio and cancelling
 * echo from outgoing frames are native methods, and the constants supply their modes.
 * setSpeakerMode is the one piece of Java logic, choosing the routing mode passed to
 * setMobileConfig.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class EchoCancel {

    private static final String TAG = "EchoCancel";
    
	public static final int EC_PC_VERSION =1;
	public static final int EC_MOBILE_VERSION =0;

	private static final short[] nullFrame = new short[160];
	
	public static final short aecmCngOff = 0;    // AECM comfort noise disabled.
	public static final short aecmCngOn = 1;     // AECM comfort noise enabled.
	
	/**
	 * Routing modes for setMobileConfig. The values are not in declaration order: loud earpiece is
	 * 2 and speakerphone is 3.
	 */
	public static final short kAecmQuietEarpieceOrHeadset = 0;
	public static final short kAecmEarpiece = 1;
	public static final short kAecmSpeakerphone = 3;
	public static final short kAecmLoudEarpiece = 2;
	public static final short kAecmLoudSpeakerphone = 4;
	
	public static final int VoiceAbsent = 0;
	public static final int VoicePresent = 1;
	public static final int VadError = -1;
	
	public static final int NS_OFF = 0;
	public static final int NS_ON = 1;

	public static final int AGC_OFF = 0;
	public static final int AGC_ON = 1;
	
	
	public void init() {

		
	}
	
	public native int setIncomingAudio(short[] buffer);
	
	public native int open(int nnsMode, int agcMode, int vadMode);
	public native void close();
	public native int echoCancelOutgoingAudio(short[] outputBuffer, short[] inputBuffer, short bufferLength, int delayMSec);
	public native int setMobileConfig(short routingMode, short cngMode);
	
	/**
	 * true selects loud speakerphone routing and false earpiece routing; comfort noise is turned
	 * off in both cases.
	 */
	public void setSpeakerMode(boolean mode) {
		if (mode) {
			Log.v(TAG, "Echocancel in Loudspeaker Mode");
			setMobileConfig(kAecmLoudSpeakerphone, aecmCngOff);
		} else {
			Log.v(TAG, "Echocancel in earpeice or headphone mode.");
			setMobileConfig(kAecmEarpiece, aecmCngOff);	
		}

	}
	

}
