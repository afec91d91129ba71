/*
 * Converts between the Java message objects of the wire control package and their protocol buffer
 * counterparts, in both directions. pb2j finds which sub-message of a TiklMessages.TiklMessage
 * envelope is set, hands it to a per-kind pb2j helper, and then copies the envelope timestamp onto
 * the result. j2pb and j2pbWithRandomPadding build the envelope header (version 0, timestamp,
 * padding), and javaToPbInternal chooses a per-kind j2pb helper by the message's runtime type. The
 * per-kind helpers share converters for GlobalizedNumber, ChatroomState, ChatControl, ChatKeyPair,
 * Location and DeliveryControl. The class keeps no state and every method is static. Optional Java
 * fields are marked by null or -1 and are written only when set, and on decode the hasX checks
 * decide which fields overwrite the Java object's defaults.
 */
package mobi.normerio.lib.net.transport;

import java.util.ArrayList;
import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.RandomUtils;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.ChatMessageServerAck;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomInviteAckM;
import mobi.normerio.lib.wire.control.ChatroomInviteAckS;
import mobi.normerio.lib.wire.control.ChatroomInviteM;
import mobi.normerio.lib.wire.control.ChatroomInviteS;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckM;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckS;
import mobi.normerio.lib.wire.control.ChatroomLeaveM;
import mobi.normerio.lib.wire.control.ChatroomLeaveS;
import mobi.normerio.lib.wire.control.ChatroomMissedCallAckM;
import mobi.normerio.lib.wire.control.ChatroomMissedCallS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.ChatroomState;
import mobi.normerio.lib.wire.control.ChatroomSyncReqM;
import mobi.normerio.lib.wire.control.ChatroomSyncRespS;
import mobi.normerio.lib.wire.control.ChatroomTypingIndicator;
import mobi.normerio.lib.wire.control.ChatroomUpdateName;
import mobi.normerio.lib.wire.control.ChatroomUpgradeAckS;
import mobi.normerio.lib.wire.control.ChatroomUpgradeReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.EndSessionS;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionHash;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.KeepAliveResponseS;
import mobi.normerio.lib.wire.control.LastSeenTimeReqM;
import mobi.normerio.lib.wire.control.LastSeenTimeRespS;
import mobi.normerio.lib.wire.control.Location;
import mobi.normerio.lib.wire.control.MissedCallAckM;
import mobi.normerio.lib.wire.control.MissedCallS;
import mobi.normerio.lib.wire.control.PairingReq;
import mobi.normerio.lib.wire.control.PairingResp;
import mobi.normerio.lib.wire.control.PubSubAlbum;
import mobi.normerio.lib.wire.control.PubSubCreateAckS;
import mobi.normerio.lib.wire.control.PubSubCreateM;
import mobi.normerio.lib.wire.control.PubSubDeleteAckS;
import mobi.normerio.lib.wire.control.PubSubDeleteM;
import mobi.normerio.lib.wire.control.PubSubMessage;
import mobi.normerio.lib.wire.control.PubSubPhoto;
import mobi.normerio.lib.wire.control.PubSubReqM;
import mobi.normerio.lib.wire.control.PubSubRespS;
import mobi.normerio.lib.wire.control.PubSubText;
import mobi.normerio.lib.wire.control.PubSubVideo;
import mobi.normerio.lib.wire.control.PubSubVoice;
import mobi.normerio.lib.wire.control.PubSubWebLink;
import mobi.normerio.lib.wire.control.RegisterReqM;
import mobi.normerio.lib.wire.control.RegisterRespS;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.SessionRespS;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.TypingIndicator;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.wire.control.TiklMessages;

public class MsgConverter {
	/**
	 * Checked exception raised by pb2j when an envelope carries no sub-message it recognises, and
	 * by javaToPbInternal when a Java message has no matching branch. Callers of either direction
	 * must handle it.
	 */
	public static class ParsingError extends Exception {
		private static final long serialVersionUID = 1L;
		
		public ParsingError(String msg) {
	        super(msg);
	    }	
	}

	/**
	 * Decodes one envelope into its Java message object. The sub-message presence checks run in a
	 * fixed order and the first one that is true decides the kind. If several sub-messages were
	 * somehow set, the later ones are silently ignored.
	 */
	public static TiklMessage pb2j(TiklMessages.TiklMessage message)
			 throws ParsingError {
		// Stays null only until a branch matches. Each helper in the chain constructs and returns
		// a new object, and the final else throws, so the field writes below never run on null.
		TiklMessage result = null;
		if (message.hasChatMessage()) {
			result = pb2jChatMessage(message.getChatMessage());
		} else if (message.hasChatMessageAck()) {
			result = pb2jChatMessageAck(message.getChatMessageAck());
		} else if (message.hasChatMessageServerAck()) {
			result = pb2jChatMessageServerAck(message
					.getChatMessageServerAck());
		} else if (message.hasTypingIndicator()) {
			result = pb2jTypingIndicator(message.getTypingIndicator());
		} else if (message.hasStorageReqM()) {
			result = pb2jStorageReqM(message.getStorageReqM());
		} else if (message.hasStorageRespS()) {
			result = pb2jStorageRespS(message.getStorageRespS());
		} else if (message.hasKeepAliveReqM()) {
			result = pb2jKeepAliveM(message.getKeepAliveReqM());
		} else if (message.hasKeepAliveRespS()) {
			result = pb2jKeepAliveRespS(message.getKeepAliveRespS());
		} else if (message.hasSessionReqM()) {
			result = pb2jSessionReqM(message.getSessionReqM());
		} else if (message.hasSessionRespS()) {
			result = pb2jSessionRespS(message.getSessionRespS());
		} else if (message.hasJoinSessionS()) {
			result = pb2jJoinSessionS(message.getJoinSessionS());
		} else if (message.hasJoinSessionHash()) {
			result = pb2jJoinSessionHash(message.getJoinSessionHash());
		} else if (message.hasJoinSessionAckM()) {
			result = pb2jJoinSessionAckM(message.getJoinSessionAckM());
		} else if (message.hasEndSessionS()) {
			result = pb2jEndSessionS(message.getEndSessionS());
		} else if (message.hasRegisterReqM()) {
			result = pb2jRegisterReqM(message.getRegisterReqM());
		} else if (message.hasRegisterRespS()) {
			result = pb2jRegisterRespS(message.getRegisterRespS());
		} else if (message.hasEventM()){
			result = pb2jEventM(message.getEventM());
		} else if (message.hasPairingReq()) {
			result = pb2jPairingReq(message.getPairingReq());
		} else if (message.hasPairingResp()) {
			result = pb2jPairingResp(message.getPairingResp());
		} else if (message.hasChatroomInviteM()) {
			result = pb2jChatroomInviteM(message.getChatroomInviteM());
		} else if (message.hasChatroomInviteS()) {
			result = pb2jChatroomInviteS(message.getChatroomInviteS());
		} else if (message.hasChatroomInviteAckS()) {
			result = pb2jChatroomInviteAckS(message.getChatroomInviteAckS());
		} else if (message.hasChatroomInviteAckM()) {
			result = pb2jChatroomInviteAckM(message.getChatroomInviteAckM());
		} else if (message.hasChatroomLeaveM()) {
			result = pb2jChatroomLeaveM(message.getChatroomLeaveM());
		} else if (message.hasChatroomLeaveS()) {
			result = pb2jChatroomLeaveS(message.getChatroomLeaveS());
		} else if (message.hasChatroomLeaveAckS()) {
			result = pb2jChatroomLeaveAckS(message.getChatroomLeaveAckS());
		} else if (message.hasChatroomLeaveAckM()) {
			result = pb2jChatroomLeaveAckM(message.getChatroomLeaveAckM());
		} else if (message.hasChatroomSyncReqM()) {
			result = pb2jChatroomSyncReqM(message.getChatroomSyncReqM());
		} else if (message.hasChatroomSyncRespS()) {
			result = pb2jChatroomSyncRespS(message.getChatroomSyncRespS());
		} else if (message.hasChatroomState()) {
			result = pb2jChatroomState(message.getChatroomState());
		} else if (message.hasChatroomUpdateName()) {
			result = pb2jChatroomUpdateName(message.getChatroomUpdateName());
		} else if (message.hasChatroomChatMessage()) {
			result = pb2jChatroomChatMessage(message.getChatroomChatMessage());
		} else if (message.hasChatroomJoinSessionS()) {
			result = pb2jChatroomJoinSessionS(message.getChatroomJoinSessionS());
		} else if (message.hasChatroomSessionReqM()) {
			result = pb2jChatroomSessionReqM(message.getChatroomSessionReqM());
		} else if (message.hasChatroomTypingIndicator()) {
			result = pb2jChatroomTypingIndicator(message.getChatroomTypingIndicator());
		} else if (message.hasChatroomSessionStateReqM()) {
			result = pb2jChatroomSessionStateReqM(message.getChatroomSessionStateReqM());
		} else if (message.hasChatroomSessionStateRespS()) {
			result = pb2jChatroomSessionStateRespS(message.getChatroomSessionStateRespS());
		} else if (message.hasChatroomUpgradeReqM()) {
			result = pb2jChatroomUpgradeReqM(message.getChatroomUpgradeReqM());
		} else if (message.hasChatroomUpgradeAckS()) {
			result = pb2jChatroomUpgradeAckS(message.getChatroomUpgradeAckS());
		} else if (message.hasMissedCallS()) {
			result = pb2jMissedCallS(message.getMissedCallS());
		} else if (message.hasMissedCallAckM()) {
			result = pb2jMissedCallAckM(message.getMissedCallAckM());
		} else if (message.hasChatroomMissedCallS()) {
			result = pb2jChatroomMissedCallS(message.getChatroomMissedCallS());
		} else if (message.hasChatroomMissedCallAckM()) {
			result = pb2jChatroomMissedCallAckM(message.getChatroomMissedCallAckM());
		} else if (message.hasPubSubMessage()) {
			result = pb2jPubSubMessage(message.getPubSubMessage());
		} else if (message.hasPubSubText()) {
			result = pb2jPubSubText(message.getPubSubText());
		} else if (message.hasPubSubVoice()) {
			result = pb2jPubSubVoice(message.getPubSubVoice());
		} else if (message.hasPubSubPhoto()) {
			result = pb2jPubSubPhoto(message.getPubSubPhoto());
		} else if (message.hasPubSubVideo()) {
			result = pb2jPubSubVideo(message.getPubSubVideo());
		} else if (message.hasPubSubAlbum()) {
			result = pb2jPubSubAlbum(message.getPubSubAlbum());
		} else if (message.hasPubSubWebLink()) {
			result = pb2jPubSubWebLink(message.getPubSubWebLink());
		} else if (message.hasPubSubReqM()) {
			result = pb2jPubSubReqM(message.getPubSubReqM());
		} else if (message.hasPubSubRespS()) {
			result = pb2jPubSubRespS(message.getPubSubRespS());
		} else if (message.hasPubSubCreateM()) {
			result = pb2jPubSubCreateM(message.getPubSubCreateM());
		} else if (message.hasPubSubCreateAckS()) {
			result = pb2jPubSubCreateAckS(message.getPubSubCreateAckS());
		} else if (message.hasPubSubDeleteM()) {
			result = pb2jPubSubDeleteM(message.getPubSubDeleteM());
		} else if (message.hasPubSubDeleteAckS()) {
			result = pb2jPubSubDeleteAckS(message.getPubSubDeleteAckS());
		} else if (message.hasUnregisterRespS()) {
		    result = pb2jUnregisterRespS(message.getUnregisterRespS());

        } else if (message.hasChatControl()) {
            result = pb2jChatControl(message.getChatControl());

        } else if (message.hasChatControlReqM()) {
            result = pb2jChatControlReqM(message.getChatControlReqM());

        } else if (message.hasChatControlAckS()) {
            result = pb2jChatControlAckS(message.getChatControlAckS());

        } else if (message.hasChatControlStatusReqM()) {
            result = pb2jChatControlStatusReqM(message.getChatControlStatusReqM());

        } else if (message.hasChatControlStatusRespS()) {
            result = pb2jChatControlStatusRespS(message.getChatControlStatusRespS());
        } else if (message.hasLastSeenTimeReqM()) {
            result = pb2jLastSeenTimeReqM(message.getLastSeenTimeReqM());
        } else if (message.hasLastSeenTimeRespS()) {
            result = pb2jLastSeenTimeRespS(message.getLastSeenTimeRespS());
        } else {
        	// Reached for an envelope with none of the listed sub-messages set, for example an
        	// empty envelope or a kind present in the schema but not added to this chain. A new
        	// message kind needs a branch here as well as in javaToPbInternal.
        	throw new ParsingError("Unknown ProtoBuf message");
			                               
		}
	
		// deviceType is never read from the wire. Every decoded message gets this fixed marker,
		// and j2pb does not encode the field at all, so it does not survive a round trip.
		result.deviceType = "Deprecated"; 
		// The timestamp lives on the envelope rather than in each sub-message, so it is copied
		// once here for every kind and the helpers do not need to handle it.
		result.timeStamp = message.getTimeStamp();
		return result;
	}

	/**
	 * Encodes a Java message with a constant padding field, version 0 and the message's own
	 * timeStamp. The body is filled in by javaToPbInternal, which throws ParsingError for an
	 * unsupported class before build() is reached.
	 */
	public static TiklMessages.TiklMessage j2pb(
			TiklMessage message) throws ParsingError {
		TiklMessages.TiklMessage.Builder result = TiklMessages.TiklMessage
				.newBuilder().setRandomPadding("")
				.setTimeStamp(message.timeStamp)
				.setVersion(0);
	// Must run before build(), because the builder is mutated in place and build() freezes
	// whatever sub-message has been set by then.
	javaToPbInternal(message, result);
		return result.build();
	}

	/**
	 * Same envelope as j2pb except that the padding field gets a freshly generated random string
	 * on each call. Two encodings of the same message can therefore differ in size and bytes.
	 */
	public static TiklMessages.TiklMessage j2pbWithRandomPadding(
			TiklMessage message) throws ParsingError {
		TiklMessages.TiklMessage.Builder result = TiklMessages.TiklMessage
				.newBuilder()
				.setTimeStamp(message.timeStamp)
				.setVersion(0);
		// The argument 100 is passed through to RandomUtils. How the length is chosen from it is
		// decided there, not here.
		String paddingStr = RandomUtils.getRandomStringOfRandomLength(100);
		result.setRandomPadding(paddingStr);

		javaToPbInternal(message, result);
		return result.build();
	}

