/*
 * Wraps either a one-to-one ChatMessage or a ChatroomChatMessage behind one set of accessors, so
 * callers can read and write the shared wire fields without checking which kind they hold. Each
 * getter and setter uses chatMessage when it is non-null and otherwise goes to
 * chatroomChatMessage, so a wrapper holding neither throws NullPointerException from those calls.
 * equals, hashCode and toString instead test isChatMessage and isChatroomChatMessage, and each has
 * a separate result for the empty case. Setters write straight into the wrapped object, so any
 * other holder of that same message sees the change.
 */
package mobi.normerio.lib.net;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.DeliveryControl;

public class SuperChatMessage {

    /**
     * Set only by the first constructor, which leaves the other field null; a non-null value here
     * wins in every getter and setter.
     */
    private ChatMessage chatMessage;
    /**
     * Set only by the second constructor; accessors read it only when chatMessage is null, and
     * they do no null check of their own on it.
     */
    private ChatroomChatMessage chatroomChatMessage;

    // *** constructors
    public SuperChatMessage(ChatMessage pChatMessage) {
        // Passing null here leaves both fields null, giving an empty wrapper whose getters and
        // setters throw.
        chatMessage = pChatMessage;
    }

    public SuperChatMessage(ChatroomChatMessage pChatroomChatMessage) {
        chatroomChatMessage = pChatroomChatMessage;
    }

    /**
     * Two wrappers are equal only when they hold the same kind of message and the inner messages
     * are equal by their own equals. A wrapper around a ChatMessage never equals one around a
     * ChatroomChatMessage. Anything that is not a SuperChatMessage gives false, and empty wrappers
     * fail both checks.
     */
    @Override
    public boolean equals(Object pObject) {
        if (pObject instanceof SuperChatMessage) {
            SuperChatMessage scm2 = (SuperChatMessage) pObject;
            // The inner messages are compared with their own equals rather than by reference, so
            // two wrappers built around distinct but equal messages match.
            if (this.isChatMessage() && scm2.isChatMessage()
                    && this.getChatMessage().equals(scm2.getChatMessage())) {
                return true;
            }
            if (this.isChatroomChatMessage() && scm2.isChatroomChatMessage()
                    && this.getChatroomChatMessage().equals(scm2.getChatroomChatMessage())) {
                return true;
            }
        }
        // Reached for null (instanceof is false for null), for other types, for differing kinds,
        // and for unequal inner messages.
        return false;
    }

    /**
     * Delegates to the wrapped message so that wrappers equal under equals hash alike; for
     * example, two wrappers around equal ChatMessage objects both return that message's hashCode.
     * An empty wrapper hashes to 0.
     */
    @Override
    public int hashCode() {
        if (isChatMessage()) {
            return getChatMessage().hashCode();
        } else if (isChatroomChatMessage()) {
            // Only reached when chatMessage is null, matching the order equals uses.
            return getChatroomChatMessage().hashCode();
        } else {
            return 0;
        }
    }

    // *** datas
    public int getAttachedMsgId() {
        // Like every getter below, this reads the field from chatMessage when it is set and from
        // chatroomChatMessage otherwise. No default is returned, so an empty wrapper throws
        // NullPointerException here.
        if (chatMessage != null) {
            return chatMessage.attachedMsgId;
        } else {
            return chatroomChatMessage.attachedMsgId;
        }
    }

    public String getAttachmentExt() {
        if (chatMessage != null) {
            return chatMessage.attachmentExt;
        } else {
            return chatroomChatMessage.attachmentExt;
        }
    }

    public int getAttachmentSize() {
        if (chatMessage != null) {
            return chatMessage.attachmentSize;
        } else {
            return chatroomChatMessage.attachmentSize;
        }
    }

    public String getBrowserPreviewUrl() {
        if (chatMessage != null) {
            return chatMessage.browserPreviewUrl;
        } else {
            return chatroomChatMessage.browserPreviewUrl;
        }
    }

    public String getBrowserUrl() {
        if (chatMessage != null) {
            return chatMessage.browserUrl;
        } else {
            return chatroomChatMessage.browserUrl;
        }
    }

    /**
     * Returns the raw wrapped one-to-one message, or null when this wrapper holds a chatroom
     * message; test isChatMessage first.
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    /**
     * Null unless the wrapper was built from a ChatroomChatMessage.
     */
    public ChatroomChatMessage getChatroomChatMessage() {
        return chatroomChatMessage;
    }

    public String getDeviceType() {
        if (chatMessage != null) {
            return chatMessage.deviceType;
        } else {
            return chatroomChatMessage.deviceType;
        }
    }

    public GlobalizedNumber getFrom() {
        if (chatMessage != null) {
            return chatMessage.from;
        } else {
            return chatroomChatMessage.from;
        }
    }

    public boolean getIgnoringUnknownMediaType() {
        if (chatMessage != null) {
            return chatMessage.ignoringUnknownMediaType;
        } else {
            return chatroomChatMessage.ignoringUnknownMediaType;
        }
    }

