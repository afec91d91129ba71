/*
 * Stand-in for the native voice codec library "codec" (libcodec.so), which
 * com.fenbevo.voiceengine.Silk and Speex load. Both codecs are an adaptive differential PCM
 * coder here: a frame of 16-bit samples becomes one self-contained packet
 *   [bits][step index][first sample LE16][sample count LE16][codes of the other samples]
 * with 4, 3 or 2 bits a sample, the most that keeps the packet within 256 bytes (the reader's
 * limit). Speex also has the small preprocessor its callers switch: noise gate, level control and
 * voice activity.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define HDR 6
#define MAXPKT 256

static int steps[89];

static void init_steps(void) {
	int s = 7;
	if (steps[0]) return;
	for (int i = 0; i < 89; i++) {
		steps[i] = s;
		s = s * 11 / 10 > s ? s * 11 / 10 : s + 1;
		if (s > 32767) s = 32767;
	}
}

static int packet_len(int n, int bits) { return HDR + ((n - 1) * bits + 7) / 8; }

/* One step of the coder, shared by both sides so the encoder tracks what the decoder rebuilds. */
static void rebuild(int code, int bits, int *pred, int *idx) {
	int half = 1 << (bits - 1), m = code & (half - 1);
	int delta = ((2 * m + 1) * steps[*idx]) >> (bits - 1);
	*pred += (code & half) ? -delta : delta;
	if (*pred > 32767) *pred = 32767;
	if (*pred < -32768) *pred = -32768;
	*idx += m < half / 2 ? -1 : 2 * (m - half / 2 + 1);
	if (*idx < 0) *idx = 0;
	if (*idx > 88) *idx = 88;
}

static int encode_frame(const jshort *x, int n, unsigned char *out, int cap, int maxbits) {
	int bits = maxbits, len, pred = x[0], idx = 0, pos = 0;
	long sum = 0;
	if (n < 1 || n > 65535) return -1;
	while (bits > 2 && packet_len(n, bits) > cap) bits--;
	len = packet_len(n, bits);
	if (len > cap) return -1;
	init_steps();
	for (int i = 1; i < n; i++) sum += abs(x[i] - x[i - 1]);
	while (n > 1 && idx < 88 && steps[idx] < sum / (n - 1)) idx++;
	memset(out, 0, len);
	out[0] = bits; out[1] = idx;
	out[2] = x[0] & 0xff; out[3] = (x[0] >> 8) & 0xff;
	out[4] = n & 0xff; out[5] = n >> 8;
	for (int i = 1; i < n; i++, pos += bits) {
		int d = x[i] - pred, half = 1 << (bits - 1);
		int m = (abs(d) << (bits - 2)) / steps[idx];
		int code = (m > half - 1 ? half - 1 : m) | (d < 0 ? half : 0);
		for (int k = 0; k < bits; k++)
			if (code >> k & 1) out[HDR + (pos + k) / 8] |= 1 << ((pos + k) % 8);
		rebuild(code, bits, &pred, &idx);
	}
	return len;
}

static int decode_frame(const unsigned char *in, int len, jshort *out, int cap) {
	int bits, idx, pred, n, pos = 0;
	if (len < HDR) return -1;
	bits = in[0]; idx = in[1];
	pred = (jshort)(in[2] | in[3] << 8);
	n = in[4] | in[5] << 8;
	if (bits < 2 || bits > 4 || idx > 88 || n < 1 || n > cap || packet_len(n, bits) != len) return -1;
	init_steps();
	out[0] = pred;
	for (int i = 1; i < n; i++, pos += bits) {
		int code = 0;
		for (int k = 0; k < bits; k++)
			code |= (in[HDR + (pos + k) / 8] >> ((pos + k) % 8) & 1) << k;
		rebuild(code, bits, &pred, &idx);
		out[i] = pred;
	}
	return n;
}

/* Checks the Java arrays and runs the coder on their elements. */
static jint encode_array(JNIEnv *env, jshortArray raw, jint off, jint n, jbyteArray enc, int maxbits) {
	jint cap, len;
	jshort *x;
	jbyte *out;
	if (!raw || !enc || off < 0 || n < 1 || off + n > (*env)->GetArrayLength(env, raw)) return -1;
	cap = (*env)->GetArrayLength(env, enc);
	if (cap > MAXPKT) cap = MAXPKT;
	x = (*env)->GetShortArrayElements(env, raw, NULL);
	out = (*env)->GetByteArrayElements(env, enc, NULL);
	len = encode_frame(x + off, n, (unsigned char *)out, cap, maxbits);
	(*env)->ReleaseByteArrayElements(env, enc, out, 0);
	(*env)->ReleaseShortArrayElements(env, raw, x, JNI_ABORT);
	return len;
}