	/**
	 * Sets exactly one body field on the supplied builder, chosen by instanceof. Because the tests
	 * run top to bottom, a class that extends another listed class is matched by whichever of its
	 * types appears first. A null message fails every instanceof test and then throws
	 * NullPointerException in the toString call of the error branch.
	 */
	private static void javaToPbInternal(TiklMessage message,
			TiklMessages.TiklMessage.Builder result)
			throws ParsingError {
		if (message instanceof ChatMessage) {
			result.setChatMessage(j2pbChatMessage((ChatMessage) message));
		} else if (message instanceof ChatMessageAck) {
			result.setChatMessageAck(j2pbChatMessageAck((ChatMessageAck) message));
		} else if (message instanceof ChatMessageServerAck) {
			result.setChatMessageServerAck(j2pbChatMessageServerAck((ChatMessageServerAck) message));
		} else if (message instanceof TypingIndicator) {
			result.setTypingIndicator(j2pbTypingIndicator((TypingIndicator)message));
		} else if (message instanceof StorageReqM) {
			result.setStorageReqM(j2pbStorageReqM((StorageReqM) message)); 
		} else if (message instanceof StorageRespS) {
			result.setStorageRespS(j2pbStorageRespS((StorageRespS) message));
		} else if (message instanceof KeepAliveM) {
			result.setKeepAliveReqM(j2pbKeepAliveM((KeepAliveM) message));
		} else if (message instanceof KeepAliveResponseS) {
			result.setKeepAliveRespS(j2pbKeepAliveResponseS((KeepAliveResponseS) message));
		} else if (message instanceof SessionReqM) {
			result.setSessionReqM(j2pbSessionReqM((SessionReqM) message));
		} else if (message instanceof SessionRespS) {
			result.setSessionRespS(j2pbSessionRespS((SessionRespS) message));
		} else if (message instanceof JoinSessionS) {
			result.setJoinSessionS(j2pbJoinSessionS((JoinSessionS) message));
		} else if (message instanceof JoinSessionHash) {
			result.setJoinSessionHash(j2pbJoinSessionHash((JoinSessionHash) message));
		} else if (message instanceof JoinSessionAckM) {
			result.setJoinSessionAckM(j2pbJoinSessionAckM((JoinSessionAckM) message));
		} else if (message instanceof EndSessionS) {
			result.setEndSessionS(j2pbEndSessionS((EndSessionS) message));
		} else if (message instanceof RegisterReqM) {
			result.setRegisterReqM(j2pbRegisterReqM((RegisterReqM) message));
		} else if (message instanceof RegisterRespS) {
			result.setRegisterRespS(j2pbRegisterRespS((RegisterRespS) message));
		} else if (message instanceof EventM){
			result.setEventM(j2pbEventM((EventM)message));
		} else if (message instanceof PairingReq) {
			result.setPairingReq(j2pbPairingReq((PairingReq) message));
		} else if (message instanceof PairingResp) {
			result.setPairingResp(j2pbPairingResp((PairingResp) message));
		} else if (message instanceof ChatroomInviteM) {
			result.setChatroomInviteM(j2pbChatroomInviteM((ChatroomInviteM) message));
		} else if (message instanceof ChatroomInviteS) {
			result.setChatroomInviteS(j2pbChatroomInviteS((ChatroomInviteS) message));
		} else if (message instanceof ChatroomInviteAckS) {
			result.setChatroomInviteAckS(j2pbChatroomInviteAckS((ChatroomInviteAckS) message));
		} else if (message instanceof ChatroomInviteAckM) {
			result.setChatroomInviteAckM(j2pbChatroomInviteAckM((ChatroomInviteAckM) message));
		} else if (message instanceof ChatroomLeaveM) {
			result.setChatroomLeaveM(j2pbChatroomLeaveM((ChatroomLeaveM) message));
		} else if (message instanceof ChatroomLeaveS) {
			result.setChatroomLeaveS(j2pbChatroomLeaveS((ChatroomLeaveS) message));
		} else if (message instanceof ChatroomLeaveAckS) {
			result.setChatroomLeaveAckS(j2pbChatroomLeaveAckS((ChatroomLeaveAckS) message));
		} else if (message instanceof ChatroomLeaveAckM) {
			result.setChatroomLeaveAckM(j2pbChatroomLeaveAckM((ChatroomLeaveAckM) message));
		} else if (message instanceof ChatroomSyncReqM) {
			result.setChatroomSyncReqM(j2pbChatroomSyncReqM((ChatroomSyncReqM) message));
		} else if (message instanceof ChatroomSyncRespS) {
			result.setChatroomSyncRespS(j2pbChatroomSyncRespS((ChatroomSyncRespS) message));
		} else if (message instanceof ChatroomState) {
			result.setChatroomState(j2pbChatroomState((ChatroomState) message));
		} else if (message instanceof ChatroomUpdateName) {
			result.setChatroomUpdateName(j2pbChatroomUpdateName((ChatroomUpdateName) message));
		} else if (message instanceof ChatroomChatMessage) {
			result.setChatroomChatMessage(j2pbChatroomChatMessage((ChatroomChatMessage) message));
		} else if (message instanceof ChatroomJoinSessionS) {
			result.setChatroomJoinSessionS(j2pbChatroomJoinSessionS((ChatroomJoinSessionS) message));
		} else if (message instanceof ChatroomSessionReqM) {
			result.setChatroomSessionReqM(j2pbChatroomSessionReqM((ChatroomSessionReqM) message));
		} else if (message instanceof ChatroomTypingIndicator) {
			result.setChatroomTypingIndicator(j2pbChatroomTypingIndicator((ChatroomTypingIndicator) message));
		} else if (message instanceof ChatroomSessionStateReqM) {
			result.setChatroomSessionStateReqM(j2pbChatroomSessionStateReqM((ChatroomSessionStateReqM) message));
		} else if (message instanceof ChatroomSessionStateRespS) {
			result.setChatroomSessionStateRespS(j2pbChatroomSessionStateRespS((ChatroomSessionStateRespS) message));
		} else if (message instanceof ChatroomUpgradeReqM) {
			result.setChatroomUpgradeReqM(j2pbChatroomUpgradeReqM((ChatroomUpgradeReqM) message));
		} else if (message instanceof ChatroomUpgradeAckS) {
			result.setChatroomUpgradeAckS(j2pbChatroomUpgradeAckS((ChatroomUpgradeAckS) message));
		} else if (message instanceof MissedCallS) {
			result.setMissedCallS(j2pbMissedCallS((MissedCallS) message));
		} else if (message instanceof ChatroomMissedCallS) {
			result.setChatroomMissedCallS(j2pbChatroomMissedCallS((ChatroomMissedCallS) message));
		} else if (message instanceof MissedCallAckM) {
			result.setMissedCallAckM(j2pbMissedCallAckM((MissedCallAckM) message));
		} else if (message instanceof ChatroomMissedCallAckM) {
			result.setChatroomMissedCallAckM(j2pbChatroomMissedCallAckM((ChatroomMissedCallAckM) message));
		} else if (message instanceof PubSubMessage) {
			result.setPubSubMessage(j2pbPubSubMessage((PubSubMessage) message));
		} else if (message instanceof PubSubText) {
			result.setPubSubText(j2pbPubSubText((PubSubText) message));
		} else if (message instanceof PubSubVoice) {
			result.setPubSubVoice(j2pbPubSubVoice((PubSubVoice) message));
		} else if (message instanceof PubSubPhoto) {
			result.setPubSubPhoto(j2pbPubSubPhoto((PubSubPhoto) message));
		} else if (message instanceof PubSubVideo) {
			result.setPubSubVideo(j2pbPubSubVideo((PubSubVideo) message));
		} else if (message instanceof PubSubAlbum) {
			result.setPubSubAlbum(j2pbPubSubAlbum((PubSubAlbum) message));
		} else if (message instanceof PubSubWebLink) {
			result.setPubSubWebLink(j2pbPubSubWebLink((PubSubWebLink) message));
		} else if (message instanceof PubSubReqM) {
			result.setPubSubReqM(j2pbPubSubReqM((PubSubReqM) message));
		} else if (message instanceof PubSubRespS) {
			result.setPubSubRespS(j2pbPubSubRespS((PubSubRespS) message));
		} else if (message instanceof PubSubCreateM) {
			result.setPubSubCreateM(j2pbPubSubCreateM((PubSubCreateM) message));
		} else if (message instanceof PubSubCreateAckS) {
			result.setPubSubCreateAckS(j2pbPubSubCreateAckS((PubSubCreateAckS) message));
		} else if (message instanceof PubSubDeleteM) {
			result.setPubSubDeleteM(j2pbPubSubDeleteM((PubSubDeleteM) message));
		} else if (message instanceof PubSubDeleteAckS) {
			result.setPubSubDeleteAckS(j2pbPubSubDeleteAckS((PubSubDeleteAckS) message));
        } else if (message instanceof UnregisterRespS) {
            result.setUnregisterRespS(j2pbUnregisterRespS((UnregisterRespS) message));
        } else if (message instanceof ChatControl) {
            result.setChatControl(j2pbChatControl((ChatControl) message));
        } else if (message instanceof ChatControlReqM) {
            result.setChatControlReqM(j2pbChatControlReqM((ChatControlReqM) message));
        } else if (message instanceof ChatControlAckS) {
            result.setChatControlAckS(j2pbChatControlAckS((ChatControlAckS) message));
        } else if (message instanceof ChatControlStatusReqM) {
            result.setChatControlStatusReqM(j2pbChatControlStatusReqM((ChatControlStatusReqM) message));
        } else if (message instanceof ChatControlStatusRespS) {
            result.setChatControlStatusRespS(j2pbChatControlStatusRespS((ChatControlStatusRespS) message));
        } else if (message instanceof LastSeenTimeReqM) {
            result.setLastSeenTimeReqM(j2pbLastSeenTimeReqM((LastSeenTimeReqM) message));
        } else if (message instanceof LastSeenTimeRespS) {
            result.setLastSeenTimeRespS(j2pbLastSeenTimeRespS((LastSeenTimeRespS) message));
		} else {
			// The message's toString output goes into the exception text so that the unsupported
			// class can be identified from logs.
			throw new ParsingError("Unknown Java message:"+message.toString());
		}
	}

	/**
	 * Writes the sender and every recipient in array order. The to array must be non-null because
	 * it is iterated directly, while an empty array produces a typing indicator with no
	 * recipients.
	 */
	private static TiklMessages.TypingIndicator j2pbTypingIndicator(TypingIndicator typingIndicator) {
		TiklMessages.TypingIndicator.Builder builder = 
				TiklMessages.TypingIndicator.newBuilder();
		builder.setFrom(j2pbGlobalizedNumber(typingIndicator.from));
		for (GlobalizedNumber toGN :typingIndicator.to) {
			TiklMessages.GlobalizedNumber pbGlobalizedNumber = 
					j2pbGlobalizedNumber(toGN);
			builder.addTo(pbGlobalizedNumber);
		}
		return builder.build();
	}

	/**
	 * Rebuilds the recipient array with exactly getToCount() entries and keeps the wire order, so
	 * index i on the wire becomes toGN[i].
	 */
	private static TiklMessage pb2jTypingIndicator(
			TiklMessages.TypingIndicator pbTI) {
		GlobalizedNumber fromGN = pb2jGlobalizedNumber(pbTI.getFrom());
		int size = pbTI.getToCount();
		GlobalizedNumber[] toGN = new GlobalizedNumber[size];
		for (int i=0;i<size;i++) {
			toGN[i] = pb2jGlobalizedNumber(pbTI.getTo(i));
		}
		return new TypingIndicator(fromGN,toGN);
	}

	/**
	 * Only the message id travels in a server acknowledgement. Sender and recipient are not part
	 * of this message.
	 */
	private static TiklMessages.ChatMessageServerAck j2pbChatMessageServerAck(ChatMessageServerAck sa) {
		TiklMessages.ChatMessageServerAck.Builder builder = 
				TiklMessages.ChatMessageServerAck.newBuilder();
		builder.setMsgId(sa.msgId);
		return builder.build();
	}

	private static TiklMessage pb2jChatMessageServerAck(
			TiklMessages.ChatMessageServerAck pbSA) {
		return new ChatMessageServerAck(pbSA.getMsgId());
	}

	/**
	 * Copies the acknowledged message id plus both endpoints. from and to are dereferenced by
	 * j2pbGlobalizedNumber, so both must be non-null.
	 */
	private static TiklMessages.ChatMessageAck j2pbChatMessageAck(ChatMessageAck ma) {
		TiklMessages.ChatMessageAck.Builder builder = 
				TiklMessages.ChatMessageAck.newBuilder();
		builder.setMsgId(ma.msgId);
		builder.setFrom(j2pbGlobalizedNumber(ma.from));
		builder.setTo(j2pbGlobalizedNumber(ma.to));
		return builder.build();
	}

	/**
	 * Shared by every converter that carries a phone number. It copies the two public fields
	 * countryCode_ and phoneNumber_ unchanged, with no normalisation or validation.
	 */
	public static TiklMessages.GlobalizedNumber j2pbGlobalizedNumber(
			GlobalizedNumber gb) {
		TiklMessages.GlobalizedNumber.Builder builder = 
				TiklMessages.GlobalizedNumber.newBuilder();
		builder.setCountryCode(gb.countryCode_);
		builder.setPhoneNumber(gb.phoneNumber_);
		return builder.build();
	}

	/**
	 * Wraps an array of numbers in the GlobalizedNumberList wrapper message, keeping array order.
	 * A null array throws NullPointerException from the enhanced for loop.
	 */
	public static TiklMessages.GlobalizedNumberList j2pbGlobalizedNumberList(
			GlobalizedNumber[] gns) {
		TiklMessages.GlobalizedNumberList.Builder builder = 
				TiklMessages.GlobalizedNumberList.newBuilder();
		for (GlobalizedNumber gn : gns) {
			builder.addGlobalizedNumber(j2pbGlobalizedNumber(gn));
		}
		return builder.build();
	}

	/**
	 * Inverse of j2pbChatMessageAck. It fills a no-argument ChatMessageAck field by field instead
	 * of going through a constructor.
	 */
	public static ChatMessageAck pb2jChatMessageAck(TiklMessages.ChatMessageAck pbma)  {
		ChatMessageAck ma = new ChatMessageAck();
		ma.msgId = pbma.getMsgId();
		ma.from = pb2jGlobalizedNumber(pbma.getFrom());
		ma.to = pb2jGlobalizedNumber(pbma.getTo());
		return ma;	
	}

