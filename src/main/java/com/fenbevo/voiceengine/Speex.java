package com.fenbevo.voiceengine;

/**
 * JNI wrapper of the Speex codec and preprocessor in the native library "codec". A frame is 20 ms
 * at the rate given to open.
 */
public class Speex {
	public native int open(int samplerate, int quality);

	public native void close();

	/** Encodes one frame of samples from rawdata_offset; returns the encoded byte count. */
	public native int encode(short[] rawdata, int rawdata_offset, byte[] encode_data);

	/** Returns the number of decoded samples, or a value below 1 on error. */
	public native int decode(byte[] encode_data, short[] rawdata, int encode_size);

	/** Denoises and levels the samples in place; with VAD on, returns 0 for a silent frame, else 1. */
	public native int preprocess(short[] rawdata, int size);

	public native void setAGC(boolean on, float level);

	public native void setDenoise(boolean on, int noiseSuppressDb);

	public native void setVAD(boolean on);

	/**
	 * Loads the native codec library before any native method can run.
	 */
	public Speex() {
		PublicConstVar.LoadCodecLibrary();
	}
}
