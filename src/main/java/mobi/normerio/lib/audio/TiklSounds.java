/*
 * Holds one shared sound helper for the app. initSounds stores the context once and builds a
 * four-stream SoundPool on the music stream with an empty id map. The named cue methods pass a
 * numeric id to playSound, which reads the music stream volume and logs the id. stopSound halts
 * whatever is active (pool streams, ringtone, media player, vibration), and vibrate fetches the
 * vibrator service on first use for a short pulse. The cue methods and vibrate return early until
 * initSounds has supplied a context.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class TiklSounds {

	private static final String TAG = "TiklSounds";
	/**
	 * Created by getInstance on its first call; the constructor is protected, so outside callers
	 * go through getInstance.
	 */
	private static volatile TiklSounds instance = null;
	/**
	 * Ids that the cue methods below hand to playSound.
	 */
	private final static int SWOOSH = 6;
	private final static int SOUND_CHORD = 3;
	private final static int ZENVIRO_END_CALL = 22;
	private final static int ZENVIRO_OUTGOING = 21;
	private final static int ZENVIRO_CALL_JOIN = 23;
	private final static int ZENVIRO_CALL_LEFT = 24;
	private final static int ZENVIRO_CHAT_SENT = 25;
	private final static int ZENVIRO_CHAT_RECV = 26;
	private final static int ZENVIRO_MISSED_CHAT = 27;
	private final static int ZENVIRO_PAGE = 28;


	/**
	 * Pool stream ids of active playback, where 0 means none; stopSound skips the pool stop for 0
	 * and resets each id to 0 after stopping it.
	 */
	private int streamId_ = 0;
	private int outgoingRingId = 0;
	private MediaPlayer rMediaPlayer;
	private Context myContext;
	private Ringtone ringTonePlayer;
	private Vibrator tiklVibrator;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private SharedPreferences prefs;



	public static TiklSounds getInstance() {
		if (instance == null) {
			instance = new TiklSounds();
		}
		return instance;
	}

	protected TiklSounds() {


	}

	private void playSound(int soundId) {

		// A null context means initSounds has not run, and returning here avoids calling
		// getSystemService on null.
		if (myContext == null) {
			return;
		}

		AudioManager mgr = (AudioManager) myContext.getSystemService(Context.AUDIO_SERVICE);

		int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		Log.v(TAG, "Played Sound Number " + soundId);
	}

	public void chord() {
		playSound(SOUND_CHORD);
	}


	public InputStream getPleaseHoldResource() {
		return null;
	}

	public void initSounds(Context ctx) {
		// Only the first call takes effect; later calls keep the original context and pool, so
		// calling it repeatedly is harmless.
		if (myContext != null) {
			return;
		}

		myContext = ctx;

		// build a pool of sound effects
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
	}

	public synchronized void stopSound() {
		if (streamId_ != 0) {
			soundPool.stop(streamId_);
			streamId_ = 0;
		}

		if (ringTonePlayer != null) {
			ringTonePlayer.stop();
		}

		// The player is released and cleared, so a stopped player is never reused.
		if (rMediaPlayer != null) {
			rMediaPlayer.stop();
			rMediaPlayer.release();
			rMediaPlayer = null;
		}

		if (tiklVibrator != null) {
			tiklVibrator.cancel();
		}

		if (outgoingRingId != 0) {
			soundPool.stop(outgoingRingId);
			outgoingRingId = 0;
		}

	}

	public void swoosh() {
		playSound(SWOOSH);
	}


	public void zenviroCallJoinSound() {
		playSound(ZENVIRO_CALL_JOIN);
	}

	public void zenviroCallLeftSound() {
		playSound(ZENVIRO_CALL_LEFT);
	}

	public void zenviroEndCallSound() {
		playSound(ZENVIRO_END_CALL);
	}

	public void zenviroOutgoingSound() {
		if (myContext == null) {
			return;
		}

		AudioManager mgr = (AudioManager) myContext.getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public void vibrate() {
		// Fetches the vibrator service once and caches it; with no context the field stays null
		// and the call does nothing.
		if (tiklVibrator == null && myContext != null) {
			tiklVibrator = (Vibrator) myContext.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (tiklVibrator == null) {
			return;
		}

		// Vibrates for 50 milliseconds.
		tiklVibrator.vibrate(50);
	}
}
