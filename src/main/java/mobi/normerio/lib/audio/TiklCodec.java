/*
 * Provides 8 kHz mono iLBC record and playback without echo cancellation. getRecordedFrame reads
 * 160 samples, derives a smoothed, self-calibrating 0..1 loudness value and encodes them into one
 * AudioFrame reused on every call. playFrame decodes a 38-byte frame, scales it by playVolume
 * times the boost step and writes it to the track. startRecorder and startPlayer must run first,
 * and the power and volume fields are static, so all instances share them.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class TiklCodec {
	private static final String TAG = new String("TiKLCodec");
	public static final int ilbcFrameSizeBytes = 38;
	public static final int pcmFrameSizeBytes = 320;
	public static final int pcmFrameSizeShorts = pcmFrameSizeBytes / 2;
	short[] nullArray = new short[pcmFrameSizeShorts];
	int frequency = 8000;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	AudioTrack audioPlayer;
	AudioRecord audioRecorder;
	int framesRecorded;
	int framesPlayed;
	int recBufferSize;
	int playBufferSize;
	short[] recBuffer = new short[pcmFrameSizeShorts];
	short[] playBuffer = new short[pcmFrameSizeShorts];
	byte[] encFrame = new byte[ilbcFrameSizeBytes];
	AudioFrame recFrame = new AudioFrame();
	/**
	 * Index into volumeMap set by setBoostVolume; valid values are 0 to 4.
	 */
	public static int currentBoostStep;
	private static int volumeBoost = 1;
	private static double playVolume = 1.0;
	/**
	 * Adaptive dB range used by getPower, starting at 50 and 70.
	 */
	private static double recPower;
    private static double minPower = 50;
    private static double maxPower = 70;
    private static int pwrIndx=0;
    private static final int[] volumeMap = {1,2,3,4,5};
    private static double pwrWindow[] = new double[5];
    private static final int PWR_SLIDE_SIZE_FRAMES = 5;	
	
	public static double getLastFramePower(){
		return recPower;
	}
	
	/**
	 * Converts a frame to dB RMS, averages the last five dB values and maps that average linearly
	 * into 0..1 between the adaptive minimum and maximum. A silent frame gives log10(0), which is
	 * infinite, so it returns 0 without entering the window. After 10 frames the minimum follows
	 * quieter averages down, then rises by 0.15 per frame within 20..50, while the maximum only
	 * rises. Example: average 60 over 50..70 gives 0.5.
	 */
	private double getPower(short[] data){
		double power = 0.0,sqSum = 0;
		for(int p=0; p< data.length; p++){
			sqSum += (data[p] * data[p]);
		}
		double rms = Math.sqrt(sqSum / data.length);
		if(Double.isNaN(rms) || Double.isInfinite(rms)){
			Log.v(TAG, "Signal rms:" + rms + " sqr:" + sqSum + " len:" + data.length);
			return (0.0);
		}
		double rmsdB = 20.0 * Math.log10(rms);
		if (Double.isNaN(rmsdB) || Double.isInfinite(rmsdB)) {
			Log.v(TAG, "Signal rmdB:" + rmsdB + " sqr:" + sqSum + " len:" + data.length);
			return (0.0);
		}
		pwrIndx++;
		pwrWindow[(pwrIndx % (PWR_SLIDE_SIZE_FRAMES))] = rmsdB;
		double rmsSum = 0, rmsAvg = -0;
		for(int r=0; r< PWR_SLIDE_SIZE_FRAMES; r++) {
			rmsSum += pwrWindow[r];
		}
		rmsAvg = rmsSum/PWR_SLIDE_SIZE_FRAMES;
		if(framesRecorded > 10) {
			if (rmsAvg < minPower) {
				minPower = rmsAvg;
			}
			if (rmsAvg > maxPower) {
				maxPower = rmsAvg;
			}
			minPower = Math.max(20, Math.min(50, minPower + .15));
		}
		power = powerScale(rmsAvg, minPower, maxPower, 0, 1.0);
		if(power > 1.0) {
			power = 1.0;
		}
		if(power < 0) {
			power = 0;
		}
		if (framesRecorded %10 == 0) {	
			Log.v(TAG, "\tRMS:"+ rmsdB+ "\trmsAvg: " + rmsAvg + "\tMin:" + minPower +"\tMax:" + maxPower + "\tScaled:" + power);
		}
		return power;
	}
	private double powerScale(double s, double inMin, double inMax, double outMin,
            double outMax)
	{
	    return (s - inMin) / (inMax - inMin) * (outMax - outMin) + outMin;
	}
	
	/**
	 * Step n gives a multiplier of n+1; a step outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static void setBoostVolume(int v) {
		currentBoostStep = v;
		volumeBoost = volumeMap[v];
		Log.v(TAG, "Volume Step = " + currentBoostStep + " and Volume Boost = " + volumeBoost);
	}
	
	public static void setPlayVolume(double v) {
		playVolume = v;
	}

	/**
	 * Scales each of the 160 samples and clamps to the 16-bit range; example: 20000 at volume 2
	 * becomes 32767.
	 */
	void adjustVolume(short[] audioSamples, float volume) {
		for (int i = 0; i < pcmFrameSizeShorts; i++) {
			audioSamples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, audioSamples[i] * volume));
		}
	}

	// Records one frame and encodes it to iLBC.
	public synchronized AudioFrame getRecordedFrame() {
		// A short read returns recFrame unchanged from the previous call.
		int samples = audioRecorder.read(recBuffer, 0, pcmFrameSizeShorts);
		framesRecorded++;
		if (samples < pcmFrameSizeShorts) {
			Log.v(TAG, "Error samples.read is less than 160..:= " + samples);
			return recFrame;
		}

		// recFrame points at the internal buffers, so the next call overwrites what callers
		// received.
		recFrame.pcmFrame = recBuffer;
		recPower = getPower(recBuffer);
		recFrame.recPower = recPower;
		IlbcCodec.encodeFrame(recBuffer, 0, encFrame,
				pcmFrameSizeShorts);
		recFrame.ilbcFrame = encFrame;
		return recFrame;
	}

	public synchronized void playFrame(byte[] pkt) {

		short[] pcmBuf = playBuffer;
		int pktLen = pkt.length;
		// Only whole 38-byte frames are decoded; any other length is dropped.
		if (pktLen != ilbcFrameSizeBytes) {
			Log.v(TAG, "Input Speex Frame Incorrect Len:" + pktLen);
			return;
		}

		try {
			IlbcCodec.decodeFrame(pkt, pcmBuf,
					ilbcFrameSizeBytes);
			adjustVolume(playBuffer, (float) (playVolume * volumeBoost));
			framesPlayed++;
			audioPlayer.write(pcmBuf, 0, pcmBuf.length);
		} catch (Exception e) {
			Log.e(TAG, "Exception while decoding:  " + e.getMessage());
		}
	}

	/**
	 * 50 silent 20 ms frames make about one second; the two variants below write 5 frames (100 ms)
	 * and 25 frames (500 ms).
	 */
	public void playNull() {
		for (int i = 0; i < 50; i++) {
			audioPlayer.write(nullArray, 0, nullArray.length);
		}
	}

	public void playNull100ms() {
		for (int i = 0; i < 5; i++) {
			audioPlayer.write(nullArray, 0, nullArray.length);
		}
	}

	public void playNullHalfSecond() {
		for (int i = 0; i < 25; i++) {
			audioPlayer.write(nullArray, 0, nullArray.length);
		}
	}

	public void startPlayer() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		int minBufferSizeInBytes = AudioTrack.getMinBufferSize(frequency,
				AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
		// 8000 bytes of 16-bit mono at 8 kHz hold 4000 samples, half a second; the queried minimum
		// is only logged.
		playBufferSize = 8000;
		audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
				AudioFormat.CHANNEL_OUT_MONO, audioEncoding,
				playBufferSize, AudioTrack.MODE_STREAM);
		audioPlayer.play();
		Log.v(TAG, "Speex Player Started MinBuf in Bytes = "
				+ minBufferSizeInBytes + " Ours:" + playBufferSize);
	}

	public void startRecorder() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		int minBufferSize = AudioRecord.getMinBufferSize(frequency,
				AudioFormat.CHANNEL_IN_MONO, audioEncoding);
		// Twenty times the platform minimum; recording starts right away, so samples queue until
		// getRecordedFrame reads them.
		recBufferSize = minBufferSize * 20;
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				frequency, AudioFormat.CHANNEL_IN_MONO, audioEncoding,
				recBufferSize);
		audioRecorder.startRecording();
		framesRecorded = 0;
		Log.v(TAG, "TiKL Recording Min Buffer in Bytes:=" + minBufferSize
				+ " Our Buffer:" + recBufferSize);
	}

	public void stopPlayer() {
		if (audioPlayer == null) {
			Log.v(TAG, "Cannot stop audio player..its null");
			return;
		}

		try {
			Log.v(TAG, "TiKL Audio player stopped");
			audioPlayer.stop();
		} catch (Exception e) {
			Log.v(TAG, "Exception while stopping player..." + e.getMessage());
		} finally {
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	public void stopRecorder() {
		Log.v(TAG, "GSM Audio recorder Stopped Frames Recorded = "
				+ framesRecorded);
		try {
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
		} catch (Exception e) {
			Log.v(TAG,
					"Exception while closing stoping recorder "
							+ e.getMessage());
		}
	}
}
