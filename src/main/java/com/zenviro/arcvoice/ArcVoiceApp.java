/*
 * Exposes the full client surface: registration with coturn server settings, one-to-one and group
 * session calls, session queries, audio controls, push and token forwarding, and a nested
 * Messaging object for text, media, transparent messages, acknowledgements, mute and block. Each
 * method is a guard plus one call into a shared singleton (VoiceManager.INSTANCE,
 * AsyncMessageManager.INSTANCE or NotificationManager.INSTANCE), so all state lives there and is
 * shared with ArcVoice. register must run first and is refused while VoiceManager reports
 * initialized. Almost every other method throws a RuntimeException with
 * ARC_VOICE_INITIALIZATION_ERROR until then. The exceptions are getInstance,
 * Messaging.generateMessageId, and isConnected, which returns false instead of throwing.
 */
package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.NotificationManager;
import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;

import java.util.List;

public class ArcVoiceApp {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ArcVoiceApp instance;

    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";
    /**
     * Thrown only by register, when VoiceManager already reports initialized.
     */
    public static final String ARC_VOICE_DUPLICATE_INIT_ERROR = "ArcVoice has already been initialized. Please call unregister() first before attempting to re-register.";
    public static final String SDK_BUILD_VERSION = "2.0";

    public static ArcVoiceApp getInstance() {
        if (instance == null) {
            instance = new ArcVoiceApp();
        }
        return instance;
    }

    private ArcVoiceApp() {}

    /**
     * Holds no state of its own. Its one eagerly built instance is reachable only through
     * ArcVoiceApp.getMessaging, which checks initialization, yet each method except
     * generateMessageId checks again on every call.
     */
    public static class Messaging {

        private static final Messaging instance = new Messaging();

        private Messaging() {
        }

        /**
         * Private, so outside code can reach the instance only via getMessaging, which throws
         * before registration.
         */
        private static Messaging getInstance() {
            return instance;
        }

        /**
         * Shorter form with messageId first. It delegates to the full overload with highPriority
         * false and null name and email, so (7, "u1", "hi") becomes ("u1", 7, "hi", false, null,
         * null).
         */
        public void sendTextMessageToUser(int messageId, String recipientId, String messageText) {
            sendTextMessageToUser(recipientId, messageId, messageText, false, null, null);
        }

        /**
         * Passes false and true as the fourth and fifth arguments of sendTextMessage; the group
         * variant differs only in passing true as the fourth. recipientName and recipientEmail
         * fill the last two slots, where the other user senders pass a name and senderId.
         */
        public void sendTextMessageToUser(String recipientId, int messageId, String messageText, boolean highPriority, String recipientName, String recipientEmail) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendTextMessage(recipientId, messageId, messageText, false, true, highPriority, recipientName, recipientEmail);
        }

        /**
         * senderId goes in the last slot, the one the user overload fills with recipientEmail.
         */
        public void sendTextMessageToGroup(String groupId, int messageId, String messageText, boolean highPriority, String groupName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendTextMessage(groupId, messageId, messageText, true, true, highPriority, groupName, senderId);
        }

        /**
         * Follows the text senders' pattern with imageUrl placed before messageText. The fourth
         * argument is false here and true in sendImageMessageToGroup.
         */
        public void sendImageMessageToUser(String recipientId, int messageId, String imageUrl, String messageText, boolean highPriority, String recipientName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendImageMessage(recipientId, messageId, imageUrl, messageText, false, true, highPriority, recipientName, senderId);
        }

        public void sendImageMessageToGroup(String groupId, int messageId, String imageUrl, String messageText, boolean highPriority, String groupName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendImageMessage(groupId, messageId, imageUrl, messageText, true, true, highPriority, groupName, senderId);
        }

        /**
         * sendVoiceMessage takes messageId before the recipient, so these two swap places relative
         * to this method's parameters. There is no message text, unlike the image and video
         * senders.
         */
        public void sendAudioMessageToUser(String recipientId, int messageId, String audioUrl, boolean highPriority, String recipientName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendVoiceMessage(messageId, recipientId, audioUrl, false, true, highPriority, recipientName, senderId);
        }

