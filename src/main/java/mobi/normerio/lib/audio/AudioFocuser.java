/*
 * Keeps audio focus for the app while a session is active or incoming. requestAudioFocus records
 * the AudioManager and stream type in the enum singleton, requests gain focus and registers
 * headset media buttons when granted. onAudioFocusChange uses those recorded values to re-request
 * focus after any loss. abandonAudioFocus releases focus and clears the manager so that later
 * callbacks do nothing.
 */
package mobi.normerio.lib.audio;

import android.media.AudioManager;
import android.util.Log;

import mobi.normerio.lib.session.SessionManager;

public enum AudioFocuser implements AudioManager.OnAudioFocusChangeListener {
	
	INSTANCE;
	
    private static final String TAG = "AudioFocuser";
    
	/**
	 * This is non-null only between a request and the next abandon, and it doubles as the flag
	 * telling onAudioFocusChange whether to react.
	 */
	private AudioManager audioManager_ = null;
	private int streamType_ = 0;


	public static void abandonAudioFocus() {
		Log.d(TAG, "abandonAudioFocus");
		if (null == INSTANCE.audioManager_) {
			return;
		}
		INSTANCE.audioManager_.abandonAudioFocus(INSTANCE);
		HeadsetControlReceiver.unregisterMediaButtons(INSTANCE.audioManager_);
		INSTANCE.audioManager_ = null;
	}

	public static void requestAudioFocus(AudioManager audioManager, int streamType) {
		Log.d(TAG, "requestAudioFocus");
		if (null == audioManager) {
			Log.d(TAG, "null == audioManager");
			return;
		}
		
		// The values are recorded before the request, so a focus change arriving right after
		// already finds the manager and stream type.
		setVars(audioManager, streamType);
		
		int result = audioManager.requestAudioFocus(INSTANCE, streamType, AudioManager.AUDIOFOCUS_GAIN);
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
			Log.d(TAG, "registerMediaButtons");
			HeadsetControlReceiver.registerMediaButtons(audioManager);
		}
	}
	    
	private static void setVars(AudioManager audioManager, int streamType) {
		Log.d(TAG, "setVars");
		INSTANCE.audioManager_ = audioManager;
		INSTANCE.streamType_ = streamType;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d(TAG, "onAudioFocusChange: " + focusChange);
		
		if (null == audioManager_) {
			// focus has been abandoned
			return;
		} else  if (!SessionManager.INSTANCE.isInSession()
				        && !SessionManager.INSTANCE.isIncomingCall()) {
			// no active or incoming session, so let the focus go
			return;
		}
		// on any loss of focus, permanent or transient, regain it
		if ((AudioManager.AUDIOFOCUS_LOSS == focusChange) || 
				(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) || 
				(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange)) {
			requestAudioFocus(audioManager_, streamType_);
		}  
	}
	
}