	/**
	 * Inverse of j2pbGlobalizedNumber. It always builds a new GlobalizedNumber from the two wire
	 * fields.
	 */
	public static GlobalizedNumber pb2jGlobalizedNumber(
			TiklMessages.GlobalizedNumber pbGN) {
		GlobalizedNumber result = new GlobalizedNumber(pbGN.getCountryCode(),
				pbGN.getPhoneNumber());
		return result;
	}
	

	/**
	 * Converts GlobalizedNumber list to array of globalized numbers.
	 */
	public static GlobalizedNumber[] pb2jGlobalizedNumberArray(List<TiklMessages.GlobalizedNumber> list) {
		// The array length equals the list size and entry i comes from list element i. An empty
		// list gives a zero-length array, never null, which is why ChatroomState members and
		// invitees decode to empty arrays when none were sent.
		GlobalizedNumber[] gnA = new GlobalizedNumber[list.size()];
		for (int i=0;i<list.size();i++) {
			gnA[i] = pb2jGlobalizedNumber(list.get(i));
		}
		return gnA;
	}
	
	/**
	 * Same conversion as pb2jGlobalizedNumberArray, but it reads from the GlobalizedNumberList
	 * wrapper message, so it pairs with j2pbGlobalizedNumberList.
	 */
	public static GlobalizedNumber[] pb2jGlobalizedNumberList(
			TiklMessages.GlobalizedNumberList gnlPB) {
		GlobalizedNumber[] result = new GlobalizedNumber[gnlPB.getGlobalizedNumberCount()];
		for(int i=0;i<result.length;i++) {
			result[i] = pb2jGlobalizedNumber(gnlPB.getGlobalizedNumber(i));
		}
		return result;
	}
	
    /**
     * Overload that takes and returns a List. Java picks it over the wrapper-message version from
     * the argument type, as pb2jLastSeenTimeReqM does with getGnumsList().
     */
    public static List<GlobalizedNumber> pb2jGlobalizedNumberList(
            List<TiklMessages.GlobalizedNumber> gnsPB) {
        List<GlobalizedNumber> gns = new ArrayList<GlobalizedNumber>(gnsPB.size());
        for(int i=0;i<gnsPB.size();i++) {
            // Inserting at index i is an append, because the list holds exactly i elements when
            // step i runs.
            gns.add(i, pb2jGlobalizedNumber(gnsPB.get(i)));
        }
        return gns;
    }

	/**
	 * Protobuf builders reject null values, so each optional field is set only when it differs
	 * from its Java sentinel: null for object fields and -1 for numeric ones. msgId, from, to and
	 * message are written unconditionally and must be present.
	 */
	private static TiklMessages.ChatMessage j2pbChatMessage(ChatMessage jCM) {
		TiklMessages.ChatMessage.Builder builder = 
				TiklMessages.ChatMessage.newBuilder();
		builder.setMsgId(jCM.msgId);
		builder.setFrom(j2pbGlobalizedNumber(jCM.from));
		for (GlobalizedNumber toGN : jCM.to) {
			builder.addTo(j2pbGlobalizedNumber(toGN));
		}
		builder.setMessage(jCM.message);
		// For example, a mediaType of 0 is sent, while -1 leaves the field absent, so the
		// receiver's hasMediaType() is false and its own default is kept.
		if (jCM.mediaType != -1) {
			builder.setMediaType(jCM.mediaType);
		}
		if (jCM.url != null) {
			builder.setUrl(jCM.url);
		}
		if (jCM.previewUrl != null) {
			builder.setPreviewUrl(jCM.previewUrl);
		}
		if (jCM.browserUrl != null) {
			builder.setBrowserUrl(jCM.browserUrl);
		}
		if (jCM.browserPreviewUrl != null) {
			builder.setBrowserPreviewUrl(jCM.browserPreviewUrl);
		}
		if (jCM.length != -1) {
			builder.setLength(jCM.length);
		}
		if (jCM.previewSize != -1) {
			builder.setPreviewSize(jCM.previewSize);
		}
		if (jCM.attachmentSize != -1) {
			builder.setAttachmentSize(jCM.attachmentSize);
		}
		if (jCM.previewExt != null) {
			builder.setPreviewExt(jCM.previewExt);
		}
		if (jCM.attachmentExt != null) {
			builder.setAttachmentExt(jCM.attachmentExt);
		}
		// Built inline from the ChatMessage location type rather than through j2pbLocation, which
		// takes the separate wire control Location class.
		if (jCM.location != null) {
			TiklMessages.Location.Builder lBuilder = TiklMessages.Location.newBuilder();
			lBuilder.setLatitude(jCM.location.latitude);
			lBuilder.setLongitude(jCM.location.longitude);
			builder.setLocation(lBuilder.build());
		}
		if (jCM.liveAvatarUrl != null) {
			builder.setLiveAvatarUrl(jCM.liveAvatarUrl);
		}
		if (jCM.specialFlag != -1) {
			builder.setSpecialFlag(jCM.specialFlag);
		}
		// Booleans have no sentinel and are always written, so a decoder built from this code
		// always sees hasIgnoringUnknownMediaType() and hasIsWallPost() as true.
		builder.setIgnoringUnknownMediaType(jCM.ignoringUnknownMediaType);
		builder.setIsWallPost(jCM.isWallPost);
		if (jCM.senderDisplayName != null) {
			builder.setSenderDisplayName(jCM.senderDisplayName);
		}
		if (jCM.attachedMsgId != -1) {
			builder.setAttachedMsgId(jCM.attachedMsgId);
		}
		builder.setResend(jCM.resend);
		// The nested delivery settings are optional and are encoded by j2pbDeliveryControl only
		// when present.
		if (jCM.deliveryControl != null) {
			builder.setDeliveryControl(j2pbDeliveryControl(jCM.deliveryControl));
		}
		return builder.build();
	}

	/**
	 * Starts from a ChatMessage with its constructor defaults and overwrites only the fields the
	 * wire marks as present. Absent optional fields therefore keep those defaults, which lets
	 * j2pbChatMessage skip them again on re-encode if the defaults are the same sentinels.
	 */
	public static ChatMessage pb2jChatMessage(TiklMessages.ChatMessage pbmsg)  {
		ChatMessage msg = new ChatMessage();
		msg.msgId = pbmsg.getMsgId();
		msg.from = pb2jGlobalizedNumber(pbmsg.getFrom());
		
		// The recipient array is sized exactly to the wire count, so no recipients gives an empty
		// array rather than null.
		int count = pbmsg.getToCount();
		msg.to = new GlobalizedNumber[count];
		for (int i=0;i<count;i++) {
			msg.to[i] = pb2jGlobalizedNumber(pbmsg.getTo(i));			
		}
		// Read without a presence check, so a missing text arrives as the protobuf default value
		// rather than null.
		msg.message = pbmsg.getMessage();
		if (pbmsg.hasMediaType())
			msg.mediaType = pbmsg.getMediaType();
		if (pbmsg.hasUrl())
			msg.url = pbmsg.getUrl();
		if (pbmsg.hasPreviewUrl())
			msg.previewUrl = pbmsg.getPreviewUrl();
		if (pbmsg.hasBrowserUrl()) {
			msg.browserUrl = pbmsg.getBrowserUrl();
		}
		if (pbmsg.hasBrowserPreviewUrl()) {
			msg.browserPreviewUrl = pbmsg.getBrowserPreviewUrl();
		}
		if (pbmsg.hasLength()) {
			msg.length = pbmsg.getLength();
		}
		if (pbmsg.hasPreviewSize()) {
			msg.previewSize = pbmsg.getPreviewSize();
		}
		if (pbmsg.hasAttachmentSize()) {
			msg.attachmentSize = pbmsg.getAttachmentSize();
		}
		if (pbmsg.hasPreviewExt()) {
			msg.previewExt = pbmsg.getPreviewExt();
		}
		if (pbmsg.hasAttachmentExt()) {
	           msg.attachmentExt = pbmsg.getAttachmentExt();
		}
		// The wire Location is turned back into the ChatMessage location type, not the wire
		// control Location used by pub-sub posts.
		if (pbmsg.hasLocation()) {
			TiklMessages.Location location = pbmsg.getLocation();
			msg.location = new ChatMessage.Location(location.getLatitude(), location.getLongitude());
		}
		if (pbmsg.hasLiveAvatarUrl()) {
	           msg.liveAvatarUrl = pbmsg.getLiveAvatarUrl();
		}
		if (pbmsg.hasSpecialFlag()) {
			msg.specialFlag = pbmsg.getSpecialFlag();
		}
		if (pbmsg.hasIgnoringUnknownMediaType())
			msg.ignoringUnknownMediaType = pbmsg.getIgnoringUnknownMediaType();
		if (pbmsg.hasIsWallPost())
		   msg.isWallPost = pbmsg.getIsWallPost();
		if (pbmsg.hasSenderDisplayName())
           msg.senderDisplayName = pbmsg.getSenderDisplayName();
		if (pbmsg.hasAttachedMsgId()) {
		   msg.attachedMsgId = pbmsg.getAttachedMsgId();
		}
		if (pbmsg.hasResend()) {
		    msg.resend = pbmsg.getResend();
		}
		// Present only when the sender attached delivery settings. Otherwise deliveryControl keeps
		// the ChatMessage default.
		if (pbmsg.hasDeliveryControl()) {
            msg.deliveryControl = pb2jDeliveryControl(pbmsg.getDeliveryControl());
        }

		return msg;	
	}

    /**
     * Both parties are required, since each is dereferenced when converted to a globalized number.
     */
    private static TiklMessages.PairingReq j2pbPairingReq(PairingReq req) {
        TiklMessages.PairingReq.Builder builder = TiklMessages.PairingReq.newBuilder();
        builder.setRequester(j2pbGlobalizedNumber(req.requester));
        builder.setRequestee(j2pbGlobalizedNumber(req.requestee));
        return builder.build();
    }

    public static TiklMessage pb2jPairingReq(TiklMessages.PairingReq pairingReq) {
        return new PairingReq(pb2jGlobalizedNumber(pairingReq.getRequester()),
            pb2jGlobalizedNumber(pairingReq.getRequestee()));
    }
    
    /**
     * Adds the ok flag to the two parties of the pairing request.
     */
    private static TiklMessages.PairingResp j2pbPairingResp(PairingResp resp) {
        TiklMessages.PairingResp.Builder builder = TiklMessages.PairingResp.newBuilder();
        builder.setRequester(j2pbGlobalizedNumber(resp.requester));
        builder.setRequestee(j2pbGlobalizedNumber(resp.requestee));
        builder.setOk(resp.ok);
        return builder.build();
    }

    /**
     * Inverse of j2pbPairingResp. Parties and flag are passed straight to the PairingResp
     * constructor in the order requester, requestee, ok.
     */
    public static TiklMessage pb2jPairingResp(TiklMessages.PairingResp pairingResp) {
        return new PairingResp(pb2jGlobalizedNumber(pairingResp.getRequester()),
            pb2jGlobalizedNumber(pairingResp.getRequestee()), pairingResp.getOk());
    }

    /**
     * Writes a fixed constant into the magic number field whatever rr holds. The device and client
     * descriptors are copied unconditionally and must be non-null, while the four token and
     * identifier fields are optional.
     */
    private static TiklMessages.RegisterReqM j2pbRegisterReqM(RegisterReqM rr) {
        TiklMessages.RegisterReqM.Builder b = TiklMessages.RegisterReqM.newBuilder();
        b.setMagicNumber(0);
        b.setMyNumber(j2pbGlobalizedNumber(rr.myNumber));
        // The Java field androidId is written to the wire field named deviceId, and
        // pb2jRegisterReqM reads it back into androidId. A rename has to keep both sides in step.
        b.setDeviceId(rr.androidId);
        b.setDeviceManufacturer(rr.deviceManufacturer);
        b.setDeviceModel(rr.deviceModel);
        b.setDeviceProduct(rr.deviceProduct);
        b.setDeviceBuildId(rr.deviceBuildId);
        b.setDeviceBrand(rr.deviceBrand);
        b.setClientVersion(rr.clientVersion);
        b.setClientVersionCode(rr.clientVersionCode);
        if (rr.pushToken != null) {
            b.setPushToken(rr.pushToken);
        }
        if (rr.c2dmRegistrationId != null) {
            b.setC2DmRegistrationId(rr.c2dmRegistrationId);
        }
        if (rr.gcmRegistrationId != null) {
            b.setGcmRegistrationId(rr.gcmRegistrationId);
        }
        if (rr.advertisingId != null) {
            b.setAdvertisingId(rr.advertisingId);
        }
        return b.build();
    }

    /**
     * Reads every field without a presence check. The optional tokens therefore come back as
     * protobuf defaults instead of null, and re-encoding this object writes them all as present.
     */
    private static RegisterReqM pb2jRegisterReqM(TiklMessages.RegisterReqM pbRR) {
        TiklMessages.GlobalizedNumber gn = pbRR.getMyNumber();
        RegisterReqM rr = new RegisterReqM();
        // Built directly from the wire fields. This gives the same result as pb2jGlobalizedNumber.
        rr.myNumber = new GlobalizedNumber(gn.getCountryCode(), gn
                .getPhoneNumber());
        rr.androidId = pbRR.getDeviceId();
        rr.deviceManufacturer = pbRR.getDeviceManufacturer();
        rr.deviceModel = pbRR.getDeviceModel();
        rr.deviceProduct = pbRR.getDeviceProduct();
        rr.deviceBuildId = pbRR.getDeviceBuildId();
        rr.deviceBrand = pbRR.getDeviceBrand();
        rr.clientVersion = pbRR.getClientVersion();
        rr.clientVersionCode = pbRR.getClientVersionCode();
        rr.pushToken = pbRR.getPushToken();
        rr.c2dmRegistrationId = pbRR.getC2DmRegistrationId();
        rr.gcmRegistrationId = pbRR.getGcmRegistrationId();
        rr.advertisingId = pbRR.getAdvertisingId();
        return rr;
    }

    /**
     * tempNumber and serverFleet are optional and skipped when null. ok and serverVersion are
     * always written.
     */
    private static TiklMessages.RegisterRespS j2pbRegisterRespS(RegisterRespS rr) {
        TiklMessages.RegisterRespS.Builder builder = TiklMessages.RegisterRespS
                .newBuilder();
        builder.setOk(rr.ok);
        if (rr.tempNumber != null) {
            builder.setTempNumber(rr.tempNumber);
        }
        builder.setServerVersion(rr.serverVersion);
        if (rr.serverFleet != null) {
            builder.setServerFleet(rr.serverFleet);
        }
        return builder.build();
    }