        public void sendAudioMessageToGroup(String groupId, int messageId, String audioUrl, boolean highPriority, String groupName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendVoiceMessage(messageId, groupId, audioUrl, true, true, highPriority, groupName, senderId);
        }

        /**
         * Same layout as sendImageMessageToUser with videoUrl in the URL slot, and false as the
         * fourth argument versus true in the group form.
         */
        public void sendVideoMessageToUser(String recipientId, int messageId, String videoUrl, String messageText, boolean highPriority, String recipientName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendVideoMessage(recipientId, messageId, videoUrl, messageText, false, true, highPriority, recipientName, senderId);
        }

        public void sendVideoMessageToGroup(String groupId, int messageId, String videoUrl, String messageText, boolean highPriority, String groupName, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendVideoMessage(groupId, messageId, videoUrl, messageText, true, true, highPriority, groupName, senderId);
        }

        /**
         * Unlike the other senders, no fixed true follows the group flag. The caller's
         * highPriority and highReliability go straight through, and senderId and senderName take
         * the two trailing slots.
         */
        public void sendTransparentMessageToUser(String userId, int messageId, String msgJson, boolean highPriority, boolean highReliability, String senderId, String senderName) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendTransparentMessage(userId, messageId, msgJson, false, highPriority, highReliability, senderId, senderName);
        }

        public void sendTransparentMessageToGroup(String groupId, int messageId, String msgJson, boolean highPriority, boolean highReliability, String senderId, String senderName) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendTransparentMessage(groupId, messageId, msgJson, true, highPriority, highReliability, senderId, senderName);
        }

        /**
         * Forwards messageId and senderId unchanged to AsyncMessageManager.sendReceivedAck.
         */
        public void sendMessageDeliveredAck(int messageId, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.sendReceivedAck(messageId, senderId);
        }

        /**
         * Both download methods share downloadMediaFile and differ only in the type code passed as
         * its third argument.
         */
        public void downloadImageFile(String serverImage, String localFilePath) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            // 20 marks an image file
            AsyncMessageManager.INSTANCE.downloadMediaFile(serverImage, localFilePath, 20);
        }

        public void downloadVideoFile(String serverVideo, String localFilePath) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            // 30 marks a video file
            AsyncMessageManager.INSTANCE.downloadMediaFile(serverVideo, localFilePath, 30);
        }

        /**
         * isPrivateMessage is inverted into the second argument, the third is fixed to false here,
         * and isMuted goes last. For example, setMuteUser(true, "u1", true) calls
         * muteMessages("u1", false, false, true).
         */
        public void setMuteUser(boolean isMuted, String recipientId, boolean isPrivateMessage) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.muteMessages(recipientId, !isPrivateMessage, false, isMuted);
        }

        /**
         * Same mapping as setMuteUser with true as the third argument. For example,
         * setMuteGroup(false, "g1", false) calls muteMessages("g1", true, true, false).
         */
        public void setMuteGroup(boolean isMuted, String recipientId, boolean isPrivateMessage) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.muteMessages(recipientId, !isPrivateMessage, true, isMuted);
        }

        /**
         * Mirrors setMuteUser's mapping on blockMessages: isPrivateMessage is inverted, the third
         * argument is false, and isBlocked comes last.
         */
        public void setBlockUser(boolean isBlocked, String recipientId, boolean isPrivateMessage) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.blockMessages(recipientId, !isPrivateMessage, false, isBlocked);
        }

        /**
         * Same as setBlockUser except the third argument to blockMessages is true.
         */
        public void setBlockGroup(boolean isBlocked, String recipientId, boolean isPrivateMessage) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.blockMessages(recipientId, !isPrivateMessage, true, isBlocked);
        }

        /**
         * Void, so no states come back from this method's return value. The list is passed as
         * given, with false here and true in getGroupMutedStates.
         */
        public void getUserMutedStates(List<String> userIds) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.queryMuteBlockStates(userIds, false);
        }

        public void getGroupMutedStates(List<String> groupIds) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }

            AsyncMessageManager.INSTANCE.queryMuteBlockStates(groupIds, true);
        }

        /**
         * The only Messaging method without the initialization check. Its id can be passed as
         * messageId to the send methods above.
         */
        public int generateMessageId() {
            return AsyncMessageManager.INSTANCE.generateMessageId();
        }
    }

    /**
     * Requires a prior register and passes the new app id and hash to VoiceManager without
     * re-running register.
     */
    public void updateAuthentication(String appId, String appHash) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.updateAuthentication(appId, appHash);
    }

    /**
     * shouldKeepConnection is forwarded unchanged to VoiceManager.unregister.
     */
    public void unregister(boolean shouldKeepConnection) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.unregister(shouldKeepConnection);
    }

    /**
     * Refuses with ARC_VOICE_DUPLICATE_INIT_ERROR if VoiceManager is already initialized. It then
     * initializes AsyncMessageManager with the file domain and messaging handler (null for the
     * file event handler) before giving VoiceManager the credentials, region, identity and coturn
     * details. If the first init throws, VoiceManager stays uninitialized, so register can be
     * called again.
     */
    public void register(Context ctx, String appId, String appHash, ArcRegion region,
                         String email, String name, ArcVoiceEventHandler eventHandler, String fileDomain,
                         ArcMessagingHandler msgHandler, String coturnServer, String coturnUsername,
                         String coturnPassword) {

        if (VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_DUPLICATE_INIT_ERROR);
        }

        AsyncMessageManager.INSTANCE.init(fileDomain, null, msgHandler);
        VoiceManager.INSTANCE.init(ctx, appId, appHash, region, email, name, coturnServer, eventHandler, coturnUsername, coturnPassword);
    }

    /**
     * Gated on VoiceManager initialization even though the message is handed to
     * NotificationManager.
     */
    public void notifyPushNotification(String message) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        NotificationManager.INSTANCE.handleRemoteNotification(message);
    }

    /**
     * Forwards the token unchanged to VoiceManager.registerGCM.
     */
    public void registerGCM(String gcmToken) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.registerGCM(gcmToken);
    }

    /**
     * Never throws. Before registration the && short-circuits and returns false without asking
     * VoiceManager about the server connection.
     */
    public boolean isConnected() {
        return (VoiceManager.INSTANCE.isInitialized() && VoiceManager.INSTANCE.isServerConnectionLive());
    }

    /**
     * Starts a one-to-one call by user id. The receiving side uses answerCallFromUser, and
     * leaveSession calls the same endCall for both.
     */
    public void startCallWithUser(String userId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.startCallWithUser(userId);
    }

    /**
     * Like joinSession, but routed through startChatroomCallWithRing, which also receives message
     * and userId.
     */
    public void startSessionWithRing(String sessionId, String message, String userId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.startChatroomCallWithRing(sessionId, message, userId);
    }

    public void joinSession(String sessionId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.startChatroomCall(sessionId);
    }

    /**
     * Void, so any answer is not returned from this method.
     */
    public void queryArcSessionActive(String sessionId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        VoiceManager.INSTANCE.queryActiveSession(sessionId);
    }

    public ArcSessionState getArcSessionState() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.getCurrentArcSessionState();
    }

    /**
     * The returned Messaging is the single shared instance, so every caller holds the same object.
     */
    public Messaging getMessaging() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return Messaging.getInstance();
    }

    /**
     * Same shared recorder that ArcVoice.getAudioRecorder returns; each call replaces its handler
     * with audioListener.
     */
    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler audioListener){
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return ArcAudioRecorder.getInstance(audioListener);
    }

    public boolean isSelfMuted() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSelfMuted();
    }

    public void muteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteSelf();
    }

    public boolean areOthersMuted() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.areOthersMuted();
    }

    public void muteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteOthers();
    }

    public void unmuteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteSelf();
    }

    public void unmuteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteOthers();
    }

    public boolean isSpeakerOn() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSpeakerOn();
    }

    public void setSpeakerMode(boolean isOn) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.setSpeakerMode(isOn);
    }

    /**
     * Passes userId to VoiceManager.answerCallWithUser.
     */
    public void answerCallFromUser(String userId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.answerCallWithUser(userId);
    }

    public void leaveSession() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.endCall();
    }
}