static jint decode_array(JNIEnv *env, jbyteArray enc, jshortArray raw, jint len) {
	jint n;
	jbyte *in;
	jshort *out;
	if (!enc || !raw || len < 1 || len > (*env)->GetArrayLength(env, enc)) return -1;
	in = (*env)->GetByteArrayElements(env, enc, NULL);
	out = (*env)->GetShortArrayElements(env, raw, NULL);
	n = decode_frame((unsigned char *)in, len, out, (*env)->GetArrayLength(env, raw));
	(*env)->ReleaseShortArrayElements(env, raw, out, n > 0 ? 0 : JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, enc, in, JNI_ABORT);
	return n;
}

static int valid_rate(jint rate) { return rate >= 8000 && rate <= 48000 && rate % 50 == 0; }

/* Silk: open(samplerate, bitrate, complexity) as the callers pass it; encode's last argument is the
 * sample count and decode's the encoded length, as the callers pass them. */
JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_open(JNIEnv *env, jobject o, jint rate, jint bitrate, jint complexity) {
	return valid_rate(rate) && bitrate > 0 && complexity >= 0 ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Silk_close(JNIEnv *env, jobject o) {}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_encode(JNIEnv *env, jobject o, jshortArray raw, jint off, jbyteArray enc, jint n) {
	return encode_array(env, raw, off, n, enc, 4);
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_decode(JNIEnv *env, jobject o, jbyteArray enc, jshortArray raw, jint len) {
	return decode_array(env, enc, raw, len);
}

/* Speex: one codec state per library, as the wrapper has no handle. */
static struct {
	int frame, maxbits, denoise, noise_db, agc, vad;
	float level, floor;
} spx;

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_open(JNIEnv *env, jobject o, jint rate, jint quality) {
	if (!valid_rate(rate) || quality < 0 || quality > 10) return -1;
	memset(&spx, 0, sizeof spx);
	spx.frame = rate / 50;
	spx.maxbits = quality >= 4 ? 4 : quality >= 2 ? 3 : 2;
	return 0;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_close(JNIEnv *env, jobject o) { spx.frame = 0; }

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_encode(JNIEnv *env, jobject o, jshortArray raw, jint off, jbyteArray enc) {
	return spx.frame ? encode_array(env, raw, off, spx.frame, enc, spx.maxbits) : -1;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_decode(JNIEnv *env, jobject o, jbyteArray enc, jshortArray raw, jint len) {
	return decode_array(env, enc, raw, len);
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setAGC(JNIEnv *env, jobject o, jboolean on, jfloat level) {
	spx.agc = on; spx.level = level;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setDenoise(JNIEnv *env, jobject o, jboolean on, jint db) {
	spx.denoise = on; spx.noise_db = db;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setVAD(JNIEnv *env, jobject o, jboolean on) { spx.vad = on; }

/* Tracks the noise floor (quick to fall, slow to rise); a frame well above it is speech. Noise is
 * turned down by the denoise dB, speech is brought towards the AGC level. */
JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_preprocess(JNIEnv *env, jobject o, jshortArray raw, jint size) {
	double sum = 0, gain = 1;
	float rms;
	int speech;
	jshort *x;
	if (!raw || size < 1 || size > (*env)->GetArrayLength(env, raw)) return -1;
	x = (*env)->GetShortArrayElements(env, raw, NULL);
	for (int i = 0; i < size; i++) sum += (double)x[i] * x[i];
	rms = (float)sqrt(sum / size);
	spx.floor = spx.floor == 0 || rms < spx.floor ? rms : spx.floor * 1.05f;
	speech = rms > 4 * spx.floor + 100;
	if (!speech && spx.denoise) gain = pow(10, spx.noise_db / 20.0);
	if (speech && spx.agc && spx.level > 0) gain = fmin(10, fmax(0.1, spx.level / rms));
	for (int i = 0; gain != 1 && i < size; i++) {
		double v = x[i] * gain;
		x[i] = (jshort)(v > 32767 ? 32767 : v < -32768 ? -32768 : v);
	}
	(*env)->ReleaseShortArrayElements(env, raw, x, 0);
	return spx.vad ? speech : 1;
}
