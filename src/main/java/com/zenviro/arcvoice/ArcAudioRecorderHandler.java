/*
 * Callbacks for the recording and playback of audio files, each naming its file; the failures
 * carry an ArcError.
 */
package com.zenviro.arcvoice;

/** Recording and playback events of ArcAudioRecorder. */
public interface ArcAudioRecorderHandler {
    void onAudioRecordingStartSuccess(String audioFile);

    void onAudioRecordingFailed(String audioFile, ArcError error);

    void onAudioPlaybackFinished(String audioFile, boolean finishedNaturally);

    void onAudioPlaybackFailed(String audioFile, ArcError error);
}
