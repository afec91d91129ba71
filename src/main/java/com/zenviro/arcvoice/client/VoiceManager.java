/*
 * Singleton enum that holds the client's voice-call state and sits between the app-facing calls,
 * the session and audio layer, and the control connection. init first wipes any earlier state
 * through unconfigure, then stores the app identity and credentials, builds the user's number, and
 * starts a background thread that connects and creates the TouchSession. The call-start methods
 * need that session and report CALL_FAILED until it exists. Calls set the shouldBeInCall flags and
 * target ids, and the notify callbacks clear them and forward events to the ArcVoiceEventHandler.
 * Active-session queries and server unregisters each schedule a delayed timeout that reports
 * failure only if no reply has arrived first.
 */
package com.zenviro.arcvoice.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;
import com.zenviro.arcvoice.UserState;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import mobi.normerio.app.ptt.client.TouchSession;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.serverproxy.PersistentConnectionThreadPool;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.raltetec.wire.control.TiklMessages;

public enum VoiceManager {
	INSTANCE;

	public static final String TAG = "VoiceManager";

	/**
	 * Target of the current outgoing or answered call: a chatroom id for group calls, a user id
	 * for one-to-one calls. The end, no-answer and error callbacks clear them.
	 */
	private volatile String currentCallChatroomId = null;
	private volatile String currentCallUserId = null;
	/**
	 * An incoming user call is parked in these four fields by notifyIncomingUserCall;
	 * answerCallWithUser starts a session from them only when all four are set and the caller
	 * matches.
	 */
	private volatile String incomingCaller = null;
	private volatile Integer pendingIncomingCallSessionId = null;
	private volatile String pendingIncomingCallHost = null;
	private volatile Integer pendingIncomingCallPort = null;

	/**
	 * Session ids of active-session queries still awaiting a reply. Whichever of the reply or the
	 * timeout removes the entry first decides the outcome, so only one of them reports.
	 */
	private static final LRUCache<String, Boolean>  activeSessionQueryCache = new LRUCache<String, Boolean> (256);
	/**
	 * Separate flags for chatroom calls and user calls; shouldBeInCall() treats the call as
	 * expected if either is set.
	 */
	private volatile boolean shouldBeInCall = false;
	private volatile boolean shouldBeInCallUser = false;
	/**
	 * Makes onRegister fire once per init, and lets unregister refuse when registration has not
	 * completed.
	 */
	private volatile boolean hasRegistered = false;
	private boolean hasInitialized = false;
	/**
	 * True while a server-side unregister is outstanding; blocks a second server unregister and
	 * lets the timeout know it is still relevant.
	 */
	private boolean isWaitingUnregister = false;
	public Context appLevelContext;
	private GlobalizedNumber myGnum;
	/**
	 * Written by the background thread in init and nulled by unconfigure; callers copy it into a
	 * local before the null check so it cannot change between the check and the call.
	 */
	private volatile TouchSession mySession;
	private ArcVoiceEventHandler eventHandler;
	private ArcRegion serverRegion;
	private String appId;
	private String appCredentials;
	private Random randGen = new Random(System.currentTimeMillis());
	private String gcmRegisterId;
	private byte[] signedAuthData;
	private String signedSignature;

