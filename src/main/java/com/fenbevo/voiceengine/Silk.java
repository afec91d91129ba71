/*
 * Declares the native SILK codec entry points and picks bitrate and complexity from the sample
 * rate. Constructing an instance first loads the native codec library.
 */
package com.fenbevo.voiceengine;

public class Silk {
	public native int open(int decode_samplerate, int encode_samplerate,
			int bitrate);

	public native void close();

	public native int encode(short[] rawdata, int rawdata_offset,
			byte[] encode_data, int encode_offset);

	public native int decode(byte[] encode_data, short[] rawdata, int frameSize);

	public static int GetBitrate(int samplerate) {
		int bitrate = 24000;
		// 16000 Hz gives 12500, other rates below 24000 give 8000, and higher rates give 24000.
		if (samplerate < 24000) {
			bitrate = 8000;
			if (samplerate == 16000) {
				bitrate = 12500;
			}
		}
		return bitrate;
	}

	public static int GetComplexity(int samplerate) {
		if (samplerate == 8000) {
			return 1;
		}
		return 0;
	}

	public Silk() {
		PublicConstVar.LoadCodecLibrary();
	}
}