    /**
     * The optional fields are read without hasX checks, so an absent tempNumber or serverFleet
     * becomes the protobuf default, not null.
     */
    private static RegisterRespS pb2jRegisterRespS(TiklMessages.RegisterRespS pbRegisterRespS) {
        RegisterRespS res = new RegisterRespS();
        res.ok = pbRegisterRespS.getOk();
        res.tempNumber = pbRegisterRespS.getTempNumber();
        res.serverVersion = pbRegisterRespS.getServerVersion();
        res.serverFleet = pbRegisterRespS.getServerFleet();
        return res;
    }

    /**
     * Reads the event through its getters, and the string must be non-null because the builder
     * rejects null.
     */
    private static TiklMessages.EventM j2pbEventM(EventM m) {
        TiklMessages.EventM.Builder builder = TiklMessages.EventM.newBuilder();
        builder.setEventType(m.getEventType());
        builder.setEventValue(m.getEventValue());
        builder.setEventString(m.getEventString());
        return builder.build();
    }

    /**
     * Rebuilds the event through its three-argument constructor in the order type, value, string.
     */
    private static TiklMessage pb2jEventM(TiklMessages.EventM m) {
        EventM em = new EventM(m.getEventType(), m.getEventValue(), m.getEventString());
        return em;
    }

    /**
     * Announces a session with the full list of group members. groupList is iterated without a
     * null check, and the connection fields (protocol, host, port) are all written
     * unconditionally.
     */
    public static TiklMessages.JoinSessionS j2pbJoinSessionS(JoinSessionS js) {
        TiklMessages.JoinSessionS.Builder builder = TiklMessages.JoinSessionS.newBuilder();
        builder.setSessionId(js.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(js.requester));
        for (GlobalizedNumber gn : js.groupList) {
            builder.addGroupList(j2pbGlobalizedNumber(gn));
        }
        builder.setConnectProtocol(js.connectProtocol);
        builder.setServerHost(js.serverHost);
        builder.setServerPort(js.serverPort);
        return builder.build();
    }

    /**
     * The group array is sized to the wire count and filled in order, so an announcement with no
     * members decodes to an empty array.
     */
    public static JoinSessionS pb2jJoinSessionS(TiklMessages.JoinSessionS pbJoinSessionS) {
        JoinSessionS js = new JoinSessionS();
        js.sessionId = pbJoinSessionS.getSessionId();
        js.requester = pb2jGlobalizedNumber(pbJoinSessionS.getRequester());
        int groupCount = pbJoinSessionS.getGroupListCount();
        js.groupList = new GlobalizedNumber[groupCount];
        for (int i = 0; i < js.groupList.length; i++) {
            js.groupList[i] = pb2jGlobalizedNumber(pbJoinSessionS.getGroupList(i));
        }
        js.connectProtocol = pbJoinSessionS.getConnectProtocol();
        js.serverHost = pbJoinSessionS.getServerHost();
        js.serverPort = pbJoinSessionS.getServerPort();
        return js;
    }

    /**
     * Same session announcement as JoinSessionS, except that it carries a single groupHash value
     * in place of the member list.
     */
    public static TiklMessages.JoinSessionHash j2pbJoinSessionHash(JoinSessionHash jsh) {
        TiklMessages.JoinSessionHash.Builder builder = TiklMessages.JoinSessionHash.newBuilder();
        builder.setSessionId(jsh.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(jsh.requester));
        builder.setGroupHash(jsh.groupHash);
        builder.setConnectProtocol(jsh.connectProtocol);
        builder.setServerHost(jsh.serverHost);
        builder.setServerPort(jsh.serverPort);
        return builder.build();
    }

    public static JoinSessionHash pb2jJoinSessionHash(TiklMessages.JoinSessionHash pbJoinSessionHash) {
        JoinSessionHash jsh = new JoinSessionHash();
        jsh.sessionId = pbJoinSessionHash.getSessionId();
        jsh.requester = pb2jGlobalizedNumber(pbJoinSessionHash.getRequester());
        jsh.groupHash = pbJoinSessionHash.getGroupHash();
        jsh.connectProtocol = pbJoinSessionHash.getConnectProtocol();
        jsh.serverHost = pbJoinSessionHash.getServerHost();
        jsh.serverPort = pbJoinSessionHash.getServerPort();
        return jsh;
    }

    /**
     * Acknowledges a session on behalf of a caller and callee pair, and both numbers are required.
     */
    private static TiklMessages.JoinSessionAckM j2pbJoinSessionAckM(JoinSessionAckM jsAM) {
        TiklMessages.JoinSessionAckM.Builder builder = TiklMessages.JoinSessionAckM.newBuilder();
        builder.setSessionId(jsAM.sessionId);
        builder.setCaller(j2pbGlobalizedNumber(jsAM.caller));
        builder.setCallee(j2pbGlobalizedNumber(jsAM.callee));
        return builder.build();
    }

    private static JoinSessionAckM pb2jJoinSessionAckM(TiklMessages.JoinSessionAckM pbJoinSessionAckM) {
        return new JoinSessionAckM(pbJoinSessionAckM.getSessionId(),
                pb2jGlobalizedNumber(pbJoinSessionAckM.getCaller()), pb2jGlobalizedNumber(pbJoinSessionAckM.getCallee()));
    }

    /**
     * Only the session id is carried.
     */
    private static TiklMessages.EndSessionS j2pbEndSessionS(EndSessionS endSessionS) {
        TiklMessages.EndSessionS.Builder builder = TiklMessages.EndSessionS.newBuilder();
        builder.setSessionId(endSessionS.getSessionId());
        return builder.build();
    }

    private static TiklMessage pb2jEndSessionS(TiklMessages.EndSessionS pbEndSessionS) {
        return new EndSessionS(pbEndSessionS.getSessionId());
    }

    /**
     * Copies ten keep-alive counters and flags one for one. The wire field names are used exactly
     * as the schema spells them, so they must match the generated setters.
     */
    private static TiklMessages.KeepAliveReqM j2pbKeepAliveM(KeepAliveM ka) {
        TiklMessages.KeepAliveReqM.Builder builder = TiklMessages.KeepAliveReqM
                .newBuilder();
        builder.setAdClickCount(ka.adClickCount);
        builder.setAdDisplayCount(ka.adDisplayCount);
        builder.setAdFailureCount(ka.adFailureCount);
        builder.setAdRequestCount(ka.adRequestCount);
        builder.setAdSucceessCount(ka.adSucceessCount);
        builder.setAlive(ka.alive);
        builder.setInvitesSent(ka.invitesSent);
        builder.setProcId(ka.procId);
        builder.setSessId(ka.sessId);
        builder.setTotalSRtimeouts(ka.totalSRtimeouts);
        return builder.build();
    }

    /**
     * Field-for-field inverse of j2pbKeepAliveM, with each value read unconditionally.
     */
    private static KeepAliveM pb2jKeepAliveM(TiklMessages.KeepAliveReqM pbKeepAliveM) {
        KeepAliveM ka = new KeepAliveM();
        ka.alive = pbKeepAliveM.getAlive();
        ka.totalSRtimeouts = pbKeepAliveM.getTotalSRtimeouts();
        ka.invitesSent = pbKeepAliveM.getInvitesSent();
        ka.sessId = pbKeepAliveM.getSessId();
        ka.procId = pbKeepAliveM.getProcId();
        ka.adRequestCount = pbKeepAliveM.getAdRequestCount();
        ka.adSucceessCount = pbKeepAliveM.getAdSucceessCount();
        ka.adFailureCount = pbKeepAliveM.getAdFailureCount();
        ka.adDisplayCount = pbKeepAliveM.getAdDisplayCount();
        ka.adClickCount = pbKeepAliveM.getAdClickCount();
        return ka;
    }

    /**
     * The Java field topAdVisible maps to the wire field DisplayTopAd. pb2jKeepAliveRespS maps it
     * back the same way.
     */
    private static TiklMessages.KeepAliveRespS j2pbKeepAliveResponseS(KeepAliveResponseS kars) {
        TiklMessages.KeepAliveRespS.Builder builder = TiklMessages.KeepAliveRespS
                .newBuilder();
        builder.setAlive(kars.alive);
        builder.setSeq(kars.seq);
        builder.setDisplayTopAd(kars.topAdVisible);
        builder.setDisplayBottomAd(kars.displayBottomAd);
        return builder.build();
    }

    private static KeepAliveResponseS pb2jKeepAliveRespS(TiklMessages.KeepAliveRespS pbKeepAliveResponseS) {
        KeepAliveResponseS kars = new KeepAliveResponseS();
        kars.alive = pbKeepAliveResponseS.getAlive();
        kars.seq = pbKeepAliveResponseS.getSeq();
        kars.topAdVisible = pbKeepAliveResponseS.getDisplayTopAd();
        kars.displayBottomAd = pbKeepAliveResponseS.getDisplayBottomAd();
        return kars;
    }

    /**
     * A session request names its destinations in one of two forms. The globalized form wins
     * whenever globalizedDestinations is non-null; otherwise the plain strings in Group are sent,
     * and Group must then be non-null.
     */
    private static TiklMessages.SessionReqM j2pbSessionReqM(SessionReqM srm) {
        TiklMessages.SessionReqM.Builder builder = TiklMessages.SessionReqM.newBuilder();
        builder.setSource(j2pbGlobalizedNumber(srm.Source));

        if (srm.globalizedDestinations != null) {
            for (GlobalizedNumber gn : srm.globalizedDestinations) {
                builder.addGlobalizedDestinations(j2pbGlobalizedNumber(gn));
            }
        } else {
            for (String dest : srm.Group) {
                builder.addDestinations(dest);
            }
        }
        return builder.build();
    }

    /**
     * The form is chosen by the globalized count alone. A Java request with a non-null but empty
     * globalizedDestinations array writes nothing to either list, arrives with count 0, and is
     * rebuilt through the string constructor with zero destinations.
     */
    private static SessionReqM pb2jSessionReqM(TiklMessages.SessionReqM pbSessionReqM) {
        TiklMessages.GlobalizedNumber src = pbSessionReqM.getSource();
        GlobalizedNumber source = new GlobalizedNumber(src.getCountryCode(),
                src.getPhoneNumber());

        SessionReqM srm;
        if (pbSessionReqM.getGlobalizedDestinationsCount() > 0) {
            GlobalizedNumber[] globalizedDestinations = pb2jGlobalizedNumberArray(
                    pbSessionReqM.getGlobalizedDestinationsList());
            srm = new SessionReqM(source, globalizedDestinations);
        } else {
            String[] destinations = new String[pbSessionReqM.getDestinationsCount()];
            // toArray fills the presized array in place, so destinations holds the wire strings in
            // order.
            pbSessionReqM.getDestinationsList().toArray(destinations);
            srm = new SessionReqM(source, destinations);
        }
        return srm;
    }

    /**
     * proceed decides which half is written: a true value sends the session id, server and port,
     * and a false value sends only the list of unknown peers. unknownPeers must be non-null
     * whenever proceed is false.
     */
    private static TiklMessages.SessionRespS j2pbSessionRespS(SessionRespS srs) {
        TiklMessages.SessionRespS.Builder builder = TiklMessages.SessionRespS.newBuilder().setProceed(srs.proceed);
        if (srs.proceed) {
            builder.setSessionId(srs.sessionId);
            builder.setUdpServer(srs.UdpServer);
            builder.setDestPort(srs.DestPort);
        } else {
            for (String peer : srs.unknownPeers) {
                builder.addUnknownPeers(peer);
            }
        }
        return builder.build();
    }

    /**
     * Reads both halves whatever proceed says, so the half that was not sent comes back as
     * protobuf defaults and an empty peer array.
     */
    private static SessionRespS pb2jSessionRespS(TiklMessages.SessionRespS pbSessionRespS) {
        SessionRespS srs = new SessionRespS();
        srs.proceed = pbSessionRespS.getProceed();
        srs.sessionId = pbSessionRespS.getSessionId();
        srs.UdpServer = pbSessionRespS.getUdpServer();
        srs.DestPort = pbSessionRespS.getDestPort();
        String[] unknowns = new String[pbSessionRespS.getUnknownPeersCount()];
        // Because unknowns already has exactly the list's size, toArray stores the elements into
        // it and returns that same array.
        srs.unknownPeers = pbSessionRespS.getUnknownPeersList().toArray(unknowns);
        return srs;
    }

    /**
     * Requests a batch of storage URLs for a client. The Java field clietId supplies the wire
     * clientId.
     */
    private static TiklMessages.StorageReqM j2pbStorageReqM(StorageReqM srm2) {
        TiklMessages.StorageReqM.Builder builder = TiklMessages.StorageReqM.newBuilder();
        builder.setClientId(srm2.clietId);
        builder.setUrlCount(srm2.urlCount);
        return builder.build();
    }

    private static StorageReqM pb2jStorageReqM(TiklMessages.StorageReqM pbStorageReqM) {
        return new StorageReqM(pbStorageReqM.getClientId(), pbStorageReqM.getUrlCount());
    }

    /**
     * Each Java URL pair becomes one wire UrlPair with its get, put and browser get URLs, in list
     * order. All three strings must be non-null, and useS3Rrs is always written.
     */
    private static TiklMessages.StorageRespS j2pbStorageRespS(StorageRespS srs2) {
        TiklMessages.StorageRespS.Builder builder = TiklMessages.StorageRespS.newBuilder();
        for (StorageRespS.UrlPair up : srs2.urlPairList) {
            TiklMessages.UrlPair.Builder builder2 = TiklMessages.UrlPair.newBuilder();
            builder2.setGetUrl(up.getUrl).setPutUrl(up.putUrl);
            builder2.setBrowserGetUrl(up.browserGetUrl);
            builder.addUrlPairs(builder2.build());
        }
        builder.setUseS3Rrs(srs2.useS3Rrs);
        return builder.build();
    }

