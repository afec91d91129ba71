package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Sends chat messages, tracks their server acks and dispatches incoming chat
 * messages to the message manager.
 */

public enum ChatManager {
	INSTANCE;
	private final static int ACK_CACHE_SIZE = 25 * 1024; // 25K entries
	public static final int UNACK_RETRY = 15 * 1000; // 15 seconds
	public static final String TAG = "ChatManager";

	private static final LRUCache<Integer, SuperChatMessage> ackCache =
		new LRUCache<Integer, SuperChatMessage>(ACK_CACHE_SIZE);

	private MediaMessage buildIncomingMediaMessage(SuperChatMessage ccm) {
		MediaMessage msg = buildMediaMessage(ccm, null, null);

		msg.attachMentPath = null;
		msg.previewPath = null;
		return msg;

	}


	private MediaMessage buildMediaMessage(SuperChatMessage superChatMessage,
										   String attachmentPath, String previewPath) {
		SuperChatMessage ccm = superChatMessage;

		MediaMessage ret = new MediaMessage(superChatMessage.isChatroomChatMessage());

		ret.superChatMessage = ccm;
		ret.superChatMessage.setFrom(GlobalizedNumberFactory.unverifiedInstance(ccm.getFrom().countryCode_, ccm.getFrom().phoneNumber_));

		Log.d(TAG, "building message from: " + ret.superChatMessage.getFrom());
		ret.attachMentPath = attachmentPath;
		ret.previewPath = previewPath;
		if (ret.superChatMessage.getLocation() ==  null) {
			Log.d(TAG, "location was null, setting to 0,0");
			ret.superChatMessage.setLocation(new ChatMessage.Location(0, 0));
		}

		return ret;

	}

	public static String getAttachmentFileName(String attachmentExtension) {

		String attachmentFileName = ChatUtils.getNextGenericFileName();

		// Use the received extension for the attachment file name, if one is available
		if (attachmentExtension != null) {
			if (attachmentExtension.compareToIgnoreCase("") == 0) {
				Log.v(TAG,
					"Empty extension found..using generic file name for attachment");
			} else if (attachmentExtension.indexOf('/') >= 0
				|| attachmentExtension.indexOf('\\') >= 0
				|| attachmentExtension.indexOf('\0') >= 0) {
				Log.w(TAG,
					"Extension contains path characters..using generic file name for attachment");
			} else {
				attachmentFileName = ChatUtils
					.getNextFileNameWithExt(attachmentExtension);
			}
		}

		return attachmentFileName;
	}

	private void processMediaMsg(MediaMessage mediaMessage) {
		String attachmentFileName =
			getAttachmentFileName(mediaMessage.superChatMessage.getAttachmentExt());
		mediaMessage.attachMentPath = null;
		Log.v(TAG,
			"Filename generated for Multimedia Message is "
				+ attachmentFileName);
		Log.v(TAG,
			"Received Message Url " + mediaMessage.superChatMessage.getUrl());

		if (mediaMessage.superChatMessage.getUrl() != null) {

			// only download media we know about, voice, image or video.
			if (MediaTypes.isVoice(mediaMessage.superChatMessage) ||
				MediaTypes.isImage(mediaMessage.superChatMessage) ||
				MediaTypes.isVideo(mediaMessage.superChatMessage)) {
				//Do not preview, just download the full thing.
				Log.v(TAG, "Starting media receiving thread...");

				mediaMessage.previewPath = null;
				mediaMessage.attachMentPath = attachmentFileName;

				MediaReceiver mediaReceiver = new MediaReceiver(mediaMessage);
				mediaReceiver.downloadFullMedia();
			} else {
				Log.e(TAG, "Received an invalid media message");
			}
		}

	}

	private synchronized void processReceiveGenericMessage(SuperChatMessage ccm) {
		final SuperChatMessage sChatMessage = ccm;

		AsyncMessageManager.INSTANCE.notifyReceivedGenericMessage(sChatMessage);
	}

	private synchronized void processReceiveImageMessage(SuperChatMessage ccm) {
		final SuperChatMessage sChatMessage = ccm;

		AsyncMessageManager.INSTANCE.notifyReceivedImageMessage(sChatMessage);
	}

	private synchronized void processReceiveTextMessage(SuperChatMessage ccm) {
		final SuperChatMessage sChatMessage = ccm;

		AsyncMessageManager.INSTANCE.notifyReceivedTextMessage(sChatMessage);

	}

