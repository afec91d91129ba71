/*
 * Controls one voice session at a time for the whole process. startSession saves the phone's audio
 * settings, routes audio to the speaker, takes audio focus and runs a SessionTask on its own
 * single-thread executor; stopSession reverses these steps and restores the saved settings.
 * currentActiveSessionId_ records the current session, so stop requests that carry another id are
 * ignored. The mute and speaker calls update both the AudioManager and static flags on
 * SessionTask. Most audio methods do nothing until setAudioManager has supplied an AudioManager,
 * and startSession and stopSession expect it to be set.
 */
package mobi.normerio.lib.session;

import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.audio.AudioFocuser;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.HeadsetControlReceiver;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.raltetec.wire.control.TiklMessages;

public enum SessionManager {
	INSTANCE;

	private final static String TAG = "SessionManager";
	
	/**
	 * Written to currentActiveSessionId_ on stop; stopSession treats this value as no session.
	 */
	private final static int NO_SESSION = -1;
	/**
	 * Returns the literal 2 on releases before Honeycomb and STREAM_MUSIC from Honeycomb on;
	 * startSession uses this value when requesting audio focus.
	 */
	public static int getStreamType() {
	    int streamType = 2;
	    if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
            streamType = AudioManager.STREAM_MUSIC;
        }
	    return streamType;
	}
	
	private volatile AudioManager audioManager_ = null;
	private boolean allowSession_ = false;
    private ExecutorService executor_;
	private SessionTask task_;
    private String reason_ = null;
    private boolean isReasonSet_ = false;
    private int storedSessionId = 0;
    private String storedSessionHost = null;
    private int storedSessionPort = 0;
    private boolean isChatroom;
    
    private int currentActiveSessionId_; // if no active session, is -1, else actual session id number

    /**
     * Decides whether startSession plays the outgoing tone and sends a dialing or started
     * notification, and whether isDialing can be true.
     */
    private volatile boolean inComingCall = false;

    /**
     * This field and the two after it are captured by saveOriginalAudioSettings and written back
     * by restoreOriginalAudioSettings.
     */
    private int originalAudioMode;

    private int originalRingerMode;

    private boolean originalSpeakerSetting;

    private volatile int preCallMediaVolume;
	
    private void initSpeaker() {
        if (audioManager_ == null) return;
        audioManager_.setMode(AudioManager.MODE_NORMAL);
        audioManager_.setMode(getStreamType());
    }
    
    /**
     * Has no null check, so it relies on setAudioManager having been called.
     */
    private void restoreOriginalAudioSettings() {
        audioManager_.setSpeakerphoneOn(originalSpeakerSetting);
        audioManager_.setMode(originalAudioMode);
        audioManager_.setRingerMode(originalRingerMode);
    }

    /**
     * Must run before startSession changes speaker and mode; otherwise stop would restore the
     * session's own settings.
     */
    private void saveOriginalAudioSettings() {
        originalAudioMode = audioManager_.getMode(); 
        originalRingerMode = audioManager_.getRingerMode();
        originalSpeakerSetting = audioManager_.isSpeakerphoneOn();
        preCallMediaVolume = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager_.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Re-applies the current music volume, then passes the speaker state read back from the
     * AudioManager to the running task, if there is one.
     */
    private void turnSpeakerOff() {
        if (audioManager_ == null) return;
        audioManager_.setSpeakerphoneOn(false);
        setAudioVolume();  
        boolean speakerState = audioManager_.isSpeakerphoneOn();
        Log.d(TAG, "speakerState Off?: " + speakerState);
        if (task_ != null) {
            task_.setSpeakerMode(speakerState);
        }
    }
    
    private void turnSpeakerOn() {
        if (audioManager_ == null) return;
        audioManager_.setSpeakerphoneOn(true);
    	MetricsManager.INSTANCE.trackSpeakerOn();
        setAudioVolume(); 
        boolean speakerState = audioManager_.isSpeakerphoneOn();
        if (task_ != null) {
            task_.setSpeakerMode(speakerState);
        }
    }
	
    public synchronized void callDisconnected() {
        MetricsManager.INSTANCE.callDisconnected(inComingCall);
        Log.v(TAG, "Call Disconnected No Hb or Packet");
        TiklSounds.getInstance().stopSound();
        stopSession();
    }

    public boolean getAllowSession() {
        return allowSession_;
    }

    public AudioManager getAudioManager() {
        return audioManager_;
    }
    
	public int getCurrentActiveSessionId() {
		return currentActiveSessionId_;
	}
    
	public boolean isDialing() {
		// Applies only to outgoing calls; isInSession is checked first, so task_ is non-null when
		// its isDialing is called.
		return this.isInSession() && !inComingCall && task_.isDialing();
	}

	/**
	 * A session counts as active only while a task exists and reports that it is running, whatever
	 * currentActiveSessionId_ holds.
	 */
	public boolean isInSession() {
		return task_ != null && task_.isRunning();
	}

	public boolean isIncomingCall() {
		return inComingCall;
	}

    public boolean isMicMute() {
        if (audioManager_ == null) return false;
        return audioManager_.isMicrophoneMute();
    }

    public boolean isPlaybackMuted() {
        if (audioManager_ == null) return false;
        return SessionTask.mutePlayback;
    }

	public boolean isSpeakerOn() {
        if (audioManager_ == null) return false;
		return audioManager_.isSpeakerphoneOn();
	}
	
	public void mutePlayback() {
		if (audioManager_ == null) return;
		SessionTask.mutePlayback = true;
	}
	
	/**
	 * Ends the current session as unanswered, so stopSession sends a no-answer notification
	 * instead of call ended.
	 */
	public void nobodyHomeEndCall() {
	    if(this.isInSession()) {
    		stopSession(currentActiveSessionId_, true);
	    }
	}
	
	public synchronized void onCallMembersUpdated(List<TiklMessages.SessionMemberState> memberUpdateList, TiklMessages.GlobalizedNumberList gnumList) {
		Log.d(TAG, "onCallMembersUpdated");
		VoiceManager.INSTANCE.updateCurrentCallMembers(memberUpdateList, gnumList);
    }
	
    public void setAllowSession(boolean allow) {
	    allowSession_ = allow;
    }
	
	public void setAudioManager(AudioManager audioManager) {
		audioManager_ = audioManager;
	}

    /**
     * Reads the current music-stream volume and sets it back unchanged, with flags 0.
     */
    public void setAudioVolume() {
        if (audioManager_ == null) return;
        int curVol = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
    }
    
    public void setMicMuted() {
        if (audioManager_ == null) return;
        audioManager_.setMicrophoneMute(true);
        SessionTask.muteMicAudio = true;
    }
    
    public void setMicUnmuted() {
        if (audioManager_ == null) return;
        audioManager_.setMicrophoneMute(false);
        SessionTask.muteMicAudio = false;
    }

    public void setSpeaker(boolean isOn) {
    	if (audioManager_ == null) return;
    	if (isOn) {
    		turnSpeakerOn();
    	} else {
    		turnSpeakerOff();
    	}
    	
    }

	public void setSpeakerOn() {
		turnSpeakerOn();
    }

	/**
	 * Does nothing when a task is still running. The order matters: settings are saved before the
	 * speaker is turned on, and the id is recorded before the task starts, so a stop request for
	 * this session matches.
	 */
	public void startSession(int sessionId, String host, int port, boolean inCommingCall, boolean isChatroom2) {
		isChatroom = isChatroom2;
		if (isInSession()) {
			Log.w(TAG, "in session " + currentActiveSessionId_ + ", rejecting session " + sessionId);
            return;
        }
		
        saveOriginalAudioSettings();
        inComingCall = inCommingCall;
        if(!inComingCall) {
            TiklSounds.getInstance().zenviroOutgoingSound();
        }
        
        currentActiveSessionId_ = sessionId;
        initSpeaker();
        turnSpeakerOn();
        AudioFocuser.requestAudioFocus(audioManager_,getStreamType());
        audioManager_.setMicrophoneMute(false);
        // Each session gets a new single-thread executor, which stopSession shuts down.
        task_ = new SessionTask(sessionId, host, port, inComingCall, isChatroom);
        executor_ = Executors.newSingleThreadExecutor();
        executor_.execute(task_);
        if(!inComingCall) {
        	VoiceManager.INSTANCE.notifyCallDialing();
        } else {
        	VoiceManager.INSTANCE.notifyCallStarted();
        }
        Log.d(TAG, "started session " + currentActiveSessionId_ + " at " + host + ":" + port);
        
        BluetoothHeadsetManager.listenForDevices(audioManager_);
    }

	/**
	 * When no task is running, this only sends the call-ended notification.
	 */
	public void stopSession() {
		if (isInSession()) {
		    int sessionId = currentActiveSessionId_;
			stopSession(sessionId, false);
		}
		else {
	        VoiceManager.INSTANCE.notifyCallEnded();
	    }
	}
	
    /**
     * Returns early when no session is marked or the id differs, so a late end request for an
     * earlier session cannot stop the current one.
     */
    public void stopSession(int sessionId, boolean noAnswer) {
    	Log.v(TAG, "Attempting to stop session: " + sessionId);
        if (currentActiveSessionId_ == NO_SESSION) {
            Log.d(TAG, "No session to stop");
            return;
        }
        
        if (currentActiveSessionId_ != sessionId) {
            Log.d(TAG, "Ignored EndSession for sessionId " + sessionId + " while in session " + currentActiveSessionId_);
            return;
        }

    	BluetoothHeadsetManager.stopListening(audioManager_);
        AudioFocuser.abandonAudioFocus();
        HeadsetControlReceiver.unregisterMediaButtons(audioManager_);
        currentActiveSessionId_ = NO_SESSION;
        
        if(task_ !=null) {
        	task_.stop();
	        	// Once we stopped a session, we should not accept new tasks, and we should wait for outstanding tasks to finish
	        	executor_.shutdown();
	        	try {
					// The result of awaitTermination is not checked, so after two seconds teardown
					// continues even if the task is still running; an interrupt is only logged.
					executor_.awaitTermination(2, TimeUnit.SECONDS); 
				} catch (InterruptedException e) {
					Log.e(TAG, "playbackExecutor_ did not terminate normally");
				}
        }
        else {
        	Log.e(TAG, "Warning...stop Session called on a NULL Task !!!!");
        }
        task_ = null;

        Log.d(TAG, "End the call!");

        // With noAnswer, a group or user no-answer notification is sent depending on isChatroom;
        // without it, call ended is sent.
        if(noAnswer) {
            if (isChatroom) {
            	VoiceManager.INSTANCE.notifyGroupCallNoAnswer();	
            } else {
            	VoiceManager.INSTANCE.notifyUserNoAnswer();
            }
        }
        else {
        	VoiceManager.INSTANCE.notifyCallEnded();
        }
        // Speaker off and normal mode are set first, then the saved values overwrite them, so the
        // final speaker, mode and ringer state is the one from before the session.
        turnSpeakerOff();
        audioManager_.setMode(AudioManager.MODE_NORMAL);
        audioManager_.setMicrophoneMute(false);
        
        restoreOriginalAudioSettings();
    }

    /**
     * Flips the microphone mute based on the AudioManager's current state, copies it to
     * SessionTask.muteMicAudio, and returns the state read back afterwards.
     */
    public boolean toggleMute() {
        if (audioManager_ == null) return false;
        if (audioManager_.isMicrophoneMute()) {
            audioManager_.setMicrophoneMute(false);
            SessionTask.muteMicAudio = false;
        } else {
            audioManager_.setMicrophoneMute(true); 
            SessionTask.muteMicAudio = true;
        }
        return audioManager_.isMicrophoneMute();

    }

    /**
     * Flips the speakerphone from its current state and returns the resulting state as read back
     * from the AudioManager.
     */
    public boolean toggleSpeaker() {
    	if (audioManager_ == null) return false;
    	
    	if (audioManager_.isSpeakerphoneOn()) {
    		turnSpeakerOff();
    	} else {
    		turnSpeakerOn();
    	}
    	return audioManager_.isSpeakerphoneOn();
    }

    public void unmutePlayback() {
        if (audioManager_ == null) return;
        SessionTask.mutePlayback = false;
    }
}