    /**
     * Rebuilds the pair list at its exact size, with the wire order preserved, before handing it
     * and the flag to the StorageRespS constructor.
     */
    public static StorageRespS pb2jStorageRespS(TiklMessages.StorageRespS pbStorageRespS) {
        List<TiklMessages.UrlPair> urlPairList = pbStorageRespS.getUrlPairsList();
        List<StorageRespS.UrlPair> urlPairs = new ArrayList<StorageRespS.UrlPair>(urlPairList.size());
        for (int i = 0; i < urlPairList.size(); i++) {
            TiklMessages.UrlPair up = urlPairList.get(i);
            StorageRespS.UrlPair up2 = new StorageRespS.UrlPair(up.getGetUrl(), up.getPutUrl(), up.getBrowserGetUrl());
            urlPairs.add(up2);
        }
        return new StorageRespS(urlPairs, pbStorageRespS.getUseS3Rrs());
    }

    /**
     * Carries only the success flag of an unregister request.
     */
    private static TiklMessages.UnregisterRespS j2pbUnregisterRespS(UnregisterRespS urs) {
        TiklMessages.UnregisterRespS.Builder builder = TiklMessages.UnregisterRespS.newBuilder();
        builder.setSuccess(urs.success);
        return builder.build();
    }

    public static UnregisterRespS pb2jUnregisterRespS(TiklMessages.UnregisterRespS pbUrs) {
        UnregisterRespS urs = new UnregisterRespS();
        urs.success = pbUrs.getSuccess();
        return urs;
    }

    // chatroom related methods
    public static ChatroomSyncReqM pb2jChatroomSyncReqM(TiklMessages.ChatroomSyncReqM pbCRSR) {
        // Only the chatroom id is carried in a sync request.
        String chatroomId = pbCRSR.getChatroomId();
        ChatroomSyncReqM crssr = new ChatroomSyncReqM(chatroomId);
        return crssr;
    }

    private static TiklMessages.ChatroomSyncReqM j2pbChatroomSyncReqM(ChatroomSyncReqM jCRSR) {
        TiklMessages.ChatroomSyncReqM.Builder builder = 
        		TiklMessages.ChatroomSyncReqM.newBuilder();
        builder.setChatroomId(jCRSR.chatroomId);
        return builder.build();
    }

    /**
     * success is an int status, not a boolean. The chatroom state is optional and is encoded
     * through the shared ChatroomState converter only when present.
     */
    private static TiklMessages.ChatroomSyncRespS j2pbChatroomSyncRespS(ChatroomSyncRespS jCRSRS) {
        TiklMessages.ChatroomSyncRespS.Builder builder = 
        		TiklMessages.ChatroomSyncRespS.newBuilder();
        builder.setChatroomId(jCRSRS.chatroomId);
        builder.setSuccess(jCRSRS.success);
        if (jCRSRS.state != null)
        	builder.setState(j2pbChatroomState(jCRSRS.state));
        return builder.build();
    }

    public static ChatroomSyncRespS pb2jChatroomSyncRespS(TiklMessages.ChatroomSyncRespS pbCRSRS) {
        String chatroomId = pbCRSRS.getChatroomId();
        int success = pbCRSRS.getSuccess();
        ChatroomSyncRespS crssr = new ChatroomSyncRespS(chatroomId, success);
        // Without a state on the wire, the crssr.state field keeps whatever the two-argument
        // constructor set.
        if (pbCRSRS.hasState()) {
        	TiklMessages.ChatroomState pbState = pbCRSRS.getState();
        	ChatroomState cs = pb2jChatroomState(pbState);
        	crssr.state = cs;        		       		
        }
        return crssr;    	
    }

    /**
     * Shared by sync, invite, leave and upgrade messages. Members and name may be null and are
     * then left out, while chatroomId and versionId are always written.
     */
    private static TiklMessages.ChatroomState j2pbChatroomState(ChatroomState cs) {
        TiklMessages.ChatroomState.Builder builder = TiklMessages.ChatroomState.newBuilder();
        builder.setChatroomId(cs.chatroomId);
        builder.setVersionId(cs.versionId);
        if (cs.members != null) {
        	for (GlobalizedNumber gn: cs.members) {
        		TiklMessages.GlobalizedNumber pbGN = j2pbGlobalizedNumber(gn);
        		builder.addMembers(pbGN);
        	}
        }
       	if (cs.name != null) {
       		builder.setName(cs.name);
       	}
        return builder.build();
    }

    
    /**
     * Members are always rebuilt as an array, so a state sent with null members decodes to a
     * zero-length array, not null. The name is copied only if present.
     */
    public static ChatroomState pb2jChatroomState(TiklMessages.ChatroomState pbState) {
        ChatroomState cs = new ChatroomState(pbState.getChatroomId(),
        		pb2jGlobalizedNumberArray(pbState.getMembersList()),
        		pbState.getVersionId());

        if (pbState.hasName())
        	cs.name = pbState.getName();
        
        return cs;
    }


    /**
     * Both the chatroom id and the new name are required.
     */
    private static TiklMessages.ChatroomUpdateName j2pbChatroomUpdateName(ChatroomUpdateName jCUN) {
        TiklMessages.ChatroomUpdateName.Builder builder = 
        		TiklMessages.ChatroomUpdateName.newBuilder();
        builder.setChatroomId(jCUN.chatroomId);
        builder.setName(jCUN.name);
        return builder.build();
    }

    public static ChatroomUpdateName pb2jChatroomUpdateName(TiklMessages.ChatroomUpdateName pbCUN) {
        String chatroomId = pbCUN.getChatroomId();
        String name = pbCUN.getName();
        ChatroomUpdateName cun = new ChatroomUpdateName(chatroomId,name);
        return cun;    	
    }


    /**
     * Client-side invite. The invitee list and room name are optional, while the message id,
     * chatroom id and sender are always written.
     */
    private static TiklMessages.ChatroomInviteM j2pbChatroomInviteM(ChatroomInviteM jCIM) {
        TiklMessages.ChatroomInviteM.Builder builder = 
        		TiklMessages.ChatroomInviteM.newBuilder();
        builder.setMsgId(jCIM.msgId);
        builder.setChatroomId(jCIM.chatroomId);
        builder.setFrom(j2pbGlobalizedNumber(jCIM.from));
        if (jCIM.invitee != null)
        	for (GlobalizedNumber gn: jCIM.invitee) {
        		TiklMessages.GlobalizedNumber pbGN = j2pbGlobalizedNumber(gn);
        		builder.addInvitee(pbGN);
        	}
        if (jCIM.name != null) 
        	builder.setName(jCIM.name);
        return builder.build();
    }

    /**
     * Invitees decode to an empty array when none were sent, and the name is set only if present
     * on the wire.
     */
    public static ChatroomInviteM pb2jChatroomInviteM(TiklMessages.ChatroomInviteM pbCIM) {
    	int msgId = pbCIM.getMsgId();
    	String chatroomId = pbCIM.getChatroomId();
    	GlobalizedNumber from = pb2jGlobalizedNumber(pbCIM.getFrom());
    	GlobalizedNumber[] invitee = pb2jGlobalizedNumberArray(pbCIM.getInviteeList());    	
    	ChatroomInviteM cim = new ChatroomInviteM(msgId, chatroomId, from, invitee);
        if (pbCIM.hasName()) {
        	cim.name = pbCIM.getName();
        } 
        return cim;    	
    }

    /**
     * Server-side form of the invite. It carries the room's current state in place of a name, and
     * both the state and the invitee list are optional.
     */
    private static TiklMessages.ChatroomInviteS j2pbChatroomInviteS(ChatroomInviteS jCIS) {
        TiklMessages.ChatroomInviteS.Builder builder = 
        		TiklMessages.ChatroomInviteS.newBuilder();
        builder.setMsgId(jCIS.msgId);
        builder.setChatroomId(jCIS.chatroomId);
        builder.setFrom(j2pbGlobalizedNumber(jCIS.from));
        if (jCIS.invitee != null)
        	for (GlobalizedNumber gn: jCIS.invitee) {
        		TiklMessages.GlobalizedNumber pbGN = j2pbGlobalizedNumber(gn);
        		builder.addInvitee(pbGN);
        	}
        if (jCIS.currentState!= null) 
        	builder.setCurrentState(j2pbChatroomState(jCIS.currentState));
        return builder.build();
    }

    public static ChatroomInviteS pb2jChatroomInviteS(TiklMessages.ChatroomInviteS pbCIS) {
    	int msgId = pbCIS.getMsgId();
    	String chatroomId = pbCIS.getChatroomId();
    	GlobalizedNumber from = pb2jGlobalizedNumber(pbCIS.getFrom());
    	GlobalizedNumber[] invitee = pb2jGlobalizedNumberArray(pbCIS.getInviteeList());    	
    	ChatroomInviteS cis = new ChatroomInviteS(msgId, chatroomId, from, invitee);
        if (pbCIS.hasCurrentState()) {
        	cis.currentState = pb2jChatroomState(pbCIS.getCurrentState());
        } 
        return cis;    	
    }

    /**
     * Acknowledges an invite with an int success status and, optionally, the room state after the
     * invite.
     */
    private static TiklMessages.ChatroomInviteAckS j2pbChatroomInviteAckS(ChatroomInviteAckS jCRIA) {
        TiklMessages.ChatroomInviteAckS.Builder builder = 
        		TiklMessages.ChatroomInviteAckS.newBuilder();
        builder.setMsgId(jCRIA.msgId);
        builder.setChatroomId(jCRIA.chatroomId);        
        builder.setSuccess(jCRIA.success);
        if (jCRIA.currentState != null) 
        	builder.setCurrentState(j2pbChatroomState(jCRIA.currentState));
        return builder.build();
    }

    public static ChatroomInviteAckS pb2jChatroomInviteAckS(TiklMessages.ChatroomInviteAckS pbCRIA) {
    	int msgId = pbCRIA.getMsgId();
    	String chatroomId = pbCRIA.getChatroomId();
    	int success = pbCRIA.getSuccess();
    	ChatroomInviteAckS crias = new ChatroomInviteAckS(msgId, chatroomId, success);
        if (pbCRIA.hasCurrentState()) {
        	crias.currentState = pb2jChatroomState(pbCRIA.getCurrentState());        		        		
        }                   
        return crias;    	
    }

    /**
     * Minimal acknowledgement carrying only the message id and chatroom id.
     */
    private static TiklMessages.ChatroomInviteAckM j2pbChatroomInviteAckM(ChatroomInviteAckM jCRIA) {
        TiklMessages.ChatroomInviteAckM.Builder builder = 
        		TiklMessages.ChatroomInviteAckM.newBuilder();
        builder.setMsgId(jCRIA.msgId);	
        builder.setChatroomId(jCRIA.chatroomId);        
        return builder.build();
    }

    public static ChatroomInviteAckM pb2jChatroomInviteAckM(TiklMessages.ChatroomInviteAckM pbCRIA) {
    	int msgId = pbCRIA.getMsgId();	
    	String chatroomId = pbCRIA.getChatroomId();    	
        ChatroomInviteAckM crias = new ChatroomInviteAckM(msgId, chatroomId);
        return crias;    	
    }

    /**
     * Mirrors j2pbChatMessage field for field, except that a single chatroomId replaces the
     * recipient list. The same null and -1 sentinels decide which optional fields are written, so
     * a change to one converter usually needs the same change in the other.
     */
    private static TiklMessages.ChatroomChatMessage j2pbChatroomChatMessage(ChatroomChatMessage jCTM) {
        TiklMessages.ChatroomChatMessage.Builder builder = 
        		TiklMessages.ChatroomChatMessage.newBuilder();
        builder.setMsgId(jCTM.msgId);
        builder.setFrom(j2pbGlobalizedNumber(jCTM.from));
        builder.setChatroomId(jCTM.chatroomId);
        builder.setMessage(jCTM.message);
        if (jCTM.mediaType!= -1) {
            builder.setMediaType(jCTM.mediaType);
        }
        if (jCTM.url != null) {
            builder.setUrl(jCTM.url);
        }
        if (jCTM.previewUrl != null) {
            builder.setPreviewUrl(jCTM.previewUrl);
        }
        if (jCTM.browserUrl!= null) {
            builder.setBrowserUrl(jCTM.browserUrl);
        }
        if (jCTM.browserPreviewUrl != null) {
            builder.setBrowserPreviewUrl(jCTM.browserPreviewUrl);
        }
        if (jCTM.length != -1) {
            builder.setLength(jCTM.length);
        }
        if (jCTM.previewSize != -1) {
            builder.setPreviewSize(jCTM.previewSize);
        }
        if (jCTM.attachmentSize != -1) {
            builder.setAttachmentSize(jCTM.attachmentSize);
        }
        if (jCTM.previewExt != null) {
            builder.setPreviewExt(jCTM.previewExt);
        }
        if (jCTM.attachmentExt != null) {
            builder.setAttachmentExt(jCTM.attachmentExt);
        }
        if (jCTM.location != null) {
	        TiklMessages.Location.Builder lBuilder = TiklMessages.Location.newBuilder();
	        lBuilder.setLatitude(jCTM.location.latitude);
	        lBuilder.setLongitude(jCTM.location.longitude);
	        builder.setLocation(lBuilder.build());
        }
        if (jCTM.liveAvatarUrl != null) {
           builder.setLiveAvatarUrl(jCTM.liveAvatarUrl);
        }
        if (jCTM.specialFlag != -1) {
            builder.setSpecialFlag(jCTM.specialFlag);
        }
        builder.setIgnoringUnknownMediaType(jCTM.ignoringUnknownMediaType);
    	builder.setIsWallPost(jCTM.isWallPost);
    	if (jCTM.senderDisplayName != null) {
    		builder.setSenderDisplayName(jCTM.senderDisplayName);
    	}
    	if (jCTM.attachedMsgId != -1) {
    		 builder.setAttachedMsgId(jCTM.attachedMsgId);
    	}
    	builder.setResend(jCTM.resend);
    	if (jCTM.deliveryControl != null) {
    	    builder.setDeliveryControl(j2pbDeliveryControl(jCTM.deliveryControl));
    	}
        return builder.build();
    }