    public boolean getIsWallPost() {
        if (chatMessage != null) {
            return chatMessage.isWallPost;
        } else {
            return chatroomChatMessage.isWallPost;
        }
    }

    public int getLength() {
        if (chatMessage != null) {
            return chatMessage.length;
        } else {
            return chatroomChatMessage.length;
        }
    }

    public String getLiveAvatarUrl() {
        if (chatMessage != null) {
            return chatMessage.liveAvatarUrl;
        } else {
            return chatroomChatMessage.liveAvatarUrl;
        }
    }

    /**
     * Both branches return the location as ChatMessage.Location, the same type setLocation takes
     * for either kind of message.
     */
    public ChatMessage.Location getLocation() {
        if (chatMessage != null) {
            return chatMessage.location;
        } else {
            return chatroomChatMessage.location;
        }
    }

    public int getMediaType() {
        if (chatMessage != null) {
            return chatMessage.mediaType;
        } else {
            return chatroomChatMessage.mediaType;
        }
    }

    public String getMessage() {
        if (chatMessage != null) {
            return chatMessage.message;
        } else {
            return chatroomChatMessage.message;
        }
    }

    public int getMsgId() {
        if (chatMessage != null) {
            return chatMessage.msgId;
        } else {
            return chatroomChatMessage.msgId;
        }
    }

    public String getPreviewExt() {
        if (chatMessage != null) {
            return chatMessage.previewExt;
        } else {
            return chatroomChatMessage.previewExt;
        }
    }

    public int getPreviewSize() {
        if (chatMessage != null) {
            return chatMessage.previewSize;
        } else {
            return chatroomChatMessage.previewSize;
        }
    }

    public String getPreviewUrl() {
        if (chatMessage != null) {
            return chatMessage.previewUrl;
        } else {
            return chatroomChatMessage.previewUrl;
        }
    }

    public boolean getResend() {
        if (chatMessage != null) {
            return chatMessage.resend;
        } else {
            return chatroomChatMessage.resend;
        }
    }

    public String getSenderDisplayName() {
        if (chatMessage != null) {
            return chatMessage.senderDisplayName;
        } else {
            return chatroomChatMessage.senderDisplayName;
        }
    }

    public int getSpecialFlag() {
        if (chatMessage != null) {
            return chatMessage.specialFlag;
        } else {
            return chatroomChatMessage.specialFlag;
        }
    }

    public long getTimeStamp() {
        if (chatMessage != null) {
            return chatMessage.timeStamp;
        } else {
            return chatroomChatMessage.timeStamp;
        }
    }

    public String getUrl() {
        if (chatMessage != null) {
            return chatMessage.url;
        } else {
            return chatroomChatMessage.url;
        }
    }

    // **** boolean functions
    // Returns true if this object holds a chat message
    public boolean isChatMessage() {
        // True exactly when the first constructor was given a non-null message; equals, hashCode
        // and toString test this before isChatroomChatMessage.
        if (chatMessage != null) {
            return true;
        } else {
            return false;
        }
    }

    // Returns true if this object holds a chatroom chat message
    public boolean isChatroomChatMessage() {
        // When both this and isChatMessage are false, the wrapper is empty: equals, hashCode and
        // toString handle that case, but the accessors do not.
        if (chatroomChatMessage != null) {
            return true;
        } else {
            return false;
        }
    }

    // *** setters for simple getters
    public void setAttachedMsgId(int pAttachedMsgId) {
        // Setters make the same choice as the getters and change the wrapped message in place
        // rather than a copy.
        if (chatMessage != null) {
            chatMessage.attachedMsgId = pAttachedMsgId;
        } else {
            chatroomChatMessage.attachedMsgId = pAttachedMsgId;
        }
    }

    public void setAttachmentExt(String pAttachmentExt) {
        if (chatMessage != null) {
            chatMessage.attachmentExt = pAttachmentExt;
        } else {
            chatroomChatMessage.attachmentExt = pAttachmentExt;
        }
    }

    public void setAttachmentSize(int pAttachmentSize) {
        if (chatMessage != null) {
            chatMessage.attachmentSize = pAttachmentSize;
        } else {
            chatroomChatMessage.attachmentSize = pAttachmentSize;
        }
    }

    public void setBrowserPreviewUrl(String pBrowserPreviewUrl) {
        if (chatMessage != null) {
            chatMessage.browserPreviewUrl = pBrowserPreviewUrl;
        } else {
            chatroomChatMessage.browserPreviewUrl = pBrowserPreviewUrl;
        }
    }

    public void setBrowserUrl(String pBrowserUrl) {
        if (chatMessage != null) {
            chatMessage.browserUrl = pBrowserUrl;
        } else {
            chatroomChatMessage.browserUrl = pBrowserUrl;
        }
    }

