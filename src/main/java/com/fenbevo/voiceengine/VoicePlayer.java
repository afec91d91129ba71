/*
 * Wraps a streaming mono 16-bit AudioTrack for PCM playback. The constructor builds the track and
 * Play starts it. PushAudio writes samples into it, and Stop stops and releases it.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class VoicePlayer extends Thread {
	private int playBufSize = 0;
	private boolean isPlay = false;
	private AudioTrack audioTrack = null;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;

	public VoicePlayer(int samplerate) {
		super();
		this.samplerate = samplerate;
		Init();
	}

	public boolean Init() {
		isPlay = false;
		// The track buffer is the platform's minimum size for this rate.
		playBufSize = AudioTrack.getMinBufferSize(samplerate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, playBufSize,
					AudioTrack.MODE_STREAM);
			if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.i("VoicePlayer", "failed to create AudioTrack");
				audioTrack.release();
				audioTrack = null;
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i("VoicePlayer", "failed to create AudioTrack");
			if (audioTrack != null) {
				audioTrack.release();
			}
			audioTrack = null;
			return false;
		}
		return true;
	}

	public boolean IsPlaying() {
		return isPlay;
	}

	public boolean Play() {
		if (isPlay == false) {
			// A previous Stop released the track, so playback after it needs a fresh Init.
			if (audioTrack == null) {
				if (!Init()) {
					return false;
				}
			}

			try {
				audioTrack.play();
				isPlay = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void PushAudio(short[] data, int len) {
		if (audioTrack != null) {
			try {
				// In stream mode this write waits until the samples are queued. Failures are only
				// logged and those samples are dropped.
				audioTrack.write(data, 0, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean Stop() {
		if (isPlay == true) {
			// Cleared before stopping, so the flag reads false even if stop throws.
			isPlay = false;
			try {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