    /**
     * Mirrors pb2jChatMessage. It starts from constructor defaults and copies only the fields the
     * wire reports as present, including the location, which is rebuilt as ChatMessage.Location.
     */
    public static ChatroomChatMessage pb2jChatroomChatMessage(TiklMessages.ChatroomChatMessage pbCCM) {
    	ChatroomChatMessage jCCM = new ChatroomChatMessage();
    	
    	jCCM.msgId = pbCCM.getMsgId();
    	jCCM.from = pb2jGlobalizedNumber(pbCCM.getFrom());
    	jCCM.chatroomId = pbCCM.getChatroomId();
    	jCCM.message = pbCCM.getMessage();
		if (pbCCM.hasMediaType())
			jCCM.mediaType = pbCCM.getMediaType();
		if (pbCCM.hasUrl())
			jCCM.url = pbCCM.getUrl();
		if (pbCCM.hasPreviewUrl())
			jCCM.previewUrl = pbCCM.getPreviewUrl();
		if (pbCCM.hasBrowserUrl()) {
			jCCM.browserUrl = pbCCM.getBrowserUrl();
		}
		if (pbCCM.hasBrowserPreviewUrl()) {
			jCCM.browserPreviewUrl = pbCCM.getBrowserPreviewUrl();
		}
		if (pbCCM.hasLength()) {
			jCCM.length = pbCCM.getLength();
		}
		if (pbCCM.hasPreviewSize()) {
			jCCM.previewSize = pbCCM.getPreviewSize();
		}
		if (pbCCM.hasAttachmentSize()) {
			jCCM.attachmentSize = pbCCM.getAttachmentSize();
		}
		if (pbCCM.hasPreviewExt()) {
			jCCM.previewExt = pbCCM.getPreviewExt();
		}
		if (pbCCM.hasAttachmentExt()) {
	           jCCM.attachmentExt = pbCCM.getAttachmentExt();
		}
		if (pbCCM.hasLocation()) {
			TiklMessages.Location location = pbCCM.getLocation();
			jCCM.location = new ChatMessage.Location(location.getLatitude(), location.getLongitude());
		}
		if (pbCCM.hasLiveAvatarUrl()) {
	           jCCM.liveAvatarUrl = pbCCM.getLiveAvatarUrl();
		}
		if (pbCCM.hasSpecialFlag()) {
			jCCM.specialFlag = pbCCM.getSpecialFlag();
		}
		if (pbCCM.hasIgnoringUnknownMediaType())
			jCCM.ignoringUnknownMediaType = pbCCM.getIgnoringUnknownMediaType();
		if (pbCCM.hasIsWallPost())
			   jCCM.isWallPost = pbCCM.getIsWallPost();
			if (pbCCM.hasSenderDisplayName())
				jCCM.senderDisplayName = pbCCM.getSenderDisplayName();
			if (pbCCM.hasAttachedMsgId()) {
	             jCCM.attachedMsgId = pbCCM.getAttachedMsgId();
			}
			if (pbCCM.hasResend()) {
			    jCCM.resend = pbCCM.getResend();
			}
			if (pbCCM.hasDeliveryControl()) {
	            jCCM.deliveryControl = pb2jDeliveryControl(pbCCM.getDeliveryControl());
	        }
			return jCCM;
	}

    /**
     * A null gnums list encodes as an empty request rather than failing. The decoder then returns
     * an empty list, so null does not survive the round trip.
     */
    public static TiklMessages.LastSeenTimeReqM j2pbLastSeenTimeReqM(LastSeenTimeReqM jLSTR) {
        TiklMessages.LastSeenTimeReqM.Builder builder =
                TiklMessages.LastSeenTimeReqM.newBuilder();
        if (jLSTR.gnums != null) {
            for(GlobalizedNumber gn: jLSTR.gnums) {
                TiklMessages.GlobalizedNumber pbGN = j2pbGlobalizedNumber(gn);
                builder.addGnums(pbGN);
            }
        }
        return builder.build();
    }

    public static LastSeenTimeReqM pb2jLastSeenTimeReqM(TiklMessages.LastSeenTimeReqM pbLSTR) {
        List<GlobalizedNumber> gnums = pb2jGlobalizedNumberList(pbLSTR.getGnumsList());
        return new LastSeenTimeReqM(gnums);
    }

    /**
     * Each Java pair becomes one wire pair of number and timestamp, in list order. A null pair
     * list encodes as no pairs.
     */
    public static TiklMessages.LastSeenTimeRespS j2pbLastSeenTimeRespS(LastSeenTimeRespS jLSTR) {
        TiklMessages.LastSeenTimeRespS.Builder builder =
                TiklMessages.LastSeenTimeRespS.newBuilder();

        if (jLSTR.lastSeenTimePairsList != null) {
            for(LastSeenTimeRespS.LastSeenTimePair pair: jLSTR.lastSeenTimePairsList) {
                TiklMessages.LastSeenTimePair.Builder pairBuilder =
                        TiklMessages.LastSeenTimePair.newBuilder();
                pairBuilder.setGnum(j2pbGlobalizedNumber(pair.gnum));
                pairBuilder.setTimestamp(pair.timestamp);
                builder.addPairs(pairBuilder.build());
            }
        }
        return builder.build();
    }

	/**
	 * The result list is presized to the wire pair count and filled in wire order.
	 */
	public static LastSeenTimeRespS pb2jLastSeenTimeRespS(TiklMessages.LastSeenTimeRespS pbLSTR) {
        List<LastSeenTimeRespS.LastSeenTimePair> pairSet =
                new ArrayList<LastSeenTimeRespS.LastSeenTimePair>(pbLSTR.getPairsList().size());
        List<TiklMessages.LastSeenTimePair> pbPairSet = pbLSTR.getPairsList();
        for (int i = 0; i < pbPairSet.size(); i++) {
            TiklMessages.LastSeenTimePair pbPair = pbPairSet.get(i);
            LastSeenTimeRespS.LastSeenTimePair pair = new LastSeenTimeRespS.LastSeenTimePair(
                    pb2jGlobalizedNumber(pbPair.getGnum()), pbPair.getTimestamp());
            pairSet.add(pair);
        }
        return new LastSeenTimeRespS(pairSet);
	}


    /**
     * The nested chatControl is dereferenced unconditionally, so a request without one throws
     * NullPointerException.
     */
    private static TiklMessages.ChatControlReqM j2pbChatControlReqM(ChatControlReqM jCCM) {
        TiklMessages.ChatControlReqM.Builder builder
                = TiklMessages.ChatControlReqM.newBuilder();
        builder.setMsgId(jCCM.msgId);
        builder.setChatControl(j2pbChatControl(jCCM.chatControl));
        return builder.build();
    }

    public static ChatControlReqM pb2jChatControlReqM(TiklMessages.ChatControlReqM pbCCM) {
        int msgId = pbCCM.getMsgId();
        ChatControl chatControl = pb2jChatControl(pbCCM.getChatControl());
        return new ChatControlReqM(msgId, chatControl);
    }

    /**
     * Carries the message id, success flag and the affected chat control, and the control must be
     * non-null.
     */
    private static TiklMessages.ChatControlAckS j2pbChatControlAckS(ChatControlAckS jCCAS) {
        TiklMessages.ChatControlAckS.Builder builder = TiklMessages.ChatControlAckS.newBuilder();
        builder.setMsgId(jCCAS.msgId);
        builder.setSuccess(jCCAS.isSuccess);
        builder.setChatControl(j2pbChatControl(jCCAS.chatControl));
        return builder.build();
    }

    public static ChatControlAckS pb2jChatControlAckS(TiklMessages.ChatControlAckS pbCCAS) {
        int msgId = pbCCAS.getMsgId();
        boolean isSuccess = pbCCAS.getSuccess();
        ChatControl chatControl = pb2jChatControl(pbCCAS.getChatControl());
        // The constructor takes the flag last, in the order id, control, success, unlike the field
        // order on the wire.
        return new ChatControlAckS(msgId,chatControl,isSuccess);
    }

    /**
     * The four flags are Boolean objects, so null means not set and is left off the wire; a
     * non-null value is unboxed into the builder. The chat key pair is always required.
     */
    private static TiklMessages.ChatControl j2pbChatControl(ChatControl jCC) {
        TiklMessages.ChatControl.Builder builder = TiklMessages.ChatControl.newBuilder();
        builder.setChatKeyPair(j2pbChatKeyPair(jCC.chatKeyPair));
        if (jCC.isDeviceMuted != null) {
            builder.setDeviceMuted(jCC.isDeviceMuted);
        }
        if (jCC.isDeviceBlocked != null) {
            builder.setDeviceBlocked(jCC.isDeviceBlocked);
        }
        if (jCC.isGenericMuted != null) {
            builder.setGenericMuted(jCC.isGenericMuted);
        }
        if (jCC.isGenericBlocked != null) {
            builder.setGenericBlocked(jCC.isGenericBlocked);
        }
        return builder.build();
    }

    /**
     * Flags absent on the wire keep whatever the ChatControl constructor assigns, so the
     * null-means-unset state is kept only if that constructor leaves them null.
     */
    public static ChatControl pb2jChatControl(TiklMessages.ChatControl pbCC) {
        ChatKeyPair chatKeyPair = pb2jChatKeyPair(pbCC.getChatKeyPair());
        ChatControl jCC = new ChatControl(chatKeyPair);
        if (pbCC.hasDeviceMuted()) {
            jCC.isDeviceMuted = pbCC.getDeviceMuted();
        }
        if (pbCC.hasDeviceBlocked()) {
            jCC.isDeviceBlocked= pbCC.getDeviceBlocked();
        }
        if (pbCC.hasGenericMuted()) {
            jCC.isGenericMuted = pbCC.getGenericMuted();
        }
        if (pbCC.hasGenericBlocked()) {
            jCC.isGenericBlocked = pbCC.getGenericBlocked();
        }
        return jCC;
    }

    /**
     * Asks for the status of several chats at once. Every key pair in the list is encoded, and the
     * list must be non-null.
     */
    private static TiklMessages.ChatControlStatusReqM j2pbChatControlStatusReqM(ChatControlStatusReqM jCCSR) {
        TiklMessages.ChatControlStatusReqM.Builder builder
                = TiklMessages.ChatControlStatusReqM.newBuilder();
        builder.setMsgId(jCCSR.msgId);
        for (ChatKeyPair ckp: jCCSR.chatKeyPairs) {
            builder.addChatKeyPairs(j2pbChatKeyPair(ckp));
        }
        return builder.build();
    }
    /**
     * Builds the key pair list in wire order, so an empty request yields an empty list.
     */
    public static ChatControlStatusReqM pb2jChatControlStatusReqM(TiklMessages.ChatControlStatusReqM pbCCSR) {
        int msgId = pbCCSR.getMsgId();
        List<ChatKeyPair> chatKeyPairs = new ArrayList<ChatKeyPair>();
        for (TiklMessages.ChatKeyPair pbCkp: pbCCSR.getChatKeyPairsList()) {
            ChatKeyPair ckp = pb2jChatKeyPair(pbCkp);
            chatKeyPairs.add(ckp);
        }
        return new ChatControlStatusReqM(msgId,chatKeyPairs);
    }

    /**
     * A chat key plus a flag telling a chatroom key from a one-to-one key. This pair is shared by
     * the chat control and status messages.
     */
    private static TiklMessages.ChatKeyPair j2pbChatKeyPair(ChatKeyPair jCb) {
        TiklMessages.ChatKeyPair.Builder builder = TiklMessages.ChatKeyPair.newBuilder();
        builder.setChatKey(jCb.chatKey);
        builder.setIsChatroom(jCb.isChatroom);
        return builder.build();
    }

    private static ChatKeyPair pb2jChatKeyPair(TiklMessages.ChatKeyPair pbCkp) {
        String chatKey = pbCkp.getChatKey();
        boolean isChatroom = pbCkp.getIsChatroom();
        return new ChatKeyPair(chatKey, isChatroom);
    }

    /**
     * Sends the controls found and the chat keys that failed as two independent lists, and both
     * must be non-null.
     */
    private static TiklMessages.ChatControlStatusRespS j2pbChatControlStatusRespS(ChatControlStatusRespS jCCSR) {
        TiklMessages.ChatControlStatusRespS.Builder builder
                = TiklMessages.ChatControlStatusRespS.newBuilder();
        builder.setMsgId(jCCSR.msgId);
        for (ChatControl cc: jCCSR.chatControls) {
            builder.addChatControls(j2pbChatControl(cc));
        }
        for (String chatKey: jCCSR.failedChatKeys) {
            builder.addFailedChatKeys(chatKey);
        }
        return builder.build();
    }

    public static ChatControlStatusRespS pb2jChatControlStatusRespS(TiklMessages.ChatControlStatusRespS pbCCSR) {
        int msgId = pbCCSR.getMsgId();

        // The loops below add into chatControls and failedChatKeys, so they depend on the
        // single-argument constructor having created both lists.
        ChatControlStatusRespS ccsrs = new ChatControlStatusRespS(msgId);
        for (TiklMessages.ChatControl ccIter: pbCCSR.getChatControlsList()) {
            ccsrs.chatControls.add(pb2jChatControl(ccIter));
        }
        for (String chatKey: pbCCSR.getFailedChatKeysList()) {
            ccsrs.failedChatKeys.add(chatKey);
        }

        return ccsrs;
    }

    /**
     * The source number is built directly from the wire fields. The delivery settings are optional
     * and are copied only when present.
     */
    private static ChatroomSessionReqM pb2jChatroomSessionReqM(TiklMessages.ChatroomSessionReqM pbCSRM) {
        TiklMessages.GlobalizedNumber src = pbCSRM.getSource();
        GlobalizedNumber source = new GlobalizedNumber(src.getCountryCode(),
                src.getPhoneNumber());
        String chatroomId = pbCSRM.getChatroomId();
        ChatroomSessionReqM csrm = new ChatroomSessionReqM(source,chatroomId);
        if (pbCSRM.hasDeliveryControl()) {
            csrm.deliveryControl = pb2jDeliveryControl(pbCSRM.getDeliveryControl());
        }
        return csrm;
    }

