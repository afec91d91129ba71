/*
 * Singleton that turns app-level messaging calls into outgoing wire messages and turns incoming
 * network events back into ArcMessagingHandler and ArcFileEventHandler callbacks. Text and
 * transparent messages go straight to ChatManager, while image, video and voice messages are built
 * as MediaMessage objects and handed to a MediaSender run through BackgroundRunner. Mute, block
 * and status-query requests are stored in concurrent maps under a random message id, sent through
 * ControlRxTx, and later removed either by the matching ack or response method or by a delayed
 * timeout task. For mute and block, whichever of the two removes the entry first decides the
 * outcome. init should be called first: until a handler is set, the notify methods and the mute,
 * block and query requests return without acting.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.ChatUtils;
import mobi.normerio.lib.im.DirectMediaReceiver;
import mobi.normerio.lib.im.DirectMediaSender;
import mobi.normerio.lib.im.MediaMessage;
import mobi.normerio.lib.im.MediaSender;
import mobi.normerio.lib.im.PendingChatMsgDescriptor;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

/**
 * A single-constant enum is the Java singleton idiom, so callers always reach this code through
 * INSTANCE. The handlers and save path below are static, so they are shared no matter how the
 * instance is reached.
 */
public enum AsyncMessageManager {
	INSTANCE;

	// Internal
	private static final String TAG = "AsyncMessageManager";
	/**
	 * Fixed body placed in every outgoing image, video and voice message built here; the actual
	 * content travels as the attachment named by attachMentPath.
	 */
	private static final String MEDIA_MESSAGE_TEXT = "MediaMsg";
	/**
	 * Receives the audio file upload and download notifications. It is set only by init and stays
	 * null until then.
	 */
	private static ArcFileEventHandler fileEventHandler;
	/**
	 * Returned by getAttachmentSavePath. The savePath parameter of downloadMediaFile and
	 * downloadVoiceFile shadows this field, so those calls never read it.
	 */
	private static String savePath;
	/**
	 * Target of nearly every callback here. Each notify method checks it for null first, so no
	 * callbacks are delivered before init.
	 */
	private static ArcMessagingHandler arcMessagingHandler;
	/**
	 * Seeded with the current time. nextInt can return any int, including negative values and
	 * zero, so message ids here carry no ordering.
	 */
	private static final Random ranGen = new Random(System.currentTimeMillis());
	/**
	 * volatile because the recording methods and getCurrentRecordingVolume may be called from
	 * different threads, and each read must see the latest write.
	 */
	private volatile boolean isRecording = false;
	/**
	 * Delay before an unanswered mute, block or status request is reported as ArcError.TIMEOUT;
	 * 15000 ms is 15 seconds.
	 */
	public static final long MESSAGE_DELIVERY_TIMEOUT = 15000; // Milliseconds
	/**
	 * Outgoing mute and block requests, keyed by message id, from the moment they are sent until
	 * chatControlAck or the timeout task removes them.
	 */
	private final ConcurrentHashMap<Integer, ChatControlReqM> pendingChatControlReq = new ConcurrentHashMap<Integer, ChatControlReqM>();
	/**
	 * Status queries for users and groups are kept in separate maps. This lets the timeout path
	 * tell which failure callback to use without inspecting the key pairs.
	 */
	private final ConcurrentHashMap<Integer, ChatControlStatusReqM> pendingUserChatControlQuery = new ConcurrentHashMap<Integer, ChatControlStatusReqM>();
	private final ConcurrentHashMap<Integer, ChatControlStatusReqM> pendingGroupChatControlQuery = new ConcurrentHashMap<Integer, ChatControlStatusReqM>();

	/**
	 * Run by the delayed task that blockMessages and muteMessages schedule. Removing the entry
	 * first makes this a no-op when chatControlAck has already consumed it, so one request never
	 * gets both a success and a timeout callback.
	 */
	private void chatControlReqMessagesTimeout(int transactionId) {
		ChatControlReqM chatControlReq = pendingChatControlReq.remove(transactionId);
		if (chatControlReq == null) return;
		// For a chatroom the chat key is the chatroom id itself. For a user it is the
		// globalized-number string, which is converted back to a user id below.
		final String deviceGnumString = chatControlReq.chatControl.chatKeyPair.chatKey;
		final boolean isChatroom = chatControlReq.chatControl.chatKeyPair.isChatroom;
		String id = null;

		if (!isChatroom) id = VoiceManager.INSTANCE.getUserIdFromGnumString(deviceGnumString);

		// The entry has already been removed at this point, so without a handler the request is
		// dropped and nothing is reported.
		if (arcMessagingHandler == null) return;

		// The request kind is read from which fields are non-null, not from their values.
		// muteMessages fills only a mute field and blockMessages only a block field, so exactly
		// one branch matches.
		if ((chatControlReq.chatControl.isDeviceMuted != null) || (chatControlReq.chatControl.isGenericMuted != null)) {
			if (isChatroom) {
				arcMessagingHandler.onSetMuteGroupFailure(deviceGnumString, ArcError.TIMEOUT);
			} else {
				arcMessagingHandler.onSetMuteUserFailure(id, ArcError.TIMEOUT);
			}
		} else if ((chatControlReq.chatControl.isDeviceBlocked != null) || (chatControlReq.chatControl.isGenericBlocked != null)) {
			if (isChatroom) {
				arcMessagingHandler.onSetBlockGroupFailure(deviceGnumString, ArcError.TIMEOUT);
			} else {
				arcMessagingHandler.onSetBlockUserFailure(id, ArcError.TIMEOUT);
			}
		}
	}

