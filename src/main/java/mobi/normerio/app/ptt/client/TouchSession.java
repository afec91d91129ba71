/*
 * Starts and ends push-to-talk sessions without blocking the caller. Each start method checks
 * SessionManager and, if no session is active and none is pending, sets sessionPending_ and
 * launches a worker thread that asks the server for a session through ServerSessionRequester. On
 * success the worker hands the returned id, address and port to SessionManager; on failure it
 * plays a chord and may restart the control connection. callEnd stops sound and session on its own
 * thread.
 */
package mobi.normerio.app.ptt.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.session.ServerSessionRequester;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.session.SessionState;

public class TouchSession {
	
    private static final String TAG = "TouchSession";
    /**
     * Both worker types share this to limit forced reconnects. Starting at 0 makes the first
     * failure always trigger one.
     */
    private static long lastRedoTimestamp_ = 0L;
	/**
	 * A start method sets this before its worker starts, and that worker clears it when it
	 * finishes, whether it returns early, fails or succeeds. While it is true, further start calls
	 * only log.
	 */
	private static volatile boolean sessionPending_ = false;
	
	
	/**
	 * Worker for chatroom sessions. The three-argument constructor also sets shouldPush and
	 * carries the push text and ringtone into the server request.
	 */
	private class CallMaker extends Thread {
		private String chatroomId;
		private boolean shouldPush = false;
		private String pushText;
		private String pushRingtone;
		
		public CallMaker(String chatroomId) {
			this.chatroomId = chatroomId;
		}
		
		public CallMaker(String chatroomId, String pushText, String pushRingtone) {
			this.chatroomId = chatroomId;
			shouldPush = true;
			this.pushText = pushText;
			this.pushRingtone = pushRingtone;
		}
		
		@Override
		public void run() {
			try {
				long timeOfLastGoodConnection = ControlRxTx.getInstance().timeOfLastGoodConnection;
				ServerSessionRequester requester = new ServerSessionRequester();
				
				// A null room returns here, and the finally block still clears sessionPending_.
				if (chatroomId == null) {
					return;
				}
				
				SessionState result = requester.requestServerSession(chatroomId, shouldPush, pushText, pushRingtone);
				Log.d(TAG, "server session requested");
				
				switch (result) {
				case SET_UP:
					Log.d(TAG, "server session started");
					
					AudioManager audioManager = (AudioManager)VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
					SessionManager.INSTANCE.setAudioManager(audioManager);
					// The audio manager is set on SessionManager before startSession. The last
					// argument is true here and false in SingleCallMaker.
					SessionManager.INSTANCE.startSession(requester.getSessionId(), requester.getServerIp(), requester.getServerPort(), false, true);
					Log.d(TAG, "client session started");
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					long curTimestamp = System.currentTimeMillis();
					// Elapsed time is counted in whole seconds, truncated: a failure 2.9 s after
					// the last restart gives 2 and is skipped, while one 3.0 s after gives 3 and
					// restarts the connection.
					long timeElapsed = (curTimestamp - lastRedoTimestamp_)/ 1000L;
					if (timeElapsed > 2) {
						lastRedoTimestamp_ = curTimestamp;
						Log.d(TAG, "Call failed, redo connection at timestamp " +  curTimestamp);
						ControlRxTx.getInstance().forceRestart();
					}  else {
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + timeElapsed + " seconds ago.");
					}
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				}
			} finally {
				sessionPending_ = false;
			}
		}
	}
	
	/**
	 * Same flow as CallMaker, but for one user id: startSession gets false as its last argument,
	 * and NO_RESPONSE also reports a call error.
	 */
	private class SingleCallMaker extends Thread {
		private String userId;

		public SingleCallMaker(String userId) {
			this.userId = userId;
		}
		
		@Override
		public void run() {
			try {
				long timeOfLastGoodConnection = ControlRxTx.getInstance().timeOfLastGoodConnection;
				ServerSessionRequester requester = new ServerSessionRequester();
				
				if (userId == null) {
					return;
				}
				
				SessionState result = requester.requestServerSessionUser(userId);
				Log.d(TAG, "server session requested");
				
				switch (result) {
				case SET_UP:
					Log.d(TAG, "server session started");
					
					AudioManager audioManager = (AudioManager)VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
					SessionManager.INSTANCE.setAudioManager(audioManager);
					SessionManager.INSTANCE.startSession(requester.getSessionId(), requester.getServerIp(), requester.getServerPort(), false, false);
					Log.d(TAG, "client session started");
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					VoiceManager.INSTANCE.notifyCallError();
					long curTimestamp = System.currentTimeMillis();
					long timeElapsed = (curTimestamp - lastRedoTimestamp_)/ 1000L;
					if (timeElapsed > 2) {
						lastRedoTimestamp_ = curTimestamp;
						Log.d(TAG, "Call failed, redo connection at timestamp " +  curTimestamp);
						ControlRxTx.getInstance().forceRestart();
					}  else {
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + timeElapsed + " seconds ago.");
					}
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				}
			} finally {
				sessionPending_ = false;
			}
		}
	}
	
	public void callEnd() {
		// Stopping sound and session runs on a new thread, so callEnd returns without waiting for
		// them.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				TiklSounds.getInstance().stopSound();
				SessionManager.INSTANCE.stopSession();
			}
		};
		Thread t = new Thread(r);
		t.start();
		
	}
	
	public void chatroomCallStart(String chatroom) {
		Log.d(TAG, "callStart");
		
		SessionManager session = SessionManager.INSTANCE;
		// When SessionManager disallows sessions, the request is dropped without touching
		// sessionPending_.
		if (!session.getAllowSession()) {
			return;
		}
		
		boolean isInSession = session.isInSession();
				
		// A worker is launched only when nothing is pending and no session is active; otherwise
		// the request just logs that the existing session is used.
		if (!sessionPending_ && !isInSession) {
			sessionPending_ = true;
			CallMaker caller = new CallMaker(chatroom);
			caller.start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}
	
	/**
	 * Same gating as chatroomCallStart, but the worker is built with the push text and ringtone.
	 */
	public void chatroomCallStartWithRing(String chatroom, String text, String ringtone) {
		Log.d(TAG, "callStart");
		
		SessionManager session = SessionManager.INSTANCE;
		if (!session.getAllowSession()) {
			return;
		}
		
		boolean isInSession = session.isInSession();
				
		if (!sessionPending_ && !isInSession) {
			sessionPending_ = true;
			CallMaker caller = new CallMaker(chatroom, text, ringtone);
			caller.start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}
	
	/**
	 * Same gating again, launching a SingleCallMaker for one user.
	 */
	public void userCallStart(String userId) {
		Log.d(TAG, "userCallStart");
		
		SessionManager session = SessionManager.INSTANCE;
		if (!session.getAllowSession()) {
			return;
		}
		
		boolean isInSession = session.isInSession();
				
		if (!sessionPending_ && !isInSession) {
			sessionPending_ = true;
			SingleCallMaker caller = new SingleCallMaker(userId);
			caller.start();
		} else {
			Log.d(TAG, "Use existing session");
		}
	}
	
}
