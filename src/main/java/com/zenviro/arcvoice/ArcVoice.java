/*
 * Gives apps a thin facade over a voice session. register passes app credentials, region, email
 * and the event handler to VoiceManager.INSTANCE; the longer form first gives
 * AsyncMessageManager.INSTANCE the file server domain and file handler. Every other method
 * forwards one call to those shared singletons. Apart from register and getInstance, each method
 * first checks VoiceManager.INSTANCE.isInitialized() and throws a RuntimeException carrying
 * ARC_VOICE_INITIALIZATION_ERROR, so register must come first. No session state lives in this
 * object, so whatever the managers hold is shared with ArcVoiceApp, which drives the same
 * singletons.
 */
package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

public class ArcVoice {

    /**
     * Created on the first getInstance call and reused afterwards. It carries no fields besides
     * itself.
     */
    private static ArcVoice instance;

    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";
    public static final String SDK_BUILD_VERSION = "2.0";

    public static ArcVoice getInstance() {
        if (instance == null) {
            instance = new ArcVoice();
        }
        return instance;
    }

    private ArcVoice() {
    }

    /**
     * Passes null as the sixth argument of VoiceManager.init and never calls
     * AsyncMessageManager.init. No already-initialized check is made here, so a repeat call runs
     * VoiceManager.init again.
     */
    public void register(Context ctx, String appId, String appHash, ArcRegion region,
                         String email, ArcVoiceEventHandler eventHandler) {

        VoiceManager.INSTANCE.init(ctx, appId, appHash, region, email, null, eventHandler);
    }

    /**
     * Initializes AsyncMessageManager before VoiceManager, giving it the file domain and file
     * handler with null for the messaging handler. If that first init throws, VoiceManager stays
     * uninitialized and every gated method keeps throwing.
     */
    public void register(Context ctx, String appId, String appHash, ArcRegion region,
                         String email, ArcVoiceEventHandler eventHandler, String fileServerDomain,
                         ArcFileEventHandler fileEventHandler) {

        AsyncMessageManager.INSTANCE.init(fileServerDomain, fileEventHandler, null);
        VoiceManager.INSTANCE.init(ctx, appId, appHash, region, email, null, eventHandler);
    }

    public void joinSession(String callId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.startChatroomCall(callId);
    }

    /**
     * Returns the single ArcAudioRecorder that ArcVoiceApp also hands out, after replacing its
     * handler with audioListener.
     */
    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler audioListener) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return ArcAudioRecorder.getInstance(audioListener);
    }

    /**
     * Forwards the URL and local path unchanged to AsyncMessageManager. If only the shorter
     * register was used, this class has not called AsyncMessageManager.init.
     */
    public void downloadArcAudioFile(String fileUrl, String localFilePath) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        AsyncMessageManager.INSTANCE.downloadVoiceFile(fileUrl, localFilePath);
    }

    /**
     * Read from VoiceManager on every call; nothing is cached here.
     */
    public ArcSessionState getArcSessionState() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.getCurrentArcSessionState();
    }

    /**
     * Passes the file path unchanged to AsyncMessageManager.uploadVoiceFile.
     */
    public void uploadArcAudioFile(String arcAudioFile) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }

        AsyncMessageManager.INSTANCE.uploadVoiceFile(arcAudioFile);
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
     * Forwards to VoiceManager.endCall, the same call ArcVoiceApp.leaveSession makes.
     */
    public void leaveSession() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.endCall();
    }
}