	/**
	 * Builds a control request in which `generic` chooses between the generic and device field
	 * pairs, and a null m or b leaves that field null. Example: muteMessages with generic true and
	 * mute false gives isGenericMuted = false and the other three fields null. The later checks
	 * still see a mute request, because they test for non-null rather than for true.
	 */
	private ChatControlReqM createChatControlReq(int msgId, String deviceGnumString, boolean generic, boolean chatroom, Boolean m,
												 Boolean b) {
		ChatControlReqM chatControlReq;
		ChatControl chatControl;
		ChatKeyPair chatKeyPair;
		chatKeyPair = new ChatKeyPair(deviceGnumString, chatroom);
		chatControl = new ChatControl(chatKeyPair);
		if (generic) {
			if (m != null) {
				chatControl.isGenericMuted = m;
			}
			if (b != null) {
				chatControl.isGenericBlocked = b;
			}
		} else {
			if (m != null)
				chatControl.isDeviceMuted = m;
			if (b != null)
				chatControl.isDeviceBlocked = b;
		}

		chatControlReq = new ChatControlReqM(msgId, chatControl);
		return chatControlReq;
	}

	/**
	 * Returns null after reporting INVALID_FILE when the path is null or empty, so the caller only
	 * needs to log. The destination handling matches the other builders: chatroom messages carry
	 * chatroomId, and direct messages carry a single-element "to" array.
	 */
	private MediaMessage createImageMessage(int msgId, String attachMentPath, String previewPath, String destId,
											boolean isChatroom) {
		if (attachMentPath == null || attachMentPath.equals("")) {
			notifySendImageMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}
		// Create a File object from the path
		File file;
		try {
			file = new File(attachMentPath);
		} catch (Exception e) {
			notifySendImageMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}

		MediaMessage message = new MediaMessage(isChatroom);
		if (isChatroom) { // They gave us a chatroom name. Fill in chatroomId.
			message.superChatMessage.getChatroomChatMessage().chatroomId = destId;
		} else { // They gave us a userId. Fill in the "to" field.
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			message.superChatMessage.getChatMessage().to = new GlobalizedNumber[]{gnum};
		}
		message.attachMentPath = attachMentPath;
		message.previewPath = previewPath;
		// The sender is this device's own number, taken from VoiceManager as the non-sub-id form.
		message.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		message.superChatMessage.setMsgId(msgId);
		// Media type 20 is the value that notifySendMessageSuccess and notifySendMessageFailure
		// map to the image callbacks.
		message.superChatMessage.setMediaType(20);
		message.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		// File.length is a long narrowed to int here. A length above Integer.MAX_VALUE bytes would
		// wrap to a negative size.
		message.superChatMessage.setAttachmentSize((int) file.length());
		message.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(attachMentPath));
		return message;
	}

	/**
	 * Builds the attachment-free message used for text (media type 0) and transparent (media type
	 * 1000) sends. The whole body is written to the verbose log.
	 */
	private SuperChatMessage createSuperChatMessage(Integer msgId, String messageBody, String destId,
													int mediaType, boolean isChatroom) {
		SuperChatMessage msg;
		if (isChatroom) {
			msg = new SuperChatMessage(new ChatroomChatMessage());
			msg.getChatroomChatMessage().chatroomId = destId;
		} else {
			msg = new SuperChatMessage(new ChatMessage());
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			msg.getChatMessage().to = new GlobalizedNumber[]{gnum};
		}
		msg.setMsgId(msgId);
		msg.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		msg.setMessage(messageBody);
		msg.setMediaType(mediaType);
		Log.v(TAG, "Sending msg: " + messageBody);
		return msg;
	}

	/**
	 * Same steps as createImageMessage, but failures go to the video failure callback and the
	 * media type is 30.
	 */
	private MediaMessage createVideoMessage(int msgId, String attachMentPath, String previewPath, String destId,
											boolean isChatroom) {
		if (attachMentPath == null || attachMentPath.equals("")) {
			notifySendVideoMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}
		// Create a File object from the path
		File file;
		try {
			file = new File(attachMentPath);
		} catch (Exception e) {
			notifySendVideoMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}

		MediaMessage message = new MediaMessage(isChatroom);
		if (isChatroom) { // They gave us a chatroom name. Fill in chatroomId.
			message.superChatMessage.getChatroomChatMessage().chatroomId = destId;
		} else { // They gave us a userId. Fill in the "to" field.
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			message.superChatMessage.getChatMessage().to = new GlobalizedNumber[]{gnum};
		}
		message.attachMentPath = attachMentPath;
		message.previewPath = previewPath;
		message.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		message.superChatMessage.setMsgId(msgId);
		// Media type 30 routes send results to the video callbacks in notifySendMessageSuccess and
		// notifySendMessageFailure.
		message.superChatMessage.setMediaType(30);
		message.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		message.superChatMessage.setAttachmentSize((int) file.length());
		message.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(attachMentPath));
		return message;
	}

	/**
	 * Voice messages add a duration check and carry no preview path. Their media type 11 is also
	 * what downloadVoiceFile requests.
	 */
	private MediaMessage createVoiceMessage(int msgId, String attachMentPath, String destId, boolean isChatroom) {
		if (attachMentPath == null || attachMentPath.equals("")) {
			notifySendAudioMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}
		// Create a File object from the path
		File file;
		try {
			file = new File(attachMentPath);
		} catch (Exception e) {
			notifySendAudioMessageFailure(msgId, ArcError.INVALID_FILE);
			return null;
		}

		// Make sure the media is at most 30 seconds long
		int seconds = AudioRecorder.getFileDurationSeconds(file);

		// The limit is inclusive: 30 seconds is accepted, while 31 is logged and reported as
		// AUDIO_MESSAGE_TOO_LARGE with no message built.
		if (seconds > 30) {
			Log.e(TAG, "media length seconds: "+seconds);
			notifySendAudioMessageFailure(msgId, ArcError.AUDIO_MESSAGE_TOO_LARGE);
			return null;
		}

		MediaMessage message = new MediaMessage(isChatroom);
		if (isChatroom) { // They gave us a chatroom name. Fill in chatroomId.
			message.superChatMessage.getChatroomChatMessage().chatroomId = destId;
		} else { // They gave us a userId. Fill in the "to" field.
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			message.superChatMessage.getChatMessage().to = new GlobalizedNumber[]{gnum};
		}
		message.attachMentPath = attachMentPath;
		message.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		message.superChatMessage.setMsgId(msgId);
		message.superChatMessage.setMediaType(11);
		// The duration stored here is what the receiving side reads back with getLength in
		// notifyReceivedVoiceMessage.
		message.superChatMessage.setLength(seconds);
		message.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		message.superChatMessage.setAttachmentSize((int) file.length());
		message.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(attachMentPath));
		return message;
	}

	/**
	 * Returns null until init has run.
	 */
	public static String getAttachmentSavePath() {
		return savePath;
	}

	/**
	 * Called by the delayed task from queryMuteBlockStates. The id is removed from both maps
	 * because the task does not record which map holds it. If a response already removed it, both
	 * lookups are null and nothing is reported.
	 */
	private void getMutedStatesTimeout(int transactionId){
		if (arcMessagingHandler == null) return;
		ChatControlStatusReqM groupReq = pendingGroupChatControlQuery.remove(transactionId);
		ChatControlStatusReqM userReq = pendingUserChatControlQuery.remove(transactionId);

		if (groupReq == null && userReq == null) return;
		// group is true whenever a group entry was found. For example, a null groupReq with a
		// non-null userReq gives false, which selects the user branch.
		final boolean group = (groupReq == null && userReq != null) ? false : true;
		List<String> tempList = new ArrayList<String>();

		if (group) {
			for (ChatKeyPair g : groupReq.chatKeyPairs) {
				tempList.add(g.chatKey);
			}
			arcMessagingHandler.onGetMutedGroupStatesFailure(tempList, ArcError.TIMEOUT);
		} else {
			// User chat keys are converted back to user ids, so the failure list uses the same ids
			// the caller passed to queryMuteBlockStates.
			for (ChatKeyPair u : userReq.chatKeyPairs) {
				final String id = VoiceManager.INSTANCE.getUserIdFromGnumString(u.chatKey);
				tempList.add(id);
			}
			arcMessagingHandler.onGetMutedUserStatesFailure(tempList, ArcError.TIMEOUT);
		}
	}

	/**
	 * Sends a block-only request: the mute argument to createChatControlReq is null, so
	 * chatControlAck and the timeout both classify it as a block. The request is stored before it
	 * is sent, and a timeout is then scheduled under the same id.
	 */
	public void blockMessages(final String destId, boolean generic, boolean isChatroom, boolean block) {
		if (arcMessagingHandler == null) return;
		int msgId = generateMessageId();
		ChatControlReqM chatControlReq;
		String deviceGnumString;

		if (isChatroom) {
			deviceGnumString = destId;
		} else {
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			// The user id is turned into its globalized-number string, which becomes the chat key.
			// The callbacks reverse this with getUserIdFromGnumString.
			deviceGnumString = gnum.toString();
		}

		chatControlReq = createChatControlReq(msgId, deviceGnumString, generic, isChatroom, null, block);

		// Send it off
		pendingChatControlReq.put(msgId, chatControlReq);
		// The map entry is stored just before the send, so an ack that arrives quickly still finds
		// its request.
		ControlRxTx.getInstance().sendChatControl(chatControlReq);

		// Setup timeout task
		final int transactionId = msgId;
		// If the ack arrives first, the task still runs but finds no entry and returns.
		BackgroundRunner.runWithDelay(new Runnable() {
			@Override
			public void run() {
				chatControlReqMessagesTimeout(transactionId);
			}
		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * Pairs a server ack with its stored request by transaction id. The stored request decides
	 * mute versus block, while the ack supplies the key, the chatroom flag and the resulting flag
	 * values. An errorCode of 0 means success, and any other value is reported as an invalid group
	 * or user id.
	 */
	public void chatControlAck(int transactionId, ChatControl chatControlAck, int errorCode) {
		ChatControlReqM chatControlReq = pendingChatControlReq.remove(transactionId);
		// chatControlAck must not be null, because its key pair is read before any check.
		final String deviceGnumString = chatControlAck.chatKeyPair.chatKey;
		String id = null;

		if (arcMessagingHandler == null) return;
		// Ids that are unknown or already consumed by the timeout are ignored, so a late ack
		// produces no callback.
		if (chatControlReq == null) return;

		if (!chatControlAck.chatKeyPair.isChatroom) {
			id = VoiceManager.INSTANCE.getUserIdFromGnumString(deviceGnumString);
		}

		if ((chatControlReq.chatControl.isDeviceMuted != null) || (chatControlReq.chatControl.isGenericMuted != null)) {
			if (chatControlAck.chatKeyPair.isChatroom) {
				if (errorCode == 0) {
					// The muted state carries the chatroom key in the second slot and null for the
					// user id. The user branches below do the reverse.
					final ArcMutedState result = new ArcMutedState(null, deviceGnumString, chatControlAck.isDeviceMuted,
							chatControlAck.isGenericMuted, chatControlAck.isDeviceBlocked, chatControlAck.isGenericBlocked);
					arcMessagingHandler.onSetMuteSuccess(result);
				} else {
					arcMessagingHandler.onSetMuteGroupFailure(deviceGnumString, ArcError.INVALID_GROUP_ID);
				}
			} else {
				if (errorCode == 0) {
					final ArcMutedState result = new ArcMutedState(id, null, chatControlAck.isDeviceMuted,
							chatControlAck.isGenericMuted, chatControlAck.isDeviceBlocked, chatControlAck.isGenericBlocked);
					arcMessagingHandler.onSetMuteSuccess(result);
				} else {
					arcMessagingHandler.onSetMuteUserFailure(id, ArcError.INVALID_USER_ID);
				}
			}
		} else if ((chatControlReq.chatControl.isDeviceBlocked != null) || (chatControlReq.chatControl.isGenericBlocked != null)) {
			if (chatControlAck.chatKeyPair.isChatroom) {
				if (errorCode == 0) {
					final ArcMutedState result = new ArcMutedState(null, deviceGnumString, chatControlAck.isDeviceMuted,
							chatControlAck.isGenericMuted, chatControlAck.isDeviceBlocked, chatControlAck.isGenericBlocked);
					arcMessagingHandler.onSetBlockSuccess(result);
				} else {
					arcMessagingHandler.onSetBlockGroupFailure(deviceGnumString, ArcError.INVALID_GROUP_ID);
				}
			} else {
				if (errorCode == 0) {
					final ArcMutedState result = new ArcMutedState(id, null, chatControlAck.isDeviceMuted,
							chatControlAck.isGenericMuted, chatControlAck.isDeviceBlocked, chatControlAck.isGenericBlocked);
					arcMessagingHandler.onSetBlockSuccess(result);
				} else {
					arcMessagingHandler.onSetBlockUserFailure(id, ArcError.INVALID_USER_ID);
				}
			}
		}
	}

	/**
	 * The download runs on BackgroundRunner, and mediaType is passed to DirectMediaReceiver
	 * unchanged.
	 */
	public void downloadMediaFile(String urlSha, String savePath, int mediaType) {
		BackgroundRunner.run(new DirectMediaReceiver(urlSha, savePath, mediaType));
	}

	/**
	 * Same as downloadMediaFile with the media type fixed at 11, the type createVoiceMessage
	 * stamps on outgoing voice messages.
	 */
	public void downloadVoiceFile(String urlSha, String savePath) {
		BackgroundRunner.run(new DirectMediaReceiver(urlSha, savePath, 11));
	}

	/**
	 * Used internally for control requests and status queries. The send methods take a msgId
	 * chosen by the caller instead.
	 */
	public int generateMessageId() {
		return ranGen.nextInt();
	}

	/**
	 * Returns 0.0 once stopRecording has cleared the flag, without calling into AudioRecorder.
	 */
	public double getCurrentRecordingVolume() {
		if (!isRecording)
			return 0.0;
		return AudioRecorder.getCurrentRecordingVolume();
	}

	/**
	 * Stops any recording in progress before swapping the save path and both handlers. Requests
	 * still pending at that point report to the new handler, and passing null handlers silences
	 * later callbacks.
	 */
	public void init(String path, ArcFileEventHandler fileEventHandlerNew, ArcMessagingHandler
			arcMessagingHandler) {
		stopRecording();
		savePath = path;
		fileEventHandler = fileEventHandlerNew;
		this.arcMessagingHandler = arcMessagingHandler;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * The mute counterpart of blockMessages: the block argument to createChatControlReq is null,
	 * so the ack and timeout paths take their mute branches. The store-then-send order and the
	 * timeout scheduling are the same.
	 */
	public void muteMessages(final String destId, boolean generic, boolean isChatroom, boolean mute) {
		if (arcMessagingHandler == null) return;
		int msgId = generateMessageId();
		ChatControlReqM chatControlReq;
		String deviceGnumString;

		if (isChatroom) {
			deviceGnumString = destId;
		} else {
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(destId);
			deviceGnumString = gnum.toString();
		}

		// mute is autoboxed to a non-null Boolean, which is what marks this as a mute request
		// later on.
		chatControlReq = createChatControlReq(msgId, deviceGnumString, generic, isChatroom, mute, null);

		// Send it off
		pendingChatControlReq.put(msgId, chatControlReq);
		ControlRxTx.getInstance().sendChatControl(chatControlReq);

		// Setup timeout task
		final int transactionId = msgId;
		BackgroundRunner.runWithDelay(new Runnable() {
			@Override
			public void run() {
				chatControlReqMessagesTimeout(transactionId);
			}
		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * The audio file events go to fileEventHandler, not the messaging handler, so they depend only
	 * on that handler having been set by init.
	 */
	public void notifyAudioFileDownloadFailure(String sha1, String itemId, ArcError error, Exception exception) {
		if (fileEventHandler == null) return;
		fileEventHandler.onAudioFileDownloadFailure(sha1, itemId, error, exception);
	}

	public void notifyAudioFileDownloadSuccess(String sha1, String itemId) {
		if (fileEventHandler == null) return;
		fileEventHandler.onAudioFileDownloadSuccess(sha1, itemId);
	}

	public void notifyAudioFileUploadFailure(String itemId, ArcError error) {
		if (fileEventHandler == null) return;
		fileEventHandler.onAudioFileUploadFailure(itemId, error);
	}

	public void notifyAudioFileUploadSuccess(String itemId, String sha1) {
		if (fileEventHandler == null) return;
		fileEventHandler.onAudioFileUploadSuccess(itemId, sha1);
	}

	/**
	 * The exception argument is not forwarded; the messaging handler receives only the sha1, the
	 * item id and the error.
	 */
	public void notifyImageFileDownloadFailure(String sha1, String itemId, ArcError error,
											   Exception exception) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onImageFileDownloadFailure(sha1, itemId, error);
	}

	public void notifyImageFileDownloadSuccess(String sha1, String itemId) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onImageFileDownloadSuccess(sha1, itemId);
	}

	/**
	 * Removing the id from both maps makes the pending timeout task find nothing, so it does not
	 * also report a failure. Results are keyed by user id for users and by chatroom id for groups.
	 * A key that appears twice keeps the last entry.
	 */
	public void notifyQueryChatControlStatesResponse(int transactionId, List<ChatControl> chatControl) {
		if (arcMessagingHandler == null) return;

		// Both maps are checked because the caller of this method passes only the transaction id.
		ChatControlStatusReqM groupReq = pendingGroupChatControlQuery.remove(transactionId);
		ChatControlStatusReqM userReq = pendingUserChatControlQuery.remove(transactionId);

		HashMap<String, ArcMutedState> mutedStates = new HashMap<String, ArcMutedState>();

		for (ChatControl c : chatControl) {
			if (c.chatKeyPair.isChatroom) {
				final ArcMutedState temp = new ArcMutedState(null, c.chatKeyPair.chatKey, c.isDeviceMuted,
						c.isGenericMuted, c.isDeviceBlocked, c.isGenericBlocked);
				mutedStates.put(c.chatKeyPair.chatKey, temp);
			} else {
				final String id = VoiceManager.INSTANCE.getUserIdFromGnumString(c.chatKeyPair.chatKey);
				final ArcMutedState temp = new ArcMutedState(id, null, c.isDeviceMuted,
						c.isGenericMuted, c.isDeviceBlocked, c.isGenericBlocked);
				mutedStates.put(id, temp);
			}
		}

		arcMessagingHandler.onGetMutedStates(mutedStates);
	}

	/**
	 * The sender's globalized number is converted to a user id before the callback, matching the
	 * ids used elsewhere here.
	 */
	public void notifyReceivedDeliveryAck(int msgId, GlobalizedNumber fromGnum) {
		if (arcMessagingHandler == null) return;
		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(fromGnum);
		arcMessagingHandler.onReceiveDeliveryAck(msgId, from);
	}

	/**
	 * chatroomId stays null for a direct message, which is how the receiver tells a one-to-one
	 * message from a group one.
	 */
	public void notifyReceivedGenericMessage(SuperChatMessage superChatMessage) {
		if (arcMessagingHandler == null) return;

		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(superChatMessage.getFrom());

		String chatroomId = null;
		if (superChatMessage.isChatroomChatMessage()) {
			chatroomId = superChatMessage.getChatroomChatMessage().chatroomId;
		}
		final long timestamp = superChatMessage.getTimeStamp();
		final ArcTransparentMessage arcMessage = new ArcTransparentMessage(superChatMessage.getMsgId(), from,
				superChatMessage.getMessage(), chatroomId, timestamp);
		arcMessagingHandler.onReceiveTransparentMessage(arcMessage);
	}

	/**
	 * The message passes on only the sha references from getUrl and getPreviewUrl; the image bytes
	 * are not fetched here.
	 */
	public void notifyReceivedImageMessage(SuperChatMessage superChatMessage) {
		if (arcMessagingHandler == null) return;
		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(superChatMessage.getFrom());

		String chatroomId = null;
		if (superChatMessage.isChatroomChatMessage()) {
			chatroomId = superChatMessage.getChatroomChatMessage().chatroomId;
		}
		final int messageId = superChatMessage.getMsgId();
		final long timestamp = superChatMessage.getTimeStamp();

		// Don't download the photo - they'll need to call downloadMediaFile instead

		// Create and send message
		final String imageSha = superChatMessage.getUrl();
		final String previewImageSha = superChatMessage.getPreviewUrl();
		final ArcImageMessage arcImageMessage = new ArcImageMessage(messageId, imageSha, previewImageSha, from,
				chatroomId, timestamp);

		arcMessagingHandler.onReceiveImageMessage(arcImageMessage);
	}

	/**
	 * Same field mapping as the transparent path, delivered through the text callback instead.
	 */
	public void notifyReceivedTextMessage(SuperChatMessage superChatMessage) {
		if (arcMessagingHandler == null) return;

		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(superChatMessage.getFrom());

		String chatroomId = null;
		if (superChatMessage.isChatroomChatMessage()) {
			chatroomId = superChatMessage.getChatroomChatMessage().chatroomId;
		}
		final long timestamp = superChatMessage.getTimeStamp();
		final ArcTextMessage arcMessage = new ArcTextMessage(superChatMessage.getMsgId(), from,
				superChatMessage.getMessage(), chatroomId, timestamp);
		arcMessagingHandler.onReceiveTextMessage(arcMessage);
	}

	/**
	 * Like the image path, only the video and preview sha references are passed on.
	 */
	public void notifyReceivedVideoMessage(SuperChatMessage superChatMessage) {
		if (arcMessagingHandler == null) return;
		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(superChatMessage.getFrom());

		String chatroomId = null;
		if (superChatMessage.isChatroomChatMessage()) {
			chatroomId = superChatMessage.getChatroomChatMessage().chatroomId;
		}
		final int messageId = superChatMessage.getMsgId();
		final long timestamp = superChatMessage.getTimeStamp();

		// Don't download the video - they'll need to call downloadMediaFile instead
		// Create and send message
		final String videoSha = superChatMessage.getUrl();
		final String previewImageSha = superChatMessage.getPreviewUrl();
		final ArcVideoMessage arcVideoMessage = new ArcVideoMessage(messageId, videoSha, previewImageSha, from,
				chatroomId, timestamp);
		arcMessagingHandler.onReceiveVideoMessage(arcVideoMessage);
	}

	/**
	 * fileName is supplied by the caller rather than read from the message. The duration is the
	 * length the sender set in createVoiceMessage.
	 */
	public void notifyReceivedVoiceMessage(MediaMessage mediaMessage, String fileName) {
		if (arcMessagingHandler == null) return;

		final String from = VoiceManager.INSTANCE.getUserIdFromGnum(mediaMessage.superChatMessage.getFrom());

		String chatroomId = null;
		if (mediaMessage.superChatMessage.isChatroomChatMessage()) {
			chatroomId = mediaMessage.superChatMessage.getChatroomChatMessage().chatroomId;
		}
		final int messageId = mediaMessage.superChatMessage.getMsgId();
		final int duration = mediaMessage.superChatMessage.getLength();
		final long timestamp = mediaMessage.superChatMessage.getTimeStamp();

		// Create and send message
		final ArcAudioMessage arcAudioMessage = new ArcAudioMessage(messageId, fileName, from,
				chatroomId, duration, timestamp);
		arcMessagingHandler.onReceiveAudioMessage(arcAudioMessage);
	}

	public void notifySendAudioMessageFailure(int msgId, ArcError error) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onSendAudioMessageFailure(msgId, error);
	}

	public void notifySendImageMessageFailure(Integer msgId, ArcError error) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onSendImageMessageFailure(msgId, error);
	}

	/**
	 * Routes a failed send to the callback for its media type: 20 image, 11 audio, 0 text, 30
	 * video and 1000 transparent. Any other type produces no callback. For example, a message
	 * built by sendTransparentMessage carries type 1000 and reaches
	 * onSendTransparentMessageFailure.
	 */
	public void notifySendMessageFailure(SuperChatMessage superChatMessage, ArcError error) {
		if (arcMessagingHandler == null) return;

		// Notify any callback if it is waiting for this message confirmation.
		if (superChatMessage.getMediaType() == 20) {
			arcMessagingHandler.onSendImageMessageFailure(superChatMessage.getMsgId(), error);
		} else if (superChatMessage.getMediaType() == 11) {
			arcMessagingHandler.onSendAudioMessageFailure(superChatMessage.getMsgId(), error);
		} else if (superChatMessage.getMediaType() == 0) {
			arcMessagingHandler.onSendTextMessageFailure(superChatMessage.getMsgId(), error);
		} else if (superChatMessage.getMediaType() == 30) {
			arcMessagingHandler.onSendVideoMessageFailure(superChatMessage.getMsgId(), error);
		} else if (superChatMessage.getMediaType() == 1000) {
			arcMessagingHandler.onSendTransparentMessageFailure(superChatMessage.getMsgId(), error);
		}
	}

	/**
	 * Uses the same media-type routing as notifySendMessageFailure, but for successful sends.
	 */
	public void notifySendMessageSuccess(SuperChatMessage superChatMessage) {
		if (arcMessagingHandler == null) return;

		// Notify any callback if it is waiting for this message confirmation.
		if (superChatMessage.getMediaType() == 20) {
			arcMessagingHandler.onSendImageMessageSuccess(superChatMessage.getMsgId());
		} else if (superChatMessage.getMediaType() == 11) {
			arcMessagingHandler.onSendAudioMessageSuccess(superChatMessage.getMsgId());
		} else if (superChatMessage.getMediaType() == 0) {
			arcMessagingHandler.onSendTextMessageSuccess(superChatMessage.getMsgId());
		} else if (superChatMessage.getMediaType() == 30) {
			arcMessagingHandler.onSendVideoMessageSuccess(superChatMessage.getMsgId());
		} else if (superChatMessage.getMediaType() == 1000) {
			arcMessagingHandler.onSendTransparentMessageSuccess(superChatMessage.getMsgId());
		}
	}

	public void notifySendVideoMessageFailure(int msgId, ArcError error) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onSendVideoMessageFailure(msgId, error);
	}

	public void notifyVideoFileDownloadFailure(String sha1, String itemId, ArcError error,
											   Exception exception) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onVideoFileDownloadFailure(sha1, itemId, error);
	}

	public void notifyVideoFileDownloadSuccess(String sha1, String itemId) {
		if (arcMessagingHandler == null) return;
		arcMessagingHandler.onVideoFileDownloadSuccess(sha1, itemId);
	}

	/**
	 * Sends one status query for a list that is either all groups or all users, converting user
	 * ids to globalized-number strings. The group flag also selects the pending map, which
	 * getMutedStatesTimeout relies on to pick its failure callback. An empty list still sends a
	 * query with no key pairs.
	 */
	public void queryMuteBlockStates(List<String> destIdList, boolean group) {
		if (arcMessagingHandler == null) return;

		List<ChatKeyPair> keyPairList = new ArrayList<ChatKeyPair>();

		for (String m : destIdList) {
			if (group) {
				final ChatKeyPair temp = new ChatKeyPair(m, true);
				keyPairList.add(temp);
			} else {
				final String chatKey = VoiceManager.INSTANCE.createGnum(m).toString();
				final ChatKeyPair temp = new ChatKeyPair(chatKey, false);
				keyPairList.add(temp);
			}
		}

		int msgId = generateMessageId();
		ChatControlStatusReqM chatControlStatusReq = new ChatControlStatusReqM(msgId, keyPairList);

		// The entry is stored before the query is sent, so a fast response can still remove it.
		if (group) {
			pendingGroupChatControlQuery.put(msgId, chatControlStatusReq);
		} else {
			pendingUserChatControlQuery.put(msgId, chatControlStatusReq);
		}

		// Send off message
		ControlRxTx.getInstance().sendChatControlQuery(chatControlStatusReq);

		// Setup timeout task
		final int transactionId = msgId;
		BackgroundRunner.runWithDelay(new Runnable() {
			@Override
			public void run() {
				getMutedStatesTimeout(transactionId);
			}
		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * A null or empty destination is reported as an invalid group or user id, chosen by
	 * isChatroom, before anything is built. The upload itself runs on BackgroundRunner through
	 * MediaSender.
	 */
	public void sendImageMessage(String destId, int msgId, String imagePath, String previewImagePath,
								 boolean isChatroom, boolean ackRequested, boolean readRequested, String pushTitle, String pushMsgBody) {
		if (destId == null || destId.equals("")) {
			if (isChatroom)
				notifySendImageMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendImageMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Send the message - it will make the callback when IT gets confirmation.
		MediaMessage mediaMessage = createImageMessage(msgId, imagePath, previewImagePath, destId, isChatroom);
		// A null result means createImageMessage has already sent the failure callback, so only a
		// log line is needed here.
		if (mediaMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			return;
		}

		// Set delivery control
		mediaMessage.superChatMessage.setDeliveryControl(ackRequested, readRequested, pushTitle, pushMsgBody);

		// start upload operation
		PendingChatMsgDescriptor pendingDescriptor = new PendingChatMsgDescriptor(mediaMessage);
		BackgroundRunner.run(new MediaSender(pendingDescriptor));
	}

	/**
	 * A null sender is skipped silently. Otherwise the ack goes to the sender's globalized number
	 * through ChatManager.
	 */
	public void sendReceivedAck(int messageId, String from) {
		// Send back a message ack to the sender
		if (from != null)
			ChatManager.INSTANCE.sendAck(messageId, VoiceManager.INSTANCE.createGnum(from));
	}

	/**
	 * Text messages use media type 0 and are handed directly to ChatManager with no upload step.
	 * The empty-destination case calls arcMessagingHandler directly, so init must have set a
	 * handler before this runs.
	 */
	public void sendTextMessage(String destId, int msgId, String textMessage, boolean isChatroom, boolean ackRequested, boolean readRequested, String pushTitle, String pushMsgBody) {
		if (destId == null || destId.equals("")) {
			if (isChatroom)
				arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
			else
				arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Send the message. It will callback when IT gets confirmed.
		SuperChatMessage message = createSuperChatMessage(msgId, textMessage, destId, 0, isChatroom);
		if (message == null) {
			Log.e(TAG, "SuperChatMessage is null");
			arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Set delivery control
		message.setDeliveryControl(ackRequested, readRequested, pushTitle, pushMsgBody);

		ChatManager.INSTANCE.sendMessage(message);
	}

	/**
	 * Identical in shape to sendTextMessage except for media type 1000, which routes the send
	 * result to the transparent callbacks.
	 */
	public void sendTransparentMessage(String destId, int msgId, String transparentMessage, boolean isChatroom, boolean ackRequested, boolean readRequested, String pushTitle, String pushMsgBody) {
		if (destId == null || destId.equals("")) {
			if (isChatroom)
				arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
			else
				arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		final SuperChatMessage message = createSuperChatMessage(msgId, transparentMessage, destId,
				1000, isChatroom);
		if (message == null) {
			Log.e(TAG, "SuperChatMessage is null");
			arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Set delivery control
		message.setDeliveryControl(ackRequested, readRequested, pushTitle, pushMsgBody);

		// Send off
		ChatManager.INSTANCE.sendMessage(message);
	}

	/**
	 * Mirrors sendImageMessage; createVideoMessage stamps media type 30 and reports its own
	 * invalid-file failures.
	 */
	public void sendVideoMessage(String destId, int msgId, String videoPath, String previewImagePath,
								 boolean isChatroom, boolean ackRequested, boolean readRequested, String pushTitle, String pushMsgBody) {
		if (destId == null || destId.equals("")) {
			if (isChatroom)
				notifySendVideoMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendVideoMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Send the message - it will make the callback when IT gets confirmation.
		MediaMessage mediaMessage = createVideoMessage(msgId, videoPath, previewImagePath, destId, isChatroom);
		if (mediaMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			return;
		}

		// Set delivery control
		mediaMessage.superChatMessage.setDeliveryControl(ackRequested, readRequested, pushTitle, pushMsgBody);

		// start upload operation
		final PendingChatMsgDescriptor pendingDescriptor = new PendingChatMsgDescriptor(mediaMessage);
		BackgroundRunner.run(new MediaSender(pendingDescriptor));
	}

	/**
	 * msgId comes first here, while the other send methods take destId first, so arguments must be
	 * matched by position with care.
	 */
	public void sendVoiceMessage(int msgId, String destId, String voicePath, boolean isChatroom, boolean ackRequested, boolean readRequested, String pushTitle, String pushMsgBody) {
		// Handle bad destination
		if (destId == null || destId.equals("")) {
			if (isChatroom)
				notifySendAudioMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendAudioMessageFailure(msgId, ArcError.INVALID_USER_ID);
			return;
		}

		// Send the message - it will make the callback when IT gets confirmation.
		MediaMessage mediaMessage = createVoiceMessage(msgId, voicePath, destId, isChatroom);
		// A null result means createVoiceMessage has already reported INVALID_FILE or
		// AUDIO_MESSAGE_TOO_LARGE.
		if (mediaMessage == null) {
			Log.e(TAG, "media message is null");
			return;
		}

		// Set delivery control
		mediaMessage.superChatMessage.setDeliveryControl(ackRequested, readRequested, pushTitle, pushMsgBody);

		// start upload operation
		final PendingChatMsgDescriptor pendingDescriptor = new PendingChatMsgDescriptor(mediaMessage);
		BackgroundRunner.run(new MediaSender(pendingDescriptor));
	}

	/**
	 * Checks permissions and the file name, then opens and closes the output file to prove it is
	 * writable before any recording starts. A FileOutputStream on an existing file truncates it to
	 * zero length. Failure callbacks are sent only when recorderHandler is non-null.
	 */
	public void startRecording(String fileName, ArcAudioRecorderHandler recorderHandler) {
		if (PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext) == false) {
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_PERMISSIONS);
			return;
		}

		// Try to open the file to write.
		if (fileName == null) {
			Log.d(TAG, "SD Unavailable");
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_FILE);
			return;
		}

		// Opening the stream creates the file, so a missing directory or an unwritable location
		// fails here and is reported as INVALID_FILE.
		try {
			File fileOut = new File(fileName);
			FileOutputStream outputStream = new FileOutputStream(fileOut);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_FILE);
			return;
		}

		// We can now start recording
		isRecording = true;
		// The flag is set before the recorder starts, so getCurrentRecordingVolume begins asking
		// AudioRecorder for the level from this point.
		AudioRecorder.startRecording(fileName, null, recorderHandler);
	}

	/**
	 * Overload that also needs a preview image path and test-creates both files the same way. A
	 * failure on either file is reported with the audio fileName.
	 */
	public void startRecording(String fileName, String previewImageFile, ArcAudioRecorderHandler
			recorderHandler) {
		// Permission check
		if (PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext) == false) {
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_PERMISSIONS);
			return;
		}

		// Try to open the file to write.
		if (fileName == null || previewImageFile == null) {
			Log.d(TAG, "SD Unavailable");
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_FILE);
			return;
		}

		// Both files are created or truncated in order, so if the preview file fails, the audio
		// file has already been emptied.
		try {
			File fileOut = new File(fileName);
			FileOutputStream outputStream = new FileOutputStream(fileOut);
			outputStream.close();
			File imageFile = new File(previewImageFile);
			FileOutputStream outputStream2 = new FileOutputStream(imageFile);
			outputStream2.close();
		} catch (Exception e) {
			if (recorderHandler != null)
				recorderHandler.onAudioRecordingFailed(fileName, ArcError.INVALID_FILE);
			return;
		}

		// We can now start recording
		isRecording = true;
		AudioRecorder.startRecording(fileName, previewImageFile, recorderHandler);
	}

	/**
	 * The flag is cleared before the recorder is stopped. init also calls this method even when
	 * nothing is recording.
	 */
	public void stopRecording() {
		isRecording = false;
		AudioRecorder.stopRecording();
	}

	/**
	 * Runs the upload of the file at localPath on BackgroundRunner through DirectMediaSender.
	 */
	public void uploadVoiceFile(String localPath) {
		BackgroundRunner.run(new DirectMediaSender(localPath));
	}
}