	/**
	 * Converts two hex characters into one byte, high nibble first, e.g. "0aFF" gives {0x0A,
	 * (byte)0xFF}. Expects an even length; null in gives null out.
	 */
	public static byte[] hexStringToByteArray(String s) {
		if (s == null) {
			return null;
		}
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Members are added first as SPEAKING or CONNECTED, then disconnected members. A user id in
	 * both lists ends up DISCONNECTED, because put replaces the value while the LinkedHashMap
	 * keeps the first insertion position. Null lists are skipped, so two nulls yield an empty map.
	 */
	private HashMap<String, MemberCallStatus> buildCallStatus(
			List<TiklMessages.SessionMemberState> members,
			TiklMessages.GlobalizedNumberList disconnectedMembers) {
		LinkedHashMap<String, MemberCallStatus> callStatus = new LinkedHashMap<String, MemberCallStatus>();
		if (members != null) {
			for (TiklMessages.SessionMemberState sms : members) {
				GlobalizedNumber gnum = MsgConverter.pb2jGlobalizedNumber(sms.getMemberId());
				String userId = getUserIdFromGnum(gnum);

				if (sms.getSpeaking()) {
					callStatus.put(userId, new MemberCallStatus(userId, UserState.SPEAKING));
				} else {
					callStatus.put(userId, new MemberCallStatus(userId, UserState.CONNECTED));
				}
			}
		}

		if (disconnectedMembers != null) {

			List<GlobalizedNumber> disconnectedMembersJava = Arrays.asList(MsgConverter.pb2jGlobalizedNumberList(disconnectedMembers));

			for (GlobalizedNumber member : disconnectedMembersJava) {
				String userId = getUserIdFromGnum(member);
				callStatus.put(userId, new MemberCallStatus(userId, UserState.DISCONNECTED));
			}
		}
		return callStatus;
	}
	
	public void activeSessionQueryResponse(final String sessionId, final boolean isSessionActive) {
		// Removing the entry before notifying makes the pending timeout for this id find nothing
		// and stay silent.
		activeSessionQueryCache.remove(sessionId);
		if (eventHandler != null) {
			eventHandler.onGroupCallActiveQuery(sessionId, isSessionActive);
		}
	}
	
	/**
	 * Stores the new id, then re-registers over the control connection; any exception from that
	 * call is swallowed.
	 */
	public void registerGCM(String gcmRegisterId) {
		this.gcmRegisterId = gcmRegisterId;
		try {
			ControlRxTx.getInstance().registerSimAndFb();
		} catch (Exception e) {
			
		}
	}
	
	public void serverEndCall(final int sessionId) {
		// Acts only while a call is expected, so a server end for a call already ended locally
		// does nothing.
		if (shouldBeInCall()) {
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			SessionManager.INSTANCE.stopSession(sessionId, false);
		}
	}
	

	/**
	 * Checks run in order: recording, then permissions. The pending session is started only when
	 * the answered user matches the stored caller; the call flag and user id are set even when
	 * nothing was pending.
	 */
	public void answerCallWithUser(final String userIdParam) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		
		if (incomingCaller != null && incomingCaller.equals(userIdParam) &&
			pendingIncomingCallHost != null && pendingIncomingCallPort != null &&
			pendingIncomingCallSessionId != null) {
			
			
			
			AudioManager audioManager = (AudioManager)INSTANCE.appLevelContext.getSystemService(
					Context.AUDIO_SERVICE);
			SessionManager.INSTANCE.setAudioManager(audioManager);
			SessionManager.INSTANCE.startSession(pendingIncomingCallSessionId, pendingIncomingCallHost,
					pendingIncomingCallPort, true, false);
			// Clears the pending call so a second answer cannot start the same session twice.
			pendingIncomingCallSessionId = null;
			pendingIncomingCallHost = null;
			pendingIncomingCallPort = null;
			incomingCaller = null;
		}
		
		shouldBeInCallUser = true;
		currentCallUserId  = userIdParam;
	}