    /**
     * The chatroom counterpart of a session request: it names a room instead of a list of
     * destinations.
     */
    private static TiklMessages.ChatroomSessionReqM j2pbChatroomSessionReqM(ChatroomSessionReqM jCSRS) {
        TiklMessages.ChatroomSessionReqM.Builder builder = 
        		TiklMessages.ChatroomSessionReqM.newBuilder();
        builder.setSource(j2pbGlobalizedNumber(jCSRS.Source));
        builder.setChatroomId(jCSRS.chatroomId);
        if (jCSRS.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(jCSRS.deliveryControl));
        }
        return builder.build();
    }

    /**
     * Queries whether a chatroom currently has a call; only the room id is sent.
     */
    public static TiklMessages.ChatroomSessionStateReqM
    j2pbChatroomSessionStateReqM(ChatroomSessionStateReqM jCSSRM) {
        TiklMessages.ChatroomSessionStateReqM.Builder builder
                = TiklMessages.ChatroomSessionStateReqM.newBuilder();
        builder.setChatroomId(jCSSRM.chatroomId);
        return builder.build();
    }

    /**
     * Answers the state query with the room id and an inCall flag.
     */
    public static TiklMessages.ChatroomSessionStateRespS
    j2pbChatroomSessionStateRespS(ChatroomSessionStateRespS jCSSRS) {
        TiklMessages.ChatroomSessionStateRespS.Builder builder
                = TiklMessages.ChatroomSessionStateRespS.newBuilder();
        builder.setChatroomId(jCSSRS.chatroomId);
        builder.setInCall(jCSSRS.inCall);
        return builder.build();
    }

    public static ChatroomSessionStateReqM pb2jChatroomSessionStateReqM(
            TiklMessages.ChatroomSessionStateReqM pbCSSRM) {
        return new ChatroomSessionStateReqM(pbCSSRM.getChatroomId());
    }

    public static ChatroomSessionStateRespS pb2jChatroomSessionStateRespS(
            TiklMessages.ChatroomSessionStateRespS pbCSSRS) {
        return new ChatroomSessionStateRespS(pbCSSRS.getChatroomId(), pbCSSRS.getInCall());
    }

    /**
     * Chatroom form of the join announcement. It names the room instead of listing members, and it
     * adds optional delivery settings.
     */
    public static TiklMessages.ChatroomJoinSessionS j2pbChatroomJoinSessionS(ChatroomJoinSessionS jCJSS) {
        TiklMessages.ChatroomJoinSessionS.Builder builder =
                TiklMessages.ChatroomJoinSessionS.newBuilder();
        builder.setSessionId(jCJSS.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(jCJSS.requester));
        builder.setChatroomId(jCJSS.chatroomId);
        builder.setConnectProtocol(jCJSS.connectProtocol);
        builder.setServerHost(jCJSS.serverHost);
        builder.setServerPort(jCJSS.serverPort);
        if (jCJSS.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(jCJSS.deliveryControl));
        }
        return builder.build();
    }

    /**
     * Fills a no-argument ChatroomJoinSessionS field by field. Delivery settings are attached only
     * when the wire has them.
     */
    public static ChatroomJoinSessionS pb2jChatroomJoinSessionS(
            TiklMessages.ChatroomJoinSessionS pbCJSS) {
        ChatroomJoinSessionS jCJSS = new ChatroomJoinSessionS();
        jCJSS.sessionId = pbCJSS.getSessionId();
        jCJSS.requester = pb2jGlobalizedNumber(pbCJSS.getRequester());
        jCJSS.chatroomId = pbCJSS.getChatroomId();
        jCJSS.connectProtocol = pbCJSS.getConnectProtocol();
        jCJSS.serverHost = pbCJSS.getServerHost();
        jCJSS.serverPort = pbCJSS.getServerPort();
        if (pbCJSS.hasDeliveryControl()) {
            jCJSS.deliveryControl = pb2jDeliveryControl(pbCJSS.getDeliveryControl());
        }
        return jCJSS;
    }

    /**
     * Carries only who is typing and in which room. No recipient list is needed because the room
     * id identifies them.
     */
    private static TiklMessages.ChatroomTypingIndicator j2pbChatroomTypingIndicator(ChatroomTypingIndicator jCTI) {
        TiklMessages.ChatroomTypingIndicator.Builder builder = 
        		TiklMessages.ChatroomTypingIndicator.newBuilder();
		builder.setFrom(j2pbGlobalizedNumber(jCTI.from));
		builder.setChatroomId(jCTI.chatroomId);
        return builder.build();
    }

    private static TiklMessage pb2jChatroomTypingIndicator(
			TiklMessages.ChatroomTypingIndicator pbCTI) {
    	GlobalizedNumber from = pb2jGlobalizedNumber(pbCTI.getFrom());
    	String chatroomId = pbCTI.getChatroomId();
		return new ChatroomTypingIndicator(from, chatroomId);
	}


    /**
     * Client request to leave a room, carrying the message id, room id and the member leaving.
     */
    private static TiklMessages.ChatroomLeaveM j2pbChatroomLeaveM(ChatroomLeaveM jCLM) {
        TiklMessages.ChatroomLeaveM.Builder builder = 
        		TiklMessages.ChatroomLeaveM.newBuilder();
        builder.setMsgId(jCLM.msgId);
        builder.setChatroomId(jCLM.chatroomId);
        builder.setFrom(j2pbGlobalizedNumber(jCLM.from));
        return builder.build();
    }

    public static ChatroomLeaveM pb2jChatroomLeaveM(TiklMessages.ChatroomLeaveM pbCLM) {
    	int msgId = pbCLM.getMsgId();
    	String chatroomId = pbCLM.getChatroomId();
    	GlobalizedNumber from = pb2jGlobalizedNumber(pbCLM.getFrom());
    	ChatroomLeaveM clis = new ChatroomLeaveM(msgId, chatroomId, from );
        return clis;    	
    }

    /**
     * Unlike the invite messages, currentState is encoded unconditionally here, so a
     * ChatroomLeaveS must always carry a non-null state.
     */
    private static TiklMessages.ChatroomLeaveS j2pbChatroomLeaveS(ChatroomLeaveS jCLS) {
        TiklMessages.ChatroomLeaveS.Builder builder = 
        		TiklMessages.ChatroomLeaveS.newBuilder();
        builder.setMsgId(jCLS.msgId);
        builder.setChatroomId(jCLS.chatroomId);
        builder.setFrom(j2pbGlobalizedNumber(jCLS.from));
        builder.setCurrentState(j2pbChatroomState(jCLS.currentState));
        return builder.build();
    }

    public static ChatroomLeaveS pb2jChatroomLeaveS(TiklMessages.ChatroomLeaveS pbCLS) {
    	int msgId = pbCLS.getMsgId();
    	String chatroomId = pbCLS.getChatroomId();
    	GlobalizedNumber from = pb2jGlobalizedNumber(pbCLS.getFrom());
    	// Read without a presence check, so a missing state decodes from the protobuf default
    	// message into a ChatroomState with empty members.
    	ChatroomState currentState = pb2jChatroomState(pbCLS.getCurrentState()); 
    	ChatroomLeaveS clis = new ChatroomLeaveS(msgId, chatroomId, from, currentState);
        return clis;    	
    }

    /**
     * Acknowledges a leave with an int success status but no room state.
     */
    private static TiklMessages.ChatroomLeaveAckS j2pbChatroomLeaveAckS(ChatroomLeaveAckS jCLAS) {
        TiklMessages.ChatroomLeaveAckS.Builder builder = 
        		TiklMessages.ChatroomLeaveAckS.newBuilder();
        builder.setMsgId(jCLAS.msgId);
        builder.setChatroomId(jCLAS.chatroomId);
        builder.setSuccess(jCLAS.success);
        return builder.build();
    }

    public static ChatroomLeaveAckS pb2jChatroomLeaveAckS(TiklMessages.ChatroomLeaveAckS pbCLAS) {
    	int msgId = pbCLAS.getMsgId();
    	String chatroomId = pbCLAS.getChatroomId();
    	int success = pbCLAS.getSuccess();
    	ChatroomLeaveAckS clis = new ChatroomLeaveAckS(msgId, chatroomId, success);
    	return clis;    	
    }

    private static TiklMessages.ChatroomLeaveAckM j2pbChatroomLeaveAckM(ChatroomLeaveAckM jCLAM) {
        TiklMessages.ChatroomLeaveAckM.Builder builder = 
        		TiklMessages.ChatroomLeaveAckM.newBuilder();
        builder.setMsgId(jCLAM.msgId);
        builder.setChatroomId(jCLAM.chatroomId);
        return builder.build();
    }

    public static ChatroomLeaveAckM pb2jChatroomLeaveAckM(TiklMessages.ChatroomLeaveAckM pbCLAM) {
    	int msgId = pbCLAM.getMsgId();
    	String chatroomId = pbCLAM.getChatroomId();
    	ChatroomLeaveAckM clis = new ChatroomLeaveAckM(msgId, chatroomId);
    	return clis;    	
    }

    /**
     * Turns an existing chat into a chatroom. Members may be null and are then omitted, but the
     * name is set unconditionally and must be non-null.
     */
    public static TiklMessages.ChatroomUpgradeReqM j2pbChatroomUpgradeReqM(ChatroomUpgradeReqM jCUR) {
		TiklMessages.ChatroomUpgradeReqM.Builder builder = 
				TiklMessages.ChatroomUpgradeReqM.newBuilder();
		builder.setChatroomId(jCUR.chatroomId);
		if (jCUR.members != null) {
		    for (GlobalizedNumber member: jCUR.members) {
		        builder.addMembers(j2pbGlobalizedNumber(member));
		    }
		}
        builder.setName(jCUR.name);
		return builder.build();    	
    }

    /**
     * Members decode to an empty array when none were sent, and the name is passed to the
     * constructor as read.
     */
    public static ChatroomUpgradeReqM pb2jChatroomUpgradeReqM(TiklMessages.ChatroomUpgradeReqM pbCUR) {
    	String chatroomId = pbCUR.getChatroomId();
    	GlobalizedNumber[] members = pb2jGlobalizedNumberArray(pbCUR.getMembersList());
    	String name = pbCUR.getName();
    	ChatroomUpgradeReqM cur = new ChatroomUpgradeReqM(chatroomId, members,name);
    	return cur;    	
    }

    /**
     * The resulting room state is optional, the same pattern as the invite acknowledgement.
     */
    public static TiklMessages.ChatroomUpgradeAckS j2pbChatroomUpgradeAckS(ChatroomUpgradeAckS jCUAS) {
		TiklMessages.ChatroomUpgradeAckS.Builder builder = 
				TiklMessages.ChatroomUpgradeAckS.newBuilder();
		builder.setChatroomId(jCUAS.chatroomId);
		builder.setSuccess(jCUAS.success);
		if (jCUAS.currentState != null)
			builder.setCurrentState(j2pbChatroomState(jCUAS.currentState));
    	return builder.build();    	
    }

    public static ChatroomUpgradeAckS pb2jChatroomUpgradeAckS(TiklMessages.ChatroomUpgradeAckS pbCUAS) {
    	String chatroomId = pbCUAS.getChatroomId();
    	int success = pbCUAS.getSuccess();
    	ChatroomUpgradeAckS cuas = new ChatroomUpgradeAckS(chatroomId,success);
    	if (pbCUAS.hasCurrentState()) {
    		cuas.currentState = pb2jChatroomState(pbCUAS.getCurrentState());
    	}
    	return cuas;    	
    }

    /**
     * Notifies a missed one-to-one call with the message id, the session id and both parties, all
     * required.
     */
    public static TiklMessages.MissedCallS j2pbMissedCallS(MissedCallS jCCS) {
        TiklMessages.MissedCallS.Builder builder =
                TiklMessages.MissedCallS.newBuilder();
        builder.setMsgId(jCCS.msgId)
                .setSessionId(jCCS.sessionId)
                .setFrom(j2pbGlobalizedNumber(jCCS.from))
                .setTo(j2pbGlobalizedNumber(jCCS.to));
        return builder.build();
    }

    public static MissedCallS pb2jMissedCallS(TiklMessages.MissedCallS pbMCS) {
        return new MissedCallS(pbMCS.getMsgId(),
                pbMCS.getSessionId(),
                pb2jGlobalizedNumber(pbMCS.getFrom()),
                pb2jGlobalizedNumber(pbMCS.getTo()));
    }

    /**
     * Chatroom form of the missed call, with the room id placed between the session id and the
     * parties in constructor order.
     */
    public static ChatroomMissedCallS pb2jChatroomMissedCallS(TiklMessages.ChatroomMissedCallS pbCMCS) {
        return new ChatroomMissedCallS(pbCMCS.getMsgId(),
                pbCMCS.getSessionId(),
                pbCMCS.getChatroomId(),
                pb2jGlobalizedNumber(pbCMCS.getFrom()),
                pb2jGlobalizedNumber(pbCMCS.getTo()));
    }

    /**
     * Both missed call acknowledgements carry only the message id.
     */
    public static TiklMessages.MissedCallAckM j2pbMissedCallAckM(MissedCallAckM jCMCAM) {
        TiklMessages.MissedCallAckM.Builder builder =
                TiklMessages.MissedCallAckM.newBuilder();
        builder.setMsgId(jCMCAM.msgId);
        return builder.build();
    }

    public static TiklMessages.ChatroomMissedCallS j2pbChatroomMissedCallS(ChatroomMissedCallS jCMCS) {
        TiklMessages.ChatroomMissedCallS.Builder builder
                = TiklMessages.ChatroomMissedCallS.newBuilder();
        builder.setMsgId(jCMCS.msgId)
                .setSessionId(jCMCS.sessionId)
                .setChatroomId(jCMCS.chatroomId)
                .setFrom(j2pbGlobalizedNumber(jCMCS.from))
                .setTo(j2pbGlobalizedNumber(jCMCS.to));
        return builder.build();
    }

    public static MissedCallAckM pb2jMissedCallAckM(TiklMessages.MissedCallAckM pbCMCAM) {
        return new MissedCallAckM(pbCMCAM.getMsgId());
    }

    public static TiklMessages.ChatroomMissedCallAckM j2pbChatroomMissedCallAckM(ChatroomMissedCallAckM jCMCAM) {
        TiklMessages.ChatroomMissedCallAckM.Builder builder =
                TiklMessages.ChatroomMissedCallAckM.newBuilder();
        builder.setMsgId(jCMCAM.msgId);
        return builder.build();
    }

    public static ChatroomMissedCallAckM pb2jChatroomMissedCallAckM(TiklMessages.ChatroomMissedCallAckM pbCMCAM) {
        return new ChatroomMissedCallAckM(pbCMCAM.getMsgId());
    }

    /**
     * Converts the wire control Location class used by pub-sub posts. Chat messages use
     * ChatMessage.Location and build their wire location inline.
     */
    public static TiklMessages.Location j2pbLocation(Location location) {
        TiklMessages.Location.Builder builder = TiklMessages.Location.newBuilder();
        builder.setLatitude(location.latitude);
        builder.setLongitude(location.longitude);
        return builder.build();
    }

    public static Location pb2jLocation(TiklMessages.Location pbLocation) {
        return new Location(pbLocation.getLatitude(), pbLocation.getLongitude());
    }

    /**
     * senderDisplayName, likes and serverTimestamp are always written, so the display name must be
     * non-null. The location and each body kind are optional. The body checks are independent, so
     * a post with several non-null bodies sends all of them.
     */
    public static TiklMessages.PubSubMessage j2pbPubSubMessage(PubSubMessage jPSM) {
        TiklMessages.PubSubMessage.Builder builder = TiklMessages.PubSubMessage.newBuilder();

        builder.setMsgId(jPSM.msgId);
        builder.setFrom(j2pbGlobalizedNumber(jPSM.from));
        builder.setSenderDisplayName(jPSM.senderDisplayName);
        builder.setLikes(jPSM.likes);
        builder.setServerTimestamp(jPSM.serverTimestamp);
        if (jPSM.location != null) {
            builder.setLocation(j2pbLocation(jPSM.location));
        }

        // fill the body
        if (jPSM.textPost != null)
            builder.setTextPost(j2pbPubSubText(jPSM.textPost));
        if (jPSM.photoPost != null)
            builder.setPhotoPost(j2pbPubSubPhoto(jPSM.photoPost));
        if (jPSM.albumPost != null)
            builder.setAlbumPost(j2pbPubSubAlbum(jPSM.albumPost));
        if (jPSM.webLinkPost != null)
            builder.setWebLinkPost(j2pbPubSubWebLink(jPSM.webLinkPost));
        if (jPSM.voicePost != null)
            builder.setVoicePost(j2pbPubSubVoice(jPSM.voicePost));
        if (jPSM.videoPost != null)
            builder.setVideoPost(j2pbPubSubVideo(jPSM.videoPost));

        return builder.build();
    }

    /**
     * The id, sender and display name go through the constructor. Timestamp, likes, location and
     * each body kind overwrite the new object only when present on the wire.
     */
    public static PubSubMessage pb2jPubSubMessage(TiklMessages.PubSubMessage pbPS) {
        GlobalizedNumber from = pb2jGlobalizedNumber(pbPS.getFrom());

        PubSubMessage jnPS = new PubSubMessage(pbPS.getMsgId(),
                from, pbPS.getSenderDisplayName());
        if (pbPS.hasServerTimestamp())
            jnPS.serverTimestamp = pbPS.getServerTimestamp();

        if (pbPS.hasLocation()) {
            jnPS.location = pb2jLocation(pbPS.getLocation());
        }
        if (pbPS.hasLikes())
            jnPS.likes = pbPS.getLikes();

        if (pbPS.hasTextPost()) {
            jnPS.textPost = pb2jPubSubText(pbPS.getTextPost());
        }
        if (pbPS.hasPhotoPost()) {
            jnPS.photoPost = pb2jPubSubPhoto(pbPS.getPhotoPost());
        }
        if (pbPS.hasAlbumPost()) {
            jnPS.albumPost = pb2jPubSubAlbum(pbPS.getAlbumPost());
        }
        if (pbPS.hasWebLinkPost()) {
            jnPS.webLinkPost = pb2jPubSubWebLink(pbPS.getWebLinkPost());
        }
        if (pbPS.hasVoicePost()) {
            jnPS.voicePost = pb2jPubSubVoice(pbPS.getVoicePost());
        }
        if (pbPS.hasVideoPost()) {
            jnPS.videoPost = pb2jPubSubVideo(pbPS.getVideoPost());
        }

        return jnPS;
    }

    /**
     * A create request wraps one complete post. The post is encoded with j2pbPubSubMessage, so the
     * rules for its required fields apply.
     */
    public static TiklMessages.PubSubCreateM j2pbPubSubCreateM(PubSubCreateM jPSM) {
        TiklMessages.PubSubCreateM.Builder builder =
                TiklMessages.PubSubCreateM.newBuilder();
        builder.setPost(j2pbPubSubMessage(jPSM.post));
        return builder.build();
    }

    public static PubSubCreateM pb2jPubSubCreateM(TiklMessages.PubSubCreateM pbPS) {
        return new PubSubCreateM(pb2jPubSubMessage(pbPS.getPost()));
    }

    /**
     * Server acknowledgement of a created post. It returns the post id with the timestamp the
     * server assigned.
     */
    public static PubSubCreateAckS pb2jPubSubCreateAckS(TiklMessages.PubSubCreateAckS pbPS) {
        return new PubSubCreateAckS(pbPS.getMsgId(), pbPS.getServerTimestamp());
    }

    public static TiklMessages.PubSubCreateAckS j2pbPubSubCreateAckS(PubSubCreateAckS jPAS) {
        TiklMessages.PubSubCreateAckS.Builder builder = TiklMessages.PubSubCreateAckS.newBuilder();
        builder.setMsgId(jPAS.msgId);
        builder.setServerTimestamp(jPAS.serverTimestamp);
        return builder.build();
    }

    /**
     * Delete request, identified by post id only.
     */
    public static PubSubDeleteM pb2jPubSubDeleteM(TiklMessages.PubSubDeleteM pbDM) {
        return new PubSubDeleteM(pbDM.getMsgId());
    }

    public static TiklMessages.PubSubDeleteM j2pbPubSubDeleteM(PubSubDeleteM jDM) {
        TiklMessages.PubSubDeleteM.Builder builder = TiklMessages.PubSubDeleteM.newBuilder();
        builder.setMsgId(jDM.msgId);
        return builder.build();
    }

    /**
     * Delete acknowledgement, carrying the post id and a success value.
     */
    public static PubSubDeleteAckS pb2jPubSubDeleteAckS(TiklMessages.PubSubDeleteAckS pbDAS) {
        return new PubSubDeleteAckS(pbDAS.getMsgId(), pbDAS.getSuccess());
    }

    public static TiklMessages.PubSubDeleteAckS j2pbPubSubDeleteAckS(PubSubDeleteAckS jDAS) {
        TiklMessages.PubSubDeleteAckS.Builder builder = TiklMessages.PubSubDeleteAckS.newBuilder();
        builder.setMsgId(jDAS.msgId);
        builder.setSuccess(jDAS.success);
        return builder.build();
    }

    /**
     * A serverTimestamp of 0 is treated as absent and not sent. For example, 0 leaves
     * hasServerTimestamp() false on the receiver, while any other value such as 1 is sent as is.
     * The following list must be non-null.
     */
    public static TiklMessages.PubSubReqM j2pbPubSubReqM(PubSubReqM jPSR) {
        TiklMessages.PubSubReqM.Builder builder = TiklMessages.PubSubReqM.newBuilder();

        builder.setMsgId(jPSR.msgId);
        builder.setNumPosts(jPSR.numOfPosts);
        if (0 != jPSR.serverTimestamp)
            builder.setServerTimestamp(jPSR.serverTimestamp);

        for (GlobalizedNumber i : jPSR.following) {
            builder.addFollowing(j2pbGlobalizedNumber(i));
        }
        return builder.build();
    }
    /**
     * The timestamp is copied only when present on the wire, so an absent one keeps the PubSubReqM
     * constructor default.
     */
    public static PubSubReqM pb2jPubSubReqM(TiklMessages.PubSubReqM pbPR) {
        List<GlobalizedNumber> following = new ArrayList<GlobalizedNumber>();
        for (TiklMessages.GlobalizedNumber i : pbPR.getFollowingList()) {
            following.add(pb2jGlobalizedNumber(i));
        }
        PubSubReqM jnPR = new PubSubReqM(pbPR.getMsgId(), following, pbPR.getNumPosts());
        if (pbPR.hasServerTimestamp())
            jnPR.serverTimestamp = pbPR.getServerTimestamp();
        return jnPR;
    }

    /**
     * Each post in the response goes through j2pbPubSubMessage. A null posts list encodes as an
     * empty response.
     */
    public static TiklMessages.PubSubRespS j2pbPubSubRespS(PubSubRespS jPSA) {
        TiklMessages.PubSubRespS.Builder builder = TiklMessages.PubSubRespS.newBuilder();
        builder.setMsgId(jPSA.msgId);
        if (jPSA.posts != null)
            for (PubSubMessage i : jPSA.posts) {
                builder.addPosts(j2pbPubSubMessage(i));
            }
        return builder.build();
    }
    /**
     * Always returns a list, empty when the response carries no posts.
     */
    public static PubSubRespS pb2jPubSubRespS(TiklMessages.PubSubRespS pbPS) {
        List<PubSubMessage> posts = new ArrayList<PubSubMessage>();
        for (TiklMessages.PubSubMessage i : pbPS.getPostsList()) {
            posts.add(pb2jPubSubMessage(i));
        }
        return new PubSubRespS(pbPS.getMsgId(), posts);
    }

    public static PubSubText pb2jPubSubText(TiklMessages.PubSubText pbPT) {
        return new PubSubText(pbPT.getText());
    }
    /**
     * The text is required, because protobuf setters reject null.
     */
    public static TiklMessages.PubSubText j2pbPubSubText(PubSubText ptext) {
        TiklMessages.PubSubText.Builder builder = TiklMessages.PubSubText.newBuilder();
        builder.setText(ptext.text);
        return builder.build();
    }

    /**
     * Photos are decoded in wire order into a new list, and an album without photos gets an empty
     * list.
     */
    public static PubSubAlbum pb2jPubSubAlbum(TiklMessages.PubSubAlbum pbPA) {
        List<PubSubPhoto> photos = new ArrayList<PubSubPhoto>();
        for (TiklMessages.PubSubPhoto i : pbPA.getPhotosList()) {
            photos.add(pb2jPubSubPhoto(i));
        }
        return new PubSubAlbum(pbPA.getText(), pbPA.getTitle(), photos);
    }
    /**
     * Text and title are required, while a null photo list is left out. Each photo then needs a
     * non-null text, url and preview url.
     */
    public static TiklMessages.PubSubAlbum j2pbPubSubAlbum(PubSubAlbum ph) {
        TiklMessages.PubSubAlbum.Builder builder = TiklMessages.PubSubAlbum.newBuilder();
        builder.setText(ph.text);
        builder.setTitle(ph.title);
        if (ph.photos != null)
            for (PubSubPhoto i: ph.photos) {
                builder.addPhotos(j2pbPubSubPhoto(i));
            }
        return builder.build();
    }
    public static PubSubVoice pb2jPubSubVoice(TiklMessages.PubSubVoice pbPV) {
        return new PubSubVoice(pbPV.getText(), pbPV.getUrl());
    }
    /**
     * Both text and url are set unconditionally and must be non-null.
     */
    public static TiklMessages.PubSubVoice j2pbPubSubVoice(PubSubVoice pv) {
        TiklMessages.PubSubVoice.Builder builder = TiklMessages.PubSubVoice.newBuilder();
        builder.setText(pv.text);
        builder.setUrl(pv.url);
        return builder.build();
    }
    public static PubSubPhoto pb2jPubSubPhoto(TiklMessages.PubSubPhoto pbPP) {
        return new PubSubPhoto(pbPP.getText(), pbPP.getUrl(), pbPP.getPreviewUrl());
    }
    /**
     * Photo and video posts share the same shape of text, url and preview url, and all three must
     * be non-null.
     */
    public static TiklMessages.PubSubPhoto j2pbPubSubPhoto(PubSubPhoto pp) {
        TiklMessages.PubSubPhoto.Builder builder = TiklMessages.PubSubPhoto.newBuilder();
        builder.setText(pp.text);
        builder.setUrl(pp.url);
        builder.setPreviewUrl(pp.previewUrl);
        return builder.build();
    }
    public static PubSubVideo pb2jPubSubVideo(TiklMessages.PubSubVideo pbPV) {
        return new PubSubVideo(pbPV.getText(), pbPV.getUrl(), pbPV.getPreviewUrl());
    }
    public static TiklMessages.PubSubVideo j2pbPubSubVideo(PubSubVideo pv) {
        TiklMessages.PubSubVideo.Builder builder = TiklMessages.PubSubVideo.newBuilder();
        builder.setText(pv.text);
        builder.setUrl(pv.url);
        builder.setPreviewUrl(pv.previewUrl);
        return builder.build();
    }
    public static PubSubWebLink pb2jPubSubWebLink(TiklMessages.PubSubWebLink pbPW) {
        return new PubSubWebLink(pbPW.getText(), pbPW.getTitle(), pbPW.getUrl(),
                                 pbPW.getThumbnailUrl());
    }
    /**
     * All four strings are set unconditionally, so a web link post needs text, title, url and
     * thumbnail url.
     */
    public static TiklMessages.PubSubWebLink j2pbPubSubWebLink(PubSubWebLink pw) {
        TiklMessages.PubSubWebLink.Builder builder = TiklMessages.PubSubWebLink.newBuilder();
        builder.setText(pw.text);
        builder.setTitle(pw.title);
        builder.setUrl(pw.url);
        builder.setThumbnailUrl(pw.thumbnailUrl);
        return builder.build();
    }

	/**
	 * storeAsync is always written. A PushControl sub-message is attached only when
	 * shouldSendPushNotif is true, and its display text and sound file are each optional within
	 * it. When shouldSendPushNotif is false, any text or sound file on the Java object is dropped.
	 */
	private static TiklMessages.DeliveryControl j2pbDeliveryControl(DeliveryControl jDC) {
	    TiklMessages.DeliveryControl.Builder builder = TiklMessages.DeliveryControl.newBuilder();
	    builder.setStoreAsync(jDC.shouldStoreAsync);
	    if (jDC.shouldSendPushNotif) {
	        TiklMessages.PushControl.Builder builder1 = TiklMessages.PushControl.newBuilder();
	        if (jDC.pushDisplayText != null) {
	            builder1.setDisplayText(jDC.pushDisplayText);
            }
	        if (jDC.pushSoundFileName != null) {
	            builder1.setSoundFile(jDC.pushSoundFileName);
            }
	        builder.setPushControl(builder1.build());
        }
        return builder.build();
	}

    /**
     * On decode the push flag is derived from the presence of PushControl alone. For example, a
     * push control with neither text nor sound still gives shouldSendPush true and two null
     * strings.
     */
    public static DeliveryControl pb2jDeliveryControl(TiklMessages.DeliveryControl pbDC) {
	    boolean storeAsync = pbDC.getStoreAsync();
        boolean shouldSendPush = false;
        String displayText = null;
        String soundFileName = null;
	    if (pbDC.hasPushControl()) {
            shouldSendPush = true;
            TiklMessages.PushControl pc = pbDC.getPushControl();
	        if (pc.hasDisplayText()) {
	            displayText = pc.getDisplayText();
            }
            if (pc.hasSoundFile()) {
                soundFileName = pc.getSoundFile();
            }
        }
        return new DeliveryControl(storeAsync,shouldSendPush,displayText,soundFileName);
    }
}
