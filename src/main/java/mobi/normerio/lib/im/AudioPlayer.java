/*
 * Plays one recorded audio file at a time through a static TiklAudioFilePlayer and reports
 * failures to an optional ArcAudioRecorderHandler. play checks the path, stops any current player,
 * then starts a new one and derives a progress bound from its duration. setPlayVolume clamps the
 * level into the codec's 0 to 1 range. Because the player is a single static field, starting
 * playback ends the previous one.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.File;

import mobi.normerio.lib.audio.TiklCodec;

public class AudioPlayer {
	private static final int MAX_RECORDING_TIME = 179;
	private static final String TAG = "AudioPlayer";
	private static TiklAudioFilePlayer tiklAudioFilePlayer;

	private static final int PROGRESS_STEPS_PER_SECOND = 2;
	public static final int MIN_REC_TIME = 1; // minimum message length in seconds
	private static int maxProgress;

	public static void play(String filePath, ArcAudioRecorderHandler audioRecorderHandler) {

		// A null path is reported as an invalid file without touching the current player.
		if (filePath == null) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(filePath, ArcError.INVALID_FILE);
			}

			return;
		}

		File file = null;
		try {
			file = new File(filePath);
		} catch (Exception e) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler
					.onAudioPlaybackFailed(filePath, ArcError.INVALID_FILE);
			}
			return;
		}

		// stop any current playing
		stopPlaying();

		try {

			tiklAudioFilePlayer = new TiklAudioFilePlayer(filePath);
			tiklAudioFilePlayer.startPlaying(audioRecorderHandler);
			// Progress is counted in half-second steps: a 7500 ms file gives 7500 / 1000 = 7
			// seconds, times 2 = 14 steps, and integer division drops the fraction.
			maxProgress = ((tiklAudioFilePlayer.getDuration() / 1000) * PROGRESS_STEPS_PER_SECOND);
			Log.e(TAG, "Playing speex file... " + filePath);

			Log.e("maxProgress", String.valueOf(maxProgress));

		} catch (IllegalArgumentException e) {
			Log.w(TAG, "play failed:", e);
			notifyPlaybackFailed(filePath, audioRecorderHandler);
		} catch (IllegalStateException e) {
			Log.w(TAG, "play failed:", e);
			notifyPlaybackFailed(filePath, audioRecorderHandler);
		} catch (Exception e) {
			Log.w(TAG, "play failed:", e);
			notifyPlaybackFailed(filePath, audioRecorderHandler);
		}
	}

	private static void notifyPlaybackFailed(String filePath, ArcAudioRecorderHandler audioRecorderHandler) {
		if (audioRecorderHandler != null) {
			audioRecorderHandler.onAudioPlaybackFailed(filePath, ArcError.INVALID_FILE);
		}
	}

	public static void setPlayVolume(double volume) {
		// Out-of-range values are clamped, so -0.5 becomes 0.0 and 1.3 becomes 1.0.
		if (volume < 0) {
			TiklCodec.setPlayVolume(0.0d);
		} else if (volume > 1.0) {
			TiklCodec.setPlayVolume(1.0d);
		} else {
			TiklCodec.setPlayVolume(volume);
		}
	}

	public static void stopPlaying() {
		if (tiklAudioFilePlayer != null) {
			tiklAudioFilePlayer.stopPlaying();
		}
		tiklAudioFilePlayer = null;
	}

}
