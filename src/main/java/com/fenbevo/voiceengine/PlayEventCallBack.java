package com.fenbevo.voiceengine;

public interface PlayEventCallBack {
	/** Playback ended at the end of the file, not by Stop. */
	void PlayingIsAutoStop();
}