	private synchronized void processReceiveVideoMessage(SuperChatMessage ccm) {
		final SuperChatMessage sChatMessage = ccm;

		AsyncMessageManager.INSTANCE.notifyReceivedVideoMessage(sChatMessage);
	}

	/**
	 * process an incoming chat message. The message may be either a chat or a
	 * chatroom message.
	 */
	public synchronized void addIncomingMessage(SuperChatMessage ccm)
		throws GlobalizedNumberFactory.GlobalizedNumberFactoryException {

		// make sure to ignore legacy group chats going forward
		if (ccm.isChatMessage() && (ccm.getChatMessage() != null) &&
			(ccm.getChatMessage().to.length > 1)) {
			Log.w(TAG, "Got a legacy chat message to a legacy group thread.");

			// acknowledge it anyway, but with a plain chat ack
			INSTANCE.sendAck(ccm.getMsgId(), ccm.getFrom());

			return;
		}


		// dispatch by media type
		if (ccm.getMediaType() == 0) {
			processReceiveTextMessage(ccm);
		} else if (ccm.getMediaType() == 20) {
			processReceiveImageMessage(ccm);
		} else if (ccm.getMediaType() == 30) {
			processReceiveVideoMessage(ccm);
		} else if (ccm.getMediaType() == 11) {
			processMediaMsg(buildIncomingMediaMessage(ccm));
		} else if (ccm.getMediaType() == 1000) {
			processReceiveGenericMessage(ccm);
		}


	}

	/**
	 * this received a client ack for a chat message sent from this device. So
	 * mark the message as received.
	 */
	synchronized public void processClientAck(
		TiklMessages.ChatMessageAck clientAck) {
		Log.d(TAG, "processClientAck");

		GlobalizedNumber ghostDestnum = MsgConverter.pb2jGlobalizedNumber(clientAck.getFrom());

		// don't process acks that come from ourself
		String otherDeviceId =
			VoiceManager.INSTANCE.getUserIdFromGnum(ghostDestnum);
		String myDeviceId =  VoiceManager.INSTANCE.getMyUserId();
		if (otherDeviceId != null && otherDeviceId.equals(myDeviceId)) {
			return;
		}


		AsyncMessageManager.INSTANCE.notifyReceivedDeliveryAck(clientAck.getMsgId(), ghostDestnum);
	}

	synchronized public void processServerAck(
		TiklMessages.ChatMessageServerAck serverAck) {
		String msgIdKey = Integer.toString(serverAck.getMsgId());
		Log.d(TAG, "process Server Ack");

		if (ackCache.containsKey(serverAck.getMsgId())) {
			SuperChatMessage ccm = ackCache.remove(serverAck.getMsgId());

			if (ccm != null) {
				AsyncMessageManager.INSTANCE.notifySendMessageSuccess(ccm);
			}
		}
	}

	public void sendAck(int msgId, GlobalizedNumber to) {
		ChatMessageAck ack = new ChatMessageAck();
		ack.msgId = msgId;
		ack.from = VoiceManager.INSTANCE.getMyNonSubIdGnum();
		ack.to = to;
		ControlRxTx.getInstance().writeMesg(ack);
	}

	public synchronized void sendMessage(SuperChatMessage ccm) {

		TiklMessage tiklMessage = (ccm.isChatroomChatMessage()) ? ccm.getChatroomChatMessage() : ccm.getChatMessage();
		Log.d(TAG, "sendMessage msg: " + ccm.getMessage() + " isChatroom: " + ccm.isChatroomChatMessage());

		// first send to the server...
		ControlRxTx.getInstance().writeMesg(tiklMessage);


		Log.v(TAG, "Sent chat message id: " + ccm.getMsgId() + " :" + ccm.getMessage());

		// Now add this to the cache
		final Integer msgId = ccm.getMsgId();
		ackCache.put(msgId, ccm);

		// Schedule a timeout for the send, if we don't receive an ack
		Runnable r = new Runnable() {
			public void run() {
				sendMessageTimeout(msgId);
			}
		};

		BackgroundRunner.runWithDelay(r, UNACK_RETRY);

	}

	synchronized public void sendMessageTimeout(Integer msgId) {
		SuperChatMessage ccm = ackCache.remove(msgId);
		if (ccm != null) {
			// the message send never got an ack back from the server so call
			// the listener and notify the user
			AsyncMessageManager.INSTANCE.notifySendMessageFailure(ccm, ArcError.TIMEOUT);
		}
	}
}
