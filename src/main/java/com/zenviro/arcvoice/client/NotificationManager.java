/*
 * Turns push payloads into control actions: the string is Base64-decoded, parsed as a
 * PushNotificationS protobuf, and dispatched on whichever field is set. Missed-chat and chatroom
 * missed-chat pushes both lead to a registerSimAndFb call on the ControlRxTx singleton. A chatroom
 * join push is copied into a library ChatroomJoinSessionS and handed to handleChatroomJoinSession,
 * and a system message is only logged. The single enum constant gives one shared instance that
 * holds no mutable state, and failures are logged rather than rethrown.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import java.net.SocketException;
import java.util.Arrays;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.Base64;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Receives and dispatches push messages.
 *
 * This is built as enum == singleton
 */
public enum NotificationManager {
    INSTANCE;

    private static final String TAG = "AsyncMessageManager";

    // handle GCM notification
    // gcm notification messages are encoded in protobuf and then base64
    public void handleRemoteNotification(String pusMsgString) {
        if (pusMsgString == null) {  // sanity check on server side data
            Log.e(TAG, "null pusMsgString in gcm push");
            return;
        }

        // Decoding sits outside the try block, so any exception raised here reaches the caller
        // instead of being logged.
        byte[] bytes = Base64.decode(pusMsgString, 2);
        try {
            // Parse errors and any exception escaping the handlers below land in the catch and are
            // logged.
            TiklMessages.PushNotificationS pb = TiklMessages.PushNotificationS.parseFrom(bytes);
            handleRemoteNotification(pb);
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle gcm push", e);
        }
    }

    private void handleRemoteNotification(TiklMessages.PushNotificationS pb) {
        // The checks run in a fixed order and the first field present wins, so a payload setting
        // both missedChat and sysMsg is handled only as a missed chat.
        if (pb.hasMissedChat()) {
            handleMissedChatPush(pb.getMissedChat());
        } else if (pb.hasChatroomPushMissedChat()) {
            handleChatroomPushMissedChat(pb.getChatroomPushMissedChat());
        } else if (pb.hasSysMsg()) {
            handleSystemMessage(pb.getSysMsg());
        } else if (pb.hasChatroomJoinSessionS()) {
            handleChatroomJoinSessionPush(pb.getChatroomJoinSessionS());
        } else {
            Log.e(TAG, "Invalid gcm push");
        }
    }

    private void handleMissedChatPush(TiklMessages.PushMissedChat chat) {
        GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(chat.getSender());
        GlobalizedNumber[] dests = MsgConverter.pb2jGlobalizedNumberArray(chat.getReceiversList());

        Log.d(TAG, "gcm missedChat src=" + src);
        Log.d(TAG, "gcm missedChat dests=" + Arrays.toString(dests));

        try {
            // The sender and receivers are only logged; the push's effect is this re-registration,
            // and its failure is logged without retry.
            ControlRxTx.getInstance().registerSimAndFb();
        } catch (Exception e) {
            Log.e(TAG, "Failed to send RegisterReq", e);
        }
    }

    // handle push msg indicating a system message; it is only logged
    private void handleSystemMessage(TiklMessages.PushSystemMessage smsg) {
        Log.d(TAG, "gcm sysmsg=" + smsg.getMessage());
    }

    private void handleChatroomJoinSessionPush(TiklMessages.ChatroomJoinSessionS msg) {
        GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(msg.getRequester());
        String chatroomId = msg.getChatroomId();
        Log.d(TAG, "gcm join src=" + src);
        Log.d(TAG, "gcm join chatroomId=" + chatroomId);
        Log.d(TAG, "gcm join sessionId=" + msg.getSessionId());
        Log.d(TAG, "gcm join serverHost=" + msg.getServerHost());
        Log.d(TAG, "gcm join serverPort=" + msg.getServerPort());

        // Returns before any join session is built when the id is null.
        if (chatroomId == null) {
            Log.d(TAG, "chatroomId is null");
            return;
        }

        ChatroomJoinSessionS joinSession = new ChatroomJoinSessionS();
        joinSession.sessionId = msg.getSessionId();
        joinSession.serverHost = msg.getServerHost();
        joinSession.serverPort = msg.getServerPort();
        joinSession.requester = src;
        joinSession.chatroomId = msg.getChatroomId();
        // Delivery control is converted only when present; otherwise the field keeps its default.
        if (msg.hasDeliveryControl()) {
            joinSession.deliveryControl =
                    MsgConverter.pb2jDeliveryControl(msg.getDeliveryControl());
        }

        try {
            ControlRxTx.getInstance().handleChatroomJoinSession(joinSession);
        } catch (SocketException e) {
            Log.e(TAG, "Failed to handle JoinSession: "
                    + e);
        }
    }

    private void handleChatroomPushMissedChat(TiklMessages.ChatroomPushMissedChat msg) {
        GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(msg.getSender());
        String chatroomId = msg.getChatroomId();
        Log.d(TAG, "gcm chatroomPushMissedChat msgId=" + msg.getMsgId());
        Log.d(TAG, "gcm chatroomPushMissedChat src=" + src);
        Log.d(TAG, "gcm chatroomPushMissedChat chatroomId=" + chatroomId);

        // As with join pushes, a null chatroom id stops handling before any network call.
        if (chatroomId == null) {
            Log.d(TAG, "chatroomId is null");
            return;
        }

        // Like a one-to-one missed chat, this push only triggers re-registration; msgId and sender
        // are used solely for logging.
        try {
            ControlRxTx.getInstance().registerSimAndFb();
        } catch (Exception e) {
            Log.e(TAG, "Failed to send RegisterReq", e);
        }
    }
}