	/**
	 * Same guard order as answerCallWithUser, plus a session check. The flag and target are set
	 * only after every guard passes, just before the session is asked to dial.
	 */
	public void startCallWithUser(final String userIdParam) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		
		final TouchSession session = mySession;
		if (session == null) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CALL_FAILED);
			}
			return;
		}
		shouldBeInCallUser = true;
		currentCallUserId = userIdParam;
		session.userCallStart(userIdParam);
	}
	
	/**
	 * Chatroom counterpart of startCallWithUser; sets shouldBeInCall rather than
	 * shouldBeInCallUser.
	 */
	public void startChatroomCall(final String chatroomIdParam) {
		
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		
		final TouchSession session = mySession;
		if (session == null) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CALL_FAILED);
			}
			return;
		}
		shouldBeInCall = true;
		currentCallChatroomId = chatroomIdParam;
		session.chatroomCallStart(chatroomIdParam);
	}

	/**
	 * Same as startChatroomCall, but passes the ring id and ring data on to the session.
	 */
	public void startChatroomCallWithRing(final String chatroomIdParam, final String ringId, final String ringData) {
		
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		
		final TouchSession session = mySession;
		if (session == null) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CALL_FAILED);
			}
			return;
		}
		shouldBeInCall = true;
		currentCallChatroomId = chatroomIdParam;
		session.chatroomCallStartWithRing(chatroomIdParam, ringId, ringData);
	}

	/**
	 * Local state is cleared before the session ends the call, so callbacks triggered by callEnd
	 * already see no call in progress.
	 */
	public void endCall() {
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;
		currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
		final TouchSession session = mySession;
		if (session != null) {
			session.callEnd();
		}
	}

	public boolean shouldBeInCall() {
		return shouldBeInCall || shouldBeInCallUser;
	}

	public boolean isInitialized() {
		return hasInitialized;
	}
	
	public GlobalizedNumber createGnum(String userId) {
		return createGnum(userId, null);
	}

	/**
	 * Builds "appId/userId", plus ":subId" when subId is non-empty. For example, appId "app1",
	 * user "bob" and subId "phone" give "app1/bob:phone". An empty subId gives "app1/bob".
	 */
	public GlobalizedNumber createGnum(String userId, String subId) {
		String userIdLocal = appId + "/" + userId;

		if (subId != null && !subId.isEmpty()) {
			userIdLocal += ":" + subId;
		}

		return GlobalizedNumberFactory.unverifiedInstance("xy", userIdLocal);
	}

	/**
	 * Reverses createGnum: "app1/bob:phone" splits into "" and "bob:phone", then the part before
	 * ':' gives "bob". split treats appId + "/" as a regular expression. A number without that
	 * prefix, or a null gnum, returns null.
	 */
	public String getUserIdFromGnum(GlobalizedNumber gnum) {
		if (gnum == null) {
			return null;
		}

		String[] splitted = gnum.phoneNumber_.split(appId + "/");

		if (splitted.length > 1) {
			splitted = splitted[1].split(":");

			return splitted[0];
		}

		return null;
	}

	/**
	 * Same parsing as getUserIdFromGnum, applied to a raw number string.
	 */
	public String getUserIdFromGnumString(String gnum) {
		if (gnum == null) {
			return null;
		}

		String[] splitted = gnum.split(appId + "/");

		if (splitted.length > 1) {
			splitted = splitted[1].split(":");

			return splitted[0];
		}

		return null;
	}

	public int getNextRandInt() {
		return randGen.nextInt();
	}
	
	public String getAuthToken() {
		return appCredentials;
	}
	
	public ArcRegion getRegion() {
		return serverRegion;
	}
	
	public GlobalizedNumber getMyGlobalizedNumber() {
		return myGnum;
	}

	/**
	 * Keeps the text before the first ':' so the subId is dropped, e.g. "app1/bob:phone" becomes
	 * "app1/bob". Returns null before init has built myGnum.
	 */
	public GlobalizedNumber getMyNonSubIdGnum() {
		if (myGnum != null) {
			String[] splitted = myGnum.phoneNumber_.split(":");
			return GlobalizedNumberFactory.unverifiedInstance("xy",
					splitted[0]);
		}

		return null;
	}


	public byte[] getSignedData() {
		return signedAuthData;
	}
	
	public String getSignedSignature() {
		return signedSignature;
	}
	
	/**
	 * The mute setters act only once a session exists; the matching query methods read
	 * SessionManager directly.
	 */
	public void unmuteSelf() {
		if (mySession != null) {
			SessionManager.INSTANCE.setMicUnmuted();
		}
	}
	public void muteOthers() {
		if (mySession != null) {
			SessionManager.INSTANCE.mutePlayback();
		}
	}

	public void unmuteOthers() {
		if (mySession != null) {
			SessionManager.INSTANCE.unmutePlayback();
		}
	}
	
	/**
	 * Turns the server's member lists into a user-id keyed status map and passes it to the
	 * handler.
	 */
	public void updateCurrentCallMembers(final List<TiklMessages.SessionMemberState> sessionMemberList, final TiklMessages.GlobalizedNumberList disconnectedMembers) {
		HashMap<String, MemberCallStatus> callStatusMap = buildCallStatus(sessionMemberList, disconnectedMembers);
		if (eventHandler != null) {
			eventHandler.onCallStatusUpdate(callStatusMap);
		}

	}
	

	/**
	 * Convenience form that forwards with no subId and no signed authentication data.
	 */
	public void init(final Context appLevelContextParam,
			final String appIdParam,
			final String authTokenParam,
			final ArcRegion serverRegionParam,
			final String userIdParam,
			final String gcmRegisterIdParam,
			final ArcVoiceEventHandler eventHandlerParam) {
		
		init(appLevelContextParam, appIdParam, authTokenParam,
			 serverRegionParam, userIdParam, null, gcmRegisterIdParam,
			 eventHandlerParam, null, null);
	}

	public void init(final Context appLevelContextParam,
			final String appIdParam,
			final String authTokenParam,
			final ArcRegion serverRegionParam,
			final String userIdParam,
			final String subIdParam,
			final String gcmRegisterIdParam,
			final ArcVoiceEventHandler eventHandlerParam,
			final String signedDataHex,
			final String signedSignatureParam) {
		// unconfigure runs first so any running call is ended and the control connection stopped
		// before new settings are stored. setRunningEnabled comes after it, so it undoes that
		// stopRunning.
		unconfigure();
		appLevelContext = appLevelContextParam;
		eventHandler = eventHandlerParam;
		appId = appIdParam;
		appCredentials = authTokenParam;
		myGnum = createGnum(userIdParam, subIdParam);
		serverRegion = serverRegionParam;
		hasRegistered = false;
		hasInitialized = true;
		gcmRegisterId = gcmRegisterIdParam;
		signedAuthData = hexStringToByteArray(signedDataHex);
		signedSignature = signedSignatureParam;
		ControlRxTx.getInstance().setRunningEnabled();
		Log.v(TAG, "bluetooth available? " + BluetoothHeadsetManager.hasBluetooth);
		// Connection, sounds and metrics are set up off the caller's thread. The session is
		// created last, so until this thread finishes, the call-start methods report CALL_FAILED.
		Thread connectionThread = new Thread() {
			public void run() {
				
				initializeConnection();
				TiklSounds.getInstance().initSounds(appLevelContext);
				MetricsManager.INSTANCE.initMetricsSystem();
				mySession = new TouchSession();
			}
		};
		connectionThread.start();
		
	}

	/**
	 * Ends any live call through the session, then nulls identity, credentials and call state and
	 * stops the control connection. Both init and a successful unregister go through it.
	 */
	private void unconfigure() {
		hasInitialized = false;
		appLevelContext = null;
		if (mySession != null) {
			mySession.callEnd();
		}
		mySession = null;
		myGnum = null;
		eventHandler = null;
		serverRegion = null;
		appId = null;
		appCredentials = null;
		currentCallChatroomId = null;
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		hasRegistered = false;
		signedAuthData = null;
		signedSignature = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
		ControlRxTx.getInstance().stopRunning();
		
	}
	
	private void sendActiveSessionQueryTimeout(final String sessionId) {
		// Reports a timeout only if the reply has not already removed the entry.
		if (activeSessionQueryCache.remove(sessionId) != null) {
			if (eventHandler != null) {
				eventHandler.onGroupCallActiveQueryFailure(sessionId, ArcError.TIMEOUT);
			}
		}
	}
	
	private void sendUnregisterTimeout() {
		// Fires only if registration still holds and the unregister is still outstanding; a reply
		// arriving earlier clears isWaitingUnregister and silences it.
		if (hasRegistered && isWaitingUnregister) {
			if (eventHandler != null) {
				eventHandler.onUnregisterFailure(ArcError.TIMEOUT);
			}
			isWaitingUnregister = false;
		}
	}
	
	public void queryActiveSession(final String sessionId) {
		// A null or empty id fails immediately with INVALID_GROUP_ID, and no request or timeout is
		// set up.
		if (sessionId == null || sessionId.equals("")) {
			if (eventHandler != null) {
				eventHandler.onGroupCallActiveQueryFailure(sessionId, ArcError.INVALID_GROUP_ID);
			}
			return;
		}

		// The timeout is scheduled, then the entry recorded, then the request sent. Whichever of
		// this timeout or activeSessionQueryResponse removes the entry first reports.
		BackgroundRunner.runWithDelay(new Runnable() {
			public void run() {
				sendActiveSessionQueryTimeout(sessionId);
			}
		}, 15000);
		activeSessionQueryCache.put(sessionId, true);
		ControlRxTx.getInstance().sendChatroomSessionStateReq(sessionId);
	}
	
	public String getMyUserId() {
		return getUserIdFromGnum(myGnum);
	}
	
	public void notifyCallStarted() {
		Log.d(TAG, "Call Started!");
		if (eventHandler != null) {
			eventHandler.onCallConnected();
		}
	}
	
	public void notifyCallDialing() {
		Log.d(TAG, "Call Dialing!");
		if (eventHandler != null) {
			eventHandler.onOutgoingCallRinging();
		}
	}

	public void notifyGroupJoined(String sessionId) {
	}

	public void notifyFailedGroupJoin() {
	}

	public void notifyGroupLeft(String sessionId) {
	}

	/**
	 * Reports only when a chatroom call was tracked; the id is copied before the fields are
	 * cleared so the handler still receives it.
	 */
	public void notifyGroupCallNoAnswer() {
		Log.d(TAG, "Group Call No Answer");
		if (currentCallChatroomId != null) {
			final String chatroomId = currentCallChatroomId;
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			currentCallChatroomId = null;
			if (eventHandler != null) {
				eventHandler.onGroupCallNoAnswer(chatroomId);
			}
		}
	}
	
	/**
	 * User-call counterpart of notifyGroupCallNoAnswer, keyed on currentCallUserId.
	 */
	public void notifyUserNoAnswer() {
		Log.d(TAG, "Call No Answer");
		if (currentCallUserId != null) {
			final String userId = currentCallUserId;
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			currentCallUserId = null;
			if (eventHandler != null) {
				eventHandler.onUserCallNoAnswer(userId);
			}
		}
	}

	/**
	 * Clears both call flags and the chatroom target, then reports CALL_FAILED.
	 */
	public void notifyCallError() {
		Log.d(TAG, "Call Error");
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;
		if (eventHandler != null) {
			eventHandler.onError(ArcError.CALL_FAILED);
		}
	}
	
	/**
	 * Clears every call and pending-incoming field before telling the handler the call
	 * disconnected.
	 */
	public void notifyCallEnded() {
		Log.d(TAG, "Call Ended!");
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;
		currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
		if (eventHandler != null) {
			eventHandler.onCallDisconnected();
		}
	}
	
	public void notifyRegistered() {
		Log.d(TAG, "Registration Complete");
		// Setting hasRegistered here means repeated registration callbacks raise onRegister only
		// once until the next init or unconfigure.
		if (eventHandler != null && !hasRegistered) {
			hasRegistered = true;
			eventHandler.onRegister();
		}
	}
	
	/**
	 * Replaces the signed data (decoded from hex) and signature, then re-registers; exceptions are
	 * swallowed as in registerGCM.
	 */
	public void updateAuthentication(String signedData, String signedSignature) {
		signedAuthData = hexStringToByteArray(signedData);
		this.signedSignature = signedSignature;
		try {
			ControlRxTx.getInstance().registerSimAndFb();
		} catch (Exception e) {
			
		}
	}

	public void notifyIncomingCall(String chatroomId, GlobalizedNumber sender, String ringId, String groupName) {
		String senderStr = getUserIdFromGnum(sender);
		// Calls whose sender resolves to this user's own id are ignored.
		if (getMyUserId().equals(senderStr)) {
			return;
		}
		
		if (eventHandler != null) {
			eventHandler.onIncomingGroupCall(chatroomId, senderStr);
		}
	}
	
	public void notifyIncomingUserCall(final GlobalizedNumber numberFrom, final int sessionId, final String host, final int port) {
		String senderStr = getUserIdFromGnum(numberFrom);
		if (getMyUserId().equals(senderStr)) {
			return;
		}
		
		// Stored so that a later answerCallWithUser for this sender can start the session with the
		// given id, host and port.
		incomingCaller = senderStr;
		pendingIncomingCallSessionId = sessionId;
		pendingIncomingCallHost = host;
		pendingIncomingCallPort = port;
		
		if (eventHandler != null) {
			eventHandler.onIncomingCallFromUser(senderStr);
		}
		
	}
	
	/**
	 * No call expected gives DISCONNECTED. If a call is expected and a session exists,
	 * SessionManager decides between DIALING and CONNECTED. Any other case is CONNECTING. For
	 * example, a call was started but the session has not yet dialed.
	 */
	public ArcSessionState getCurrentArcSessionState() {
		if (!shouldBeInCall && !shouldBeInCallUser) {
			return ArcSessionState.DISCONNECTED;
		} else {
			if (mySession != null) {
				if (SessionManager.INSTANCE.isDialing()) {
					return ArcSessionState.DIALING;
				} else if (SessionManager.INSTANCE.isInSession()) {
					return ArcSessionState.CONNECTED;
				}
			}
			return ArcSessionState.CONNECTING;
		}
	}
	
	public void setSpeakerMode(final boolean mode) {
		SessionManager.INSTANCE.setSpeaker(mode);
	}
	
	public boolean isSpeakerOn() {
		return SessionManager.INSTANCE.isSpeakerOn();
	}
	
	public boolean isServerConnectionLive() {
		return ControlRxTx.getInstance().isServerContacted();
	}
	
	public boolean isSelfMuted() {
		return SessionManager.INSTANCE.isMicMute();
	}
	
	public void muteSelf() {
		if (mySession != null) {
			SessionManager.INSTANCE.setMicMuted();
		}
	}
	
	public boolean areOthersMuted() {
		return SessionManager.INSTANCE.isPlaybackMuted();
	}

	public String getGcmRegisterId() {
		return gcmRegisterId;
	}

	/**
	 * Not registered fails with NOT_REGISTERED. A server unregister while one is outstanding fails
	 * with UNREGISTER_FAILURE. With notifyServer false the success path runs at once through
	 * unregisterResponse(true).
	 */
	public void unregister(boolean notifyServer) {
		if (!hasRegistered) {
			if (eventHandler != null) {
				eventHandler.onUnregisterFailure(ArcError.NOT_REGISTERED);
			}
			return;
		}
		
		if (isWaitingUnregister && notifyServer) {
			if (eventHandler != null) {
				eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
			}
			return;
		}
		
		if (notifyServer) {
			ControlRxTx.getInstance().sendUnregister();
			// Set after sending; the delayed sendUnregisterTimeout checks it to decide whether to
			// report TIMEOUT.
			isWaitingUnregister = true;
			BackgroundRunner.runWithDelay(new Runnable() {
				public void run() {
					sendUnregisterTimeout();
				}
			}, 15000);
		} else {
			unregisterResponse(true);
		}
	}
	
	/**
	 * The handler is notified before unconfigure nulls it. Only a successful result tears down the
	 * configuration; a failure leaves registration intact.
	 */
	public void unregisterResponse(boolean result) {
		Log.d(TAG, "unregisterResponse: " + result);
		isWaitingUnregister = false;
		if (eventHandler != null) {
			if (result) {
				eventHandler.onUnregister();
			} else {
				eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
			}
		}
		
		if (result) {
			unconfigure();
		}
	}
	
	/**
	 * Asks the shared connection pool to keep its server connection up; called from init's
	 * background thread.
	 */
	private void initializeConnection() {
		PersistentConnectionThreadPool.INSTANCE.stayConnected();
	}
}
