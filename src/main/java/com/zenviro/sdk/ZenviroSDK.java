package com.zenviro.sdk;

import android.content.Context;

import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceApp;

/**
 * Thin facade: every call goes to the ArcVoiceApp singleton, and this class holds no other state.
 */
public class ZenviroSDK {
    public static final String SDK_BUILD_VERSION = "2.0";

    private static ZenviroSDK instance;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards.
     */
    public static ZenviroSDK getInstance() {
        if (instance == null) {
            instance = new ZenviroSDK();
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance().
     */
    private ZenviroSDK() {
    }

    /**
     * Answers a call from another user.
     *
     * @param userId Private user id of the caller.
     */
    public void answerCallFromUser(String userId) {
        ArcVoiceApp.getInstance().answerCallFromUser(userId);
    }

    /**
     * Returns the current call state.
     */
    public ArcSessionState getCallState() {
        return ArcVoiceApp.getInstance().getArcSessionState();
    }

    /**
     * Returns the Messaging object.
     */
    public Messaging getMessaging() {
        return Messaging.getInstance();
    }

    /**
     * Returns true if the user is connected to the Zenviro service.
     */
    public boolean isConnected() {
        return ArcVoiceApp.getInstance().isConnected();
    }

    /**
     * Joins a group call, identified by its groupId.
     *
     * @param groupId ID of the group to join.
     */
    public void joinGroupCall(String groupId) {
        ArcVoiceApp.getInstance().joinSession(groupId);
    }

    /**
     * Leaves a group or 1:1 call the user is an active participant in.
     */
    public void leaveCall() {
        ArcVoiceApp.getInstance().leaveSession();
    }

    /**
     * Registers with Zenviro using the provided credentials, in the Virginia test region.
     *
     * @param context The application context
     * @param platformId The global ArcVoice platform Id for your service.
     * @param accountLinkId The AccountLink service Id.
     * @param zenviroAccessToken The Zenviro access token.
     * @param handler Handler for callbacks on connectivity and call state changes.
     * @param messagingHandler Handler for callbacks on new messages, and messages being delivered and read.
     */
    public void register(Context context, String platformId, String accountLinkId, String zenviroAccessToken,
                         final ZenviroEventHandler handler, ZenviroMessagingHandler messagingHandler) {
        // The region is always VIRGINIA_TEST, and callers cannot choose another. Null is passed
        // for every ArcVoiceApp.register argument this wrapper does not expose.
        ArcVoiceApp.getInstance().register(context, platformId, accountLinkId, ArcRegion.VIRGINIA_TEST, zenviroAccessToken,
                null, handler, null, messagingHandler, null, null, null);
    }

    /**
     * Configures use of the speaker. Can enable speakerMode or use device's default.
     */
    public void setSpeakerMode(boolean enableSpeakerMode) {
        ArcVoiceApp.getInstance().setSpeakerMode(enableSpeakerMode);
    }

    /**
     * Starts a call with the other user, specified by their private userId (1:1 conversation).
     *
     * @param userId Private user id of the user to call.
     */
    public void startCallWithUser(String userId) {
        ArcVoiceApp.getInstance().startCallWithUser(userId);
    }

    /**
     * Unregisters from the Zenviro service, dropping the connection.
     */
    public void unregister() {
        // Always passes false; this wrapper gives no way to pass true.
        ArcVoiceApp.getInstance().unregister(false);
    }

    /**
     * Messaging related methods.
     */
    public static class Messaging {
        /**
         * Created eagerly when the class loads, unlike the outer class, which creates its instance
         * on first use.
         */
        private static final Messaging instance = new Messaging();

        private Messaging() {
        }

        /**
         * Private, so outside code reaches this object only through ZenviroSDK.getMessaging().
         */
        private static Messaging getInstance() {
            return instance;
        }

        /**
         * Sends a delivered ack for a message you received.
         */
        public void sendMessageDeliveredAck(int msgId, String replyToId) {
            ArcVoiceApp.getInstance().getMessaging().sendMessageDeliveredAck(msgId, replyToId);
        }

        /**
         * Sends a text message to the specified user (specified by their private userId).
         *
         * @param msgId   ID of the message
         * @param replyToId The Zenviro ID of the user to whom the message should be sent.
         * @param text    The text to be sent.
         */
        public void sendTextMessageToUser(int msgId, String replyToId, String text) {
            // The underlying call takes replyToId before msgId. The trailing false and nulls are
            // fixed here and cannot be set by callers.
            ArcVoiceApp.getInstance().getMessaging().sendTextMessageToUser(replyToId, msgId, text, false, null, null);
        }
    }
}
