package com.fenbevo.voiceengine;

public interface RecordEventCallback {
	/** A captured PCM block, after it was queued for the file. */
	void RecordAudioData(byte[] data);
}
