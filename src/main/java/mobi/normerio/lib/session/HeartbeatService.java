package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;

import mobi.normerio.lib.net.FirewallPuncher;

/**
 * Sends UDP heartbeats and hangups for an active session through the firewall puncher.
 * A heartbeat is flagged as speaking while speech was marked within the last two seconds.
 */
public class HeartbeatService {
	
	private static final String TAG = "HeartbeatService";
	FirewallPuncher myFireWallPuncher = new FirewallPuncher();
	private final int sessionId_;
	private boolean isSpeaking_ = false;
	private long lastSpeakingMilli;
	private int damper_;
	
	public HeartbeatService (int sessionId) {
		sessionId_ = sessionId;
    }


	private void markSpeaking() {
		isSpeaking_ = true;
		damper_ = 10;
		lastSpeakingMilli = System.currentTimeMillis();
	}
	
	public void sendHeartbeat() {
		// Speaking only while the last mark is under 2000 ms old. isSpeaking_ is never cleared in
		// this class, so after the first mark only the time window decides.
		boolean speaking = isSpeaking_ && (lastSpeakingMilli + 2000) > System.currentTimeMillis();
		sendHeartbeat(speaking);
	}
	
	/**
	 * IOException is logged and swallowed, so callers can't tell whether the heartbeat went out.
	 */
	void sendHeartbeat(boolean bool) {
		try {
			myFireWallPuncher.sendHeartbeatToServer(sessionId_, bool);
		} catch (IOException e) {
			Log.e(TAG, "Failed to punch firewall", e);
		}
	}
	
	/**
	 * The first call sends a speaking heartbeat at once. After that, damper_ counts down from 10,
	 * so the timestamp is refreshed on every tenth call.
	 */
	void setSpeaking() {
		if (isSpeaking_) {
			// only refresh the speaking timestamp every few calls
			if (0 >= --damper_) {
				markSpeaking();
			}
		}
		else {
			//immediate
			sendHeartbeat(true);
			markSpeaking();
		}
	}
	
    /**
     * Sends the first heartbeats of the session.
     */
	void start() {
		// Five sends in a row, so losing one UDP datagram doesn't lose the opening heartbeat.
		for (int i = 0; i < 5; i++) {
		   sendHeartbeat();
		}
		Log.d(TAG, "First punches");
	}
	
	void stop() {
		// An IOException on any hangup skips the ones after it.
		try {
			myFireWallPuncher.sendHangupToServer(sessionId_);
			myFireWallPuncher.sendHangupToServer(sessionId_);
			myFireWallPuncher.sendHangupToServer(sessionId_);
		}
		catch (IOException e) {
			Log.e(TAG, "Failed to send hangup", e);
		}
	}
}
