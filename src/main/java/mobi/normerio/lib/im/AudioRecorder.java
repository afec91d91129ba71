/*
 * Records a voice message to a file through a single static TiklAudioFileRecorder and keeps an
 * isRecording flag and the handler to notify. startRecording unmutes the microphone, asks
 * UrlManager for storage, then creates and starts the recorder; failures go to the handler's
 * onAudioRecordingFailed. stopRecording clears the flag, stops the recorder and drops both the
 * recorder and the handler. Duration is estimated from the file size rather than taken from the
 * recorder.
 */
package mobi.normerio.lib.im;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.File;

public class AudioRecorder {

	public static final int MAX_REC_TIME = 30; // seconds
	public static final int MIN_REC_TIME = 1; // seconds
	private static TiklAudioFileRecorder tiklAudioFileRecorder;
	private static final String TAG = "AudioRecorder";
	protected static boolean isRecording;
	private static ArcAudioRecorderHandler audioRecorderHandler;

	public static double getCurrentRecordingVolume() {
		// Returns 0.0 when no recorder is active.
		double vol = 0.0d;

		if (tiklAudioFileRecorder != null) {
			vol = tiklAudioFileRecorder.getRealTimeVolume();
		}

		return vol;
	}

	private static int getFileDuration(File file) {
		if (file == null) {
			// -1 marks a missing file, unlike the 0 returned when the size can't be read;
			// getFileDurationSeconds turns both into 0, because -1 / 1000 truncates to 0.
			return -1;
		}

		int duration = 0;
		try {
			// 38 bytes per 20 ms frame
			long fileSize = file.length();
			// Counts whole frames, then multiplies by 20 ms: a 3800-byte file is 100 frames, or
			// 2000 ms, and a partial trailing frame is dropped.
			duration = (int) ((fileSize / 38) * 20);
		} catch (Exception e) {
			duration = 0;
		}
		return duration;
	}

	public static int getFileDurationSeconds(File file) {
		return getFileDuration(file) / 1000;
	}

	public static void startRecording(String filename, String groupId, ArcAudioRecorderHandler audioRecorderHandlerArg) {

		audioRecorderHandler = audioRecorderHandlerArg;

		// unmute the microphone
		AudioManager audioManager =
			(AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMicrophoneMute(false);

		Log.d(TAG, "startRecording requestStorage");
		UrlManager.INSTANCE.requestStorage(2);

		try {

			tiklAudioFileRecorder =
				new TiklAudioFileRecorder(filename, groupId, audioRecorderHandler);

			tiklAudioFileRecorder.startRecording();

			Log.v(TAG, "Speex Recording To File Started...");

			// Set only after the recorder starts without throwing, so a failed start leaves the
			// flag as it was.
			isRecording = true;
		} catch (Exception e) {
			Log.v(TAG, "Exception while recording.. " + e);
			if (audioRecorderHandler != null) {
				audioRecorderHandler
					.onAudioRecordingFailed(filename, ArcError.INVALID_FILE);
			}
		}
	}

	public static void stopRecording() {
		isRecording = false;

		if (tiklAudioFileRecorder != null) {
			tiklAudioFileRecorder.stopRecording();
		}

		Log.v(TAG, "Speex Recorder Stopped...");
		tiklAudioFileRecorder = null;
		audioRecorderHandler = null;
	}


}
