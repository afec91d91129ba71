package com.zenviro.arcvoice;

import java.util.Map;

/**
 * Registration, call and error events. An app overrides what it needs; the calls it leaves alone
 * are ignored.
 */
public abstract class ArcVoiceEventHandler {
    public abstract void onRegister();

    public abstract void onError(ArcError error);

    /** Keyed by user id. */
    public abstract void onCallStatusUpdate(Map<String, MemberCallStatus> callStatus);

    public abstract void onCallConnected();

    public abstract void onCallDisconnected();

    public void onOutgoingCallRinging() {
    }

    public void onGroupCallNoAnswer(String groupId) {
    }

    public void onUserCallNoAnswer(String userId) {
    }

    public void onIncomingCallFromUser(String userId) {
    }

    public void onIncomingGroupCall(String groupId, String senderId) {
    }

    public void onGroupCallActiveQuery(String groupId, boolean active) {
    }

    public void onGroupCallActiveQueryFailure(String groupId, ArcError error) {
    }

    public void onUnregister() {
    }

    public void onUnregisterFailure(ArcError error) {
    }
}
