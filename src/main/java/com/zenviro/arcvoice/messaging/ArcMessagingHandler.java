/*
 * Most requests get a success and a failure callback. Mute and block report success with an
 * ArcMutedState, but fail separately for a group or a user. Each kind of send is matched to its
 * outcome by msgId.
 */
package com.zenviro.arcvoice.messaging;

import com.zenviro.arcvoice.ArcError;

import java.util.List;
import java.util.Map;

/**
 * Messaging events: sent and received messages, delivery acks, media downloads and mute/block
 * changes and queries. Ids passed here are private user ids and group ids.
 */
public interface ArcMessagingHandler {
    void onSetMuteSuccess(ArcMutedState state);

    void onSetMuteGroupFailure(String groupId, ArcError error);

    void onSetMuteUserFailure(String userId, ArcError error);

    void onSetBlockSuccess(ArcMutedState state);

    void onSetBlockGroupFailure(String groupId, ArcError error);

    void onSetBlockUserFailure(String userId, ArcError error);

    /** Keyed by group id or user id. */
    void onGetMutedStates(Map<String, ArcMutedState> states);

    /**
     * A failed muted-state query reports a list of ids, split into groups and users, while a
     * success merges both into one map.
     */
    void onGetMutedGroupStatesFailure(List<String> groupIds, ArcError error);

    void onGetMutedUserStatesFailure(List<String> userIds, ArcError error);

    /**
     * Image and video downloads report both the remote url and the local file, on success and on
     * failure alike.
     */
    void onImageFileDownloadSuccess(String url, String localFile);

    void onImageFileDownloadFailure(String url, String localFile, ArcError error);

    void onVideoFileDownloadSuccess(String url, String localFile);

    void onVideoFileDownloadFailure(String url, String localFile, ArcError error);

    /**
     * The msgId passed back lets the app tell which pending send finished.
     */
    void onSendAudioMessageSuccess(int msgId);

    void onSendAudioMessageFailure(int msgId, ArcError error);

    void onSendImageMessageSuccess(int msgId);

    void onSendImageMessageFailure(int msgId, ArcError error);

    void onSendTextMessageSuccess(int msgId);

    void onSendTextMessageFailure(int msgId, ArcError error);

    void onSendVideoMessageSuccess(int msgId);

    void onSendVideoMessageFailure(int msgId, ArcError error);

    void onSendTransparentMessageSuccess(int msgId);

    void onSendTransparentMessageFailure(int msgId, ArcError error);

    /**
     * A delivery ack names the message by msgId together with the user id sent with it.
     */
    void onReceiveDeliveryAck(int msgId, String fromUserId);

    /**
     * Received messages arrive as whole message objects rather than as ids.
     */
    void onReceiveTextMessage(ArcTextMessage message);

    void onReceiveTransparentMessage(ArcTransparentMessage message);

    void onReceiveImageMessage(ArcImageMessage message);

    void onReceiveVideoMessage(ArcVideoMessage message);

    void onReceiveAudioMessage(ArcAudioMessage message);
}
