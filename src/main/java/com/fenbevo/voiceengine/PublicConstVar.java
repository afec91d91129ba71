/*
 * Holds the shared 16-bit PCM framing constants and helpers that size frames and packets from
 * them. It also has a once-per-process loader for the native codec library and a loudness score
 * for sample buffers.
 */
package com.fenbevo.voiceengine;

public class PublicConstVar {
	public static final int DEFAULT_SAMPLERATE = 16000;
	public static final int DEFAULT_PCM_BIT = 2;
	public static final int DEFAULT_CHANNELS = 1; // 1为单声道，2为双声道
	public static final int TIME_PER_FRAME = 20; // 每帧为20毫秒
	public static final int FRAMES_PER_PACKET = 4; // 每4帧PCM一个数据包
	public static final int AUDIODATA_HEADER_SIZE = 64; // 数据头的大小

	public static synchronized int SAMPLES_PER_FRAME(int samplerate) {
		return TIME_PER_FRAME * samplerate / 1000;
	}

	/**
	 * Bytes in one 20 ms frame: at 16000 Hz mono, 2*1*20*16000/1000 = 640.
	 */
	public static synchronized int SIZE_PER_FRAME(int samplerate, int channel) {
		return DEFAULT_PCM_BIT * channel * TIME_PER_FRAME * samplerate / 1000;
	}

	/**
	 * Four frames per packet, so 16000 Hz mono gives 2560 bytes.
	 */
	public static synchronized int SIZE_PER_PACKET(int samplerate, int channel) {
		return channel * FRAMES_PER_PACKET * DEFAULT_PCM_BIT * samplerate * TIME_PER_FRAME / 1000;
	}

	public static synchronized void LoadCodecLibrary() {
		String value = System.getProperty("FenbeVoCodecDllLoadedFlag",
				"false");
		// The flag is set before loading, so a failed load is not retried in this process.
		if (value.equals("false")) {
			System.setProperty("FenbeVoCodecDllLoadedFlag", "true");
			try {
				System.loadLibrary("codec");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	public static int CalcSoundVolume(short[] data, int len) {
		long v=1;	
		for(int i=0; i<len; i++) {
			short sd=(short) Math.max( -32768, Math.min(32767, data[i] ));
			v += sd*sd;
		}
		// RMS becomes dBFS, divided by 96 and shifted by 1, so full scale gives about 1.0; v
		// starts at 1 so the log never sees zero.
		double d=Math.log(Math.sqrt(v/len) / 32768f )*20.0/Math.log(10.0)/96.0+1.0;
		int r=(int)(d*100.0-50.0);
		// Full scale (d=1.0) gives r=50 and returns 100, and d=0.5 returns 0.
		return (r*100)/50;
	}
}
