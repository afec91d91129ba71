/*
 * Wraps audio recording and playback behind one shared instance. Recording calls go to
 * AsyncMessageManager.INSTANCE and playback calls go to the static AudioPlayer methods. The
 * handler stored by getInstance is handed to both. Recording is refused while
 * VoiceManager.INSTANCE.shouldBeInCall() is true.
 */
package com.zenviro.arcvoice;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.im.AudioPlayer;

public class ArcAudioRecorder {

    /**
     * Built once when the class loads, so every caller of getInstance receives this same object
     * and shares its handler field.
     */
    private static final ArcAudioRecorder instance = new ArcAudioRecorder();
    private ArcAudioRecorderHandler audioRecorderHandler;

    private ArcAudioRecorder() {}

    /**
     * Overwrites the handler on the single shared instance, so a later call redirects callbacks
     * for every earlier holder too. A null handler is stored as given.
     */
    protected static ArcAudioRecorder getInstance(ArcAudioRecorderHandler audioRecorderHandler) {
        instance.audioRecorderHandler = audioRecorderHandler;
        return instance;
    }

    /**
     * If shouldBeInCall() is true, reports CANNOT_RECORD_WHILE_ON_CALL to the handler when one is
     * set and returns without recording. Otherwise it passes the path and the current handler to
     * AsyncMessageManager.
     */
    public void startRecordingAudio(String outputFilePath) {
        if (VoiceManager.INSTANCE.shouldBeInCall()) {
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(outputFilePath, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
            return;
        }

        AsyncMessageManager.INSTANCE.startRecording(outputFilePath, audioRecorderHandler);
    }

    /**
     * Applies the same in-call gate as the one-argument form. extra is only forwarded.
     */
    public void startRecordingAudio(String outputFilePath, String extra) {
        if (VoiceManager.INSTANCE.shouldBeInCall()) {
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(outputFilePath, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
            return;
        }

        AsyncMessageManager.INSTANCE.startRecording(outputFilePath, extra, audioRecorderHandler);
    }

    public void stopRecordingAudio() {
        AsyncMessageManager.INSTANCE.stopRecording();
    }

    public void startPlayingAudioRecording(String audioFile){
        AudioPlayer.play(audioFile,audioRecorderHandler);
    }

    public void stopPlayingAudioRecording(){
        AudioPlayer.stopPlaying();
    }

    public void setAudioPlayVolume(double level){
        AudioPlayer.setPlayVolume(level);
    }

    public double getCurrentRecordingVolume() {
        return AsyncMessageManager.INSTANCE.getCurrentRecordingVolume();
    }
}
