/*
 * Maps the integer codec identifiers 1 through 6 to enum constants and back, and setVaule turns a
 * number into its constant.
 */
package com.fenbevo.voiceengine;

public enum EncodeType {
	ACT_SPEEX(1), ACT_CELT(2), ACT_OPUS_MONO(3), ACT_OPUS_STEREO(4), ACT_SILK(5), ACT_VORBIS(6);

	private int value = 1;

	private EncodeType(int value) {
		this.value = value;
	}

	/**
	 * Falls back to ACT_SPEEX for any unmatched value: 5 gives ACT_SILK, but 0 or 7 gives
	 * ACT_SPEEX.
	 */
	public static EncodeType setVaule(int value) {
		EncodeType ret = EncodeType.ACT_SPEEX;
		if (value == ACT_CELT.Value()) {
			ret = EncodeType.ACT_CELT;
		} else if (value == ACT_OPUS_MONO.Value()) {
			ret = EncodeType.ACT_OPUS_MONO;
		} else if (value == ACT_OPUS_STEREO.Value()) {
			ret = EncodeType.ACT_OPUS_STEREO;
		} else if (value == ACT_SILK.Value()) {
			ret = EncodeType.ACT_SILK;
		} else if (value == ACT_VORBIS.Value()) {
			ret = EncodeType.ACT_VORBIS;
		}
		return ret;
	}

	public int Value() {
		return value;
	}
}