    /**
     * Builds a new DeliveryControl on each call and replaces whatever the message held before, so
     * all four values are set together. Nothing here merges with the earlier delivered or read
     * state.
     */
    public void setDeliveryControl(boolean pDeliveredNotified, boolean pReadNotified,
            String pDeliveryToken, String deviceId) {
        if (chatMessage != null) {
            chatMessage.deliveryControl =
                    new DeliveryControl(pDeliveredNotified, pReadNotified, pDeliveryToken, deviceId);
        } else {
            // Same constructor call as the one-to-one branch; the arguments are the delivered
            // flag, read flag, token and device id, in that order.
            chatroomChatMessage.deliveryControl =
                    new DeliveryControl(pDeliveredNotified, pReadNotified, pDeliveryToken,
                            deviceId);
        }
    }

    public void setDeviceType(String pDeviceType) {
        if (chatMessage != null) {
            chatMessage.deviceType = pDeviceType;
        } else {
            chatroomChatMessage.deviceType = pDeviceType;
        }
    }

    public void setFrom(GlobalizedNumber pFrom) {
        if (chatMessage != null) {
            chatMessage.from = pFrom;
        } else {
            chatroomChatMessage.from = pFrom;
        }
    }

    public void setIgnoringUnknownMediaType(boolean pIgnoringUnknownMediaType) {
        if (chatMessage != null) {
            chatMessage.ignoringUnknownMediaType = pIgnoringUnknownMediaType;
        } else {
            chatroomChatMessage.ignoringUnknownMediaType = pIgnoringUnknownMediaType;
        }
    }

    public void setIsWallPost(boolean pIsWallPost) {
        if (chatMessage != null) {
            chatMessage.isWallPost = pIsWallPost;
        } else {
            chatroomChatMessage.isWallPost = pIsWallPost;
        }
    }

    public void setLength(int pLength) {
        if (chatMessage != null) {
            chatMessage.length = pLength;
        } else {
            chatroomChatMessage.length = pLength;
        }
    }

    public void setLiveAvatarUrl(String pLiveAvatarUrl) {
        if (chatMessage != null) {
            chatMessage.liveAvatarUrl = pLiveAvatarUrl;
        } else {
            chatroomChatMessage.liveAvatarUrl = pLiveAvatarUrl;
        }
    }

    /**
     * Takes ChatMessage.Location for either kind, matching getLocation.
     */
    public void setLocation(ChatMessage.Location pLocation) {
        if (chatMessage != null) {
            chatMessage.location = pLocation;
        } else {
            chatroomChatMessage.location = pLocation;
        }
    }

    public void setMediaType(int pMediaType) {
        if (chatMessage != null) {
            chatMessage.mediaType = pMediaType;
        } else {
            chatroomChatMessage.mediaType = pMediaType;
        }
    }

    public void setMessage(String pMessage) {
        if (chatMessage != null) {
            chatMessage.message = pMessage;
        } else {
            chatroomChatMessage.message = pMessage;
        }
    }

    public void setMsgId(int pMsgId) {
        if (chatMessage != null) {
            chatMessage.msgId = pMsgId;
        } else {
            chatroomChatMessage.msgId = pMsgId;
        }
    }

    public void setPreviewExt(String pPreviewExt) {
        if (chatMessage != null) {
            chatMessage.previewExt = pPreviewExt;
        } else {
            chatroomChatMessage.previewExt = pPreviewExt;
        }
    }

    public void setPreviewSize(int pPreviewSize) {
        if (chatMessage != null) {
            chatMessage.previewSize = pPreviewSize;
        } else {
            chatroomChatMessage.previewSize = pPreviewSize;
        }
    }

    public void setPreviewUrl(String pPreviewUrl) {
        if (chatMessage != null) {
            chatMessage.previewUrl = pPreviewUrl;
        } else {
            chatroomChatMessage.previewUrl = pPreviewUrl;
        }
    }

    public void setResend(boolean pResend) {
        if (chatMessage != null) {
            chatMessage.resend = pResend;
        } else {
            chatroomChatMessage.resend = pResend;
        }
    }

    public void setSenderDisplayName(String pSenderDisplayName) {
        if (chatMessage != null) {
            chatMessage.senderDisplayName = pSenderDisplayName;
        } else {
            chatroomChatMessage.senderDisplayName = pSenderDisplayName;
        }
    }

    public void setSpecialFlag(int pSpecialFlag) {
        if (chatMessage != null) {
            chatMessage.specialFlag = pSpecialFlag;
        } else {
            chatroomChatMessage.specialFlag = pSpecialFlag;
        }
    }

    public void setTimeStamp(long pTimeStamp) {
        if (chatMessage != null) {
            chatMessage.timeStamp = pTimeStamp;
        } else {
            chatroomChatMessage.timeStamp = pTimeStamp;
        }
    }

    public void setUrl(String pUrl) {
        if (chatMessage != null) {
            chatMessage.url = pUrl;
        } else {
            chatroomChatMessage.url = pUrl;
        }
    }

    @Override
    public String toString() {
        // Checks the one-to-one message first, the same precedence the accessors use.
        if (isChatMessage()) {
            return getChatMessage().toString();
        } else if (isChatroomChatMessage()) {
            return getChatroomChatMessage().toString();
        } else {
            // Fixed text for a wrapper built from null, which has no inner toString to call.
            return "EmptySuperChatMessage";
        }
    }
}
