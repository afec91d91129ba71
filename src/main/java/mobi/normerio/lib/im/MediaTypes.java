/*
 * Static predicates and display or metric labels for the integer media-type codes and special
 * flags carried by SuperChatMessage. Each SuperChatMessage overload reads getMediaType or
 * getSpecialFlag and delegates to an int version. The page flag is checked before the media type
 * in both metric methods and in isTextType(SuperChatMessage), so a page is never labelled by its
 * media type there. All members are static, so callers use the enum type directly.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.utils.MetricsManager;

import mobi.normerio.lib.net.SuperChatMessage;

// Media type codes: -1 legacy, 0 text, 10/11 voice, 20 image, 30 video, 40 location.
// Special flags: 1 page, 2 avatar change.
public enum MediaTypes {
    /**
     * Sole enum constant; none of the static methods read it.
     */
    INSTANCE;

    /**
     * Any code not listed returns the empty string, for example 50 gives "". Codes 10 and 11 both
     * give "Voice".
     */
    public static String getTypeString(int type) {

        String typeString = "";
        switch (type) {

            case -1:
                typeString = "Legacy";
                break;
            case 0:
                typeString = "Text";
                break;
            case 10:
            case 11:
                typeString = "Voice";
                break;
            case 20:
                typeString = "Image";
                break;
            case 30:
                typeString = "Video";
                break;
            case 40:
                typeString = "Location";
                break;
        }

        return typeString;
    }


    /**
     * True only for image (20) and video (30).
     */
    public static boolean hasSize(int type) {
        return type == 20
                || type == 30;
    }

    public static boolean isAvatarChange(int flag) {
        return flag == 2;
    }

    public static boolean isImage(int type) {
        return type == 20;
    }

    public static boolean isImageOrVideo(int type) {
        return isImage(type) || isVideo(type);
    }

    public static boolean isLocation(int type) {
        return type == 40;
    }

    public static boolean isPage(int flag) {
        return flag == 1;
    }

    public static boolean isPage(SuperChatMessage msg) {
        return isPage(msg.getSpecialFlag());
    }

    public static boolean isText(int type) {
        return type == 0;
    }

    public static boolean isVideo(int type) {
        return type == 30;
    }

    public static boolean isVoice(int type) {
        return type == 10
                || type == 11;
    }

    /**
     * True for location (40) and both voice codes (10, 11).
     */
    public static boolean needsBorder(int type) {
        return type == 40
                || type == 10
                || type == 11;
    }

    public static boolean needsBorder(SuperChatMessage msg) {
        return needsBorder(msg.getMediaType());
    }

    /**
     * A page (flag 1) is counted as "Page" whatever its media type. Otherwise only codes 0, 11,
     * 20, 30 and 40 are reported, so codes 10 and -1 and unknown codes send no received metric.
     */
    public static void sendChatReceivedMetric(SuperChatMessage msg, int senderId, String senderName) {
        boolean isChatroomMsg = msg.isChatroomChatMessage();
        if (isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgReceived("Page", isChatroomMsg, senderId, senderName);
            return;
        }

        switch (msg.getMediaType()) {
            case 0:
                MetricsManager.INSTANCE.chatMsgReceived("Text", isChatroomMsg, senderId, senderName);
                break;
            case 11:
                MetricsManager.INSTANCE.chatMsgReceived("Audio", isChatroomMsg, senderId, senderName);
                break;
            case 20:
                MetricsManager.INSTANCE.chatMsgReceived("Image", isChatroomMsg, senderId, senderName);
                break;
            case 30:
                MetricsManager.INSTANCE.chatMsgReceived("Video", isChatroomMsg, senderId, senderName);
                break;
            case 40:
                MetricsManager.INSTANCE.chatMsgReceived("Location", isChatroomMsg, senderId, senderName);
                break;
        }
    }

    /**
     * Unlike the received metric, this counts both 10 and 11 as "Audio". Codes -1 and unknown
     * codes send nothing.
     */
    public static void sendChatSentMetric(SuperChatMessage msg) {

        boolean isChatroomMsg = msg.isChatroomChatMessage();
        if (isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgSent("Page", isChatroomMsg);
            return;
        }

        switch (msg.getMediaType()) {
            case 0:
                MetricsManager.INSTANCE.chatMsgSent("Text", isChatroomMsg);
                break;
            case 10:
            case 11:
                MetricsManager.INSTANCE.chatMsgSent("Audio", isChatroomMsg);
                break;
            case 20:
                MetricsManager.INSTANCE.chatMsgSent("Image", isChatroomMsg);
                break;
            case 30:
                MetricsManager.INSTANCE.chatMsgSent("Video", isChatroomMsg);
                break;
            case 40:
                MetricsManager.INSTANCE.chatMsgSent("Location", isChatroomMsg);
                break;
        }
    }

    /**
     * A page message is never text here, even if its media type is 0.
     */
    public static boolean isTextType(SuperChatMessage msg) {
        if (msg.getSpecialFlag() == 1) {
            return false;
        } else {
            return isTextType(msg.getMediaType());
        }
    }

    /**
     * Legacy (-1) and text (0).
     */
    public static boolean isTextType(int msgType) {
        return msgType == -1
                || msgType == 0;
    }

    public static boolean isImageOrVideo(SuperChatMessage msg) {
        return isImageOrVideo(msg.getMediaType());
    }

    public static boolean isAvatarChange(SuperChatMessage msg) {
        return isAvatarChange(msg.getSpecialFlag());
    }

    public static boolean hasSize(SuperChatMessage msg) {
        return hasSize(msg.getMediaType());
    }

    public static boolean isSmallUpload(SuperChatMessage msg) {
        return isSmallUpload(msg.getMediaType());
    }

    /**
     * Text, legacy and location codes.
     */
    public static boolean isSmallUpload(int type) {
        return type == 0
                || type == -1
                || type == 40;
    }

    public static boolean isPlainMessage(SuperChatMessage msg) {
        return isPlainMessage(msg.getMediaType());
    }

    /**
     * Same set as isTextType(int).
     */
    public static boolean isPlainMessage(int type) {
        return type == -1
                || type == 0;
    }

    public static boolean isImage(SuperChatMessage msg) {
        return isImage(msg.getMediaType());
    }

    public static boolean isVoice(SuperChatMessage msg) {
        return isVoice(msg.getMediaType());
    }

    public static boolean isVideo(SuperChatMessage msg) {
        return isVideo(msg.getMediaType());
    }

    /**
     * Goes through isTextType(int), so it accepts -1, which isText(int) rejects. It also ignores
     * the page flag, which isTextType(SuperChatMessage) checks.
     */
    public static boolean isText(SuperChatMessage msg) {
        return isTextType(msg.getMediaType());
    }

    /**
     * All supported codes except the plain ones -1 and 0.
     */
    public static boolean isSupportedRichMediaType(int type) {
        return type == 30
                || type == 10
                || type == 11
                || type == 20
                || type == 40;
    }

    public static boolean isLocation(SuperChatMessage msg) {
        return isLocation(msg.getMediaType());
    }

    /**
     * The plain codes plus the rich codes. Special flags play no part.
     */
    public static boolean isSupportedMediaType(int type) {
        return type == -1
                || type == 0
                || type == 30
                || type == 10
                || type == 11
                || type == 20
                || type == 40;
    }

    public static boolean isSupportedMediaType(SuperChatMessage msg) {
        return isSupportedMediaType(msg.getMediaType());
    }

    public static boolean isSupportedRichMediaType(SuperChatMessage msg) {
        return isSupportedRichMediaType(msg.getMediaType());
    }
}
