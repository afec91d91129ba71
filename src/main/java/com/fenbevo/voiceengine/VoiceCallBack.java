package com.fenbevo.voiceengine;

/**
 * Events of the reader and the capture towards VoiceManage.
 */
public interface VoiceCallBack {
	/** Playback reached the end of the file by itself. */
	void OnPlayingIsDone();

	/** A block of captured 16-bit mono PCM; the array is reused after the call returns. */
	void OnCaptureData(byte[] data);
}
