/*
 * Stand-in for the voice library "talkraytwo" (libtalkraytwo.so) that mobi.normerio loads: the
 * iLBC coder (IlbcCodec), the full-duplex audio engine (NativeAudio) and the echo canceller
 * (EchoCancel). Only the natives the Java code calls.
 *
 * - Coder: one 20 ms frame of 8 kHz PCM (160 samples) in a 38-byte frame, as iLBC's frame size:
 *   the samples are halved to 80 by averaging pairs and coded with 3-bit ADPCM (a 3-byte header of
 *   start value and step index, then 80 codes in 30 bytes); decoding undoes it and interpolates
 *   back to 160. Each frame stands alone, so a lost UDP frame loses nothing else. The engine's
 *   "Opus" frames use 4-bit ADPCM on all 160 samples (83 bytes).
 * - Engine: a sound card without a microphone. Capture gives one frame of silence every 20 ms
 *   of real time (so the sender is paced as by a real card) and codes it; received frames are
 *   decoded into a jitter buffer by sequence number, and frames older than the last one played
 *   are dropped.
 * - Echo canceller: an NLMS filter that removes the echo of the far-end audio (set with
 *   setIncomingAudio) from the microphone frame, then a voice-activity decision on what is left.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FRAME 160
#define ILBC_BYTES 38
#define WIDE_BYTES 83

static const int steps[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73,
    80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494,
    544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499,
    2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
    12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
static const int adjust3[4] = {-1, -1, 2, 4};
static const int adjust4[8] = {-1, -1, -1, -1, 2, 4, 6, 8};

static short clamp16(int v) { return (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v); }
static int clampIndex(int i) { return i < 0 ? 0 : i > 88 ? 88 : i; }

/* One ADPCM step with `bits` bits per code (3 or 4): returns the code and updates pred/index. */
static int adpcmEncodeSample(int sample, int *pred, int *index, int bits) {
    int step = steps[*index], diff = sample - *pred, code = 0, mag = bits - 1;
    if (diff < 0) { code = 1 << mag; diff = -diff; }
    int vpdiff = step >> mag;
    for (int b = mag - 1; b >= 0; b--) {
        if (diff >= step) { code |= 1 << b; diff -= step; vpdiff += step; }
        step >>= 1;
    }
    *pred = clamp16(code & (1 << mag) ? *pred - vpdiff : *pred + vpdiff);
    *index = clampIndex(*index + (bits == 3 ? adjust3[code & 3] : adjust4[code & 7]));
    return code;
}

static int adpcmDecodeSample(int code, int *pred, int *index, int bits) {
    int step = steps[*index], mag = bits - 1, vpdiff = step >> mag;
    for (int b = mag - 1; b >= 0; b--) {
        if (code & (1 << b)) vpdiff += step;
        step >>= 1;
    }
    *pred = clamp16(code & (1 << mag) ? *pred - vpdiff : *pred + vpdiff);
    *index = clampIndex(*index + (bits == 3 ? adjust3[code & 3] : adjust4[code & 7]));
    return *pred;
}

/* Codes n samples at `bits` bits each after a header (start value, step index); returns bytes. */
static int adpcmEncode(const short *in, int n, unsigned char *out, int bits) {
    long sum = 0;
    for (int i = 1; i < n; i++) sum += labs((long) in[i] - in[i - 1]);
    int avg = n > 1 ? (int) (sum / (n - 1)) : 0, index = 0, pred = in[0];
    while (index < 88 && steps[index] < avg) index++;
    out[0] = (unsigned char) (pred >> 8);
    out[1] = (unsigned char) pred;
    out[2] = (unsigned char) index;
    int len = 3 + (n * bits + 7) / 8;
    memset(out + 3, 0, len - 3);
    for (int i = 0; i < n; i++) {
        int code = adpcmEncodeSample(in[i], &pred, &index, bits), bit = i * bits;
        for (int b = 0; b < bits; b++, bit++)
            if (code & (1 << b)) out[3 + bit / 8] |= (unsigned char) (1 << (bit % 8));
    }
    return len;
}

static void adpcmDecode(const unsigned char *in, int n, short *out, int bits) {
    int pred = (short) ((in[0] << 8) | in[1]), index = clampIndex(in[2]);
    for (int i = 0, bit = 0; i < n; i++) {
        int code = 0;
        for (int b = 0; b < bits; b++, bit++)
            if (in[3 + bit / 8] & (1 << (bit % 8))) code |= 1 << b;
        out[i] = (short) adpcmDecodeSample(code, &pred, &index, bits);
    }
}

/* 160 samples -> 38 bytes */
static int ilbcEncode(const short *pcm, int n, unsigned char *out) {
    short half[FRAME / 2];
    for (int i = 0; i < FRAME / 2; i++) {
        int a = 2 * i < n ? pcm[2 * i] : 0, b = 2 * i + 1 < n ? pcm[2 * i + 1] : a;
        half[i] = (short) ((a + b) / 2);
    }
    memset(out, 0, ILBC_BYTES);
    adpcmEncode(half, FRAME / 2, out, 3);
    return ILBC_BYTES;
}

/* 38 bytes -> 160 samples */
static void ilbcDecode(const unsigned char *in, short *pcm) {
    short half[FRAME / 2];
    adpcmDecode(in, FRAME / 2, half, 3);
    for (int i = 0; i < FRAME / 2; i++) {
        int next = i + 1 < FRAME / 2 ? half[i + 1] : half[i];
        pcm[2 * i] = half[i];
        pcm[2 * i + 1] = (short) ((half[i] + next) / 2);
    }
}

/* ---- IlbcCodec ---- */
static int ilbcMode = 0;

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_open(JNIEnv *env, jclass cls, jint mode) {
    if (mode != 20) return -1; /* only 20 ms frames */
    ilbcMode = mode;
    return 0;
}

/* (pcm, mode, out, number of samples): callers pass the sample count as the last argument */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_encode(JNIEnv *env, jclass cls, jshortArray pcm,
        jint mode, jbyteArray out, jint samples) {
    if (!ilbcMode || (*env)->GetArrayLength(env, out) < ILBC_BYTES) return -1;
    int n = (*env)->GetArrayLength(env, pcm);
    if (samples < n) n = samples;
    if (n > FRAME) n = FRAME;
    if (n <= 0) return -1;
    short in[FRAME];
    unsigned char enc[ILBC_BYTES];
    (*env)->GetShortArrayRegion(env, pcm, 0, n, in);
    ilbcEncode(in, n, enc);
    (*env)->SetByteArrayRegion(env, out, 0, ILBC_BYTES, (jbyte *) enc);
    return ILBC_BYTES;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_decode(JNIEnv *env, jclass cls, jbyteArray in,
        jshortArray pcm, jint mode) {
    if (!ilbcMode || (*env)->GetArrayLength(env, in) < ILBC_BYTES) return -1;
    unsigned char enc[ILBC_BYTES];
    short out[FRAME];
    (*env)->GetByteArrayRegion(env, in, 0, ILBC_BYTES, (jbyte *) enc);
    ilbcDecode(enc, out);
    int n = (*env)->GetArrayLength(env, pcm);
    if (n > FRAME) n = FRAME;
    (*env)->SetShortArrayRegion(env, pcm, 0, n, out);
    return n;
}

/* ---- NativeAudio ---- */
#define JB_SLOTS 16
static struct {
    int open, sampleRate, ecVersion, latencyMs, opusBitrate, routing, lastPlayedSeq;
    long long startNs, captured;
    struct { int seq, filled; short pcm[FRAME]; } jb[JB_SLOTS];
} engine;

static long long nowNs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Waits for the next 20 ms of capture and returns it (silence: there is no microphone). */
static void captureFrame(short *pcm) {
    long long due = engine.startNs + (engine.captured + 1) * 20000000LL, wait = due - nowNs();
    if (wait > 0) {
        struct timespec ts = {(time_t) (wait / 1000000000LL), (long) (wait % 1000000000LL)};
        nanosleep(&ts, NULL);
    }
    engine.captured++;
    memset(pcm, 0, FRAME * sizeof(short));
}

/*
 * Puts a decoded frame in the jitter buffer, which holds the last JB_SLOTS frames by sequence
 * number; a frame older than that window is late and dropped (0). Sequences restart at 0 after
 * 32767, which resets the window.
 */
static int playFrame(const short *pcm, int seq) {
    if (seq < engine.lastPlayedSeq - 16384) engine.lastPlayedSeq = -1;
    if (seq <= engine.lastPlayedSeq) return 0;
    if (seq - JB_SLOTS > engine.lastPlayedSeq) engine.lastPlayedSeq = seq - JB_SLOTS;
    int s = seq % JB_SLOTS;
    engine.jb[s].seq = seq;
    engine.jb[s].filled = 1;
    memcpy(engine.jb[s].pcm, pcm, sizeof engine.jb[s].pcm);
    return FRAME;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_open(JNIEnv *env, jobject self, jint ecVersion,
        jint agc, jint ns, jint sampleRate) {
    int latency = engine.latencyMs, bitrate = engine.opusBitrate;
    memset(&engine, 0, sizeof engine);
    engine.latencyMs = latency;
    engine.opusBitrate = bitrate;
    engine.ecVersion = ecVersion;
    engine.sampleRate = sampleRate;
    engine.lastPlayedSeq = -1;
    engine.startNs = nowNs();
    engine.open = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_close(JNIEnv *env, jobject self, jint mode) {
    engine.open = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setLatencyOffset(JNIEnv *env, jobject self, jshort ms) {
    engine.latencyMs = ms;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setOpusBitrate(JNIEnv *env, jobject self, jint bitrate) {
    engine.opusBitrate = bitrate;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setMobileConfig(JNIEnv *env, jobject self,
        jshort mode, jshort cng, jint delay) {
    if (mode < 0 || mode > 4) return -1;
    engine.routing = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readIlbcFrame(JNIEnv *env, jobject self, jbyteArray out) {
    if (!engine.open || (*env)->GetArrayLength(env, out) < ILBC_BYTES) return -1;
    short pcm[FRAME];
    unsigned char enc[ILBC_BYTES];
    captureFrame(pcm);
    ilbcEncode(pcm, FRAME, enc);
    (*env)->SetByteArrayRegion(env, out, 0, ILBC_BYTES, (jbyte *) enc);
    return ILBC_BYTES;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readOpusFrame(JNIEnv *env, jobject self, jbyteArray out) {
    if (!engine.open || (*env)->GetArrayLength(env, out) < WIDE_BYTES) return -1;
    short pcm[FRAME];
    unsigned char enc[WIDE_BYTES];
    captureFrame(pcm);
    int len = adpcmEncode(pcm, FRAME, enc, 4);
    (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) enc);
    return len;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeIlbcFrameWithSeq(JNIEnv *env, jobject self,
        jbyteArray frame, jshort len, jint seq) {
    if (!engine.open || len != ILBC_BYTES || (*env)->GetArrayLength(env, frame) < ILBC_BYTES) return -1;
    unsigned char enc[ILBC_BYTES];
    short pcm[FRAME];
    (*env)->GetByteArrayRegion(env, frame, 0, ILBC_BYTES, (jbyte *) enc);
    ilbcDecode(enc, pcm);
    return playFrame(pcm, seq);
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeOpusFrameWithSeq(JNIEnv *env, jobject self,
        jbyteArray frame, jshort len, jint seq) {
    if (!engine.open || len != WIDE_BYTES || (*env)->GetArrayLength(env, frame) < WIDE_BYTES) return -1;
    unsigned char enc[WIDE_BYTES];
    short pcm[FRAME];
    (*env)->GetByteArrayRegion(env, frame, 0, WIDE_BYTES, (jbyte *) enc);
    adpcmDecode(enc, FRAME, pcm, 4);
    return playFrame(pcm, seq);
}

/* ---- EchoCancel ---- */
#define TAPS 32
#define FAR_LEN 4096 /* 512 ms of far-end history at 8 kHz */
static struct {
    int open, nsMode, agcMode, vadMode, routing;
    long long farWritten;
    short far[FAR_LEN];
    double w[TAPS];
} ec;

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_open(JNIEnv *env, jobject self, jint ns, jint agc, jint vad) {
    memset(&ec, 0, sizeof ec);
    ec.nsMode = ns;
    ec.agcMode = agc;
    ec.vadMode = vad;
    ec.routing = 1;
    ec.open = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_mobi_normerio_lib_audio_EchoCancel_close(JNIEnv *env, jobject self) {
    ec.open = 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setMobileConfig(JNIEnv *env, jobject self,
        jshort routing, jshort cng) {
    if (routing < 0 || routing > 4) return -1;
    ec.routing = routing;
    return 0;
}

/* The far-end audio just played: the reference whose echo is removed from the microphone. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setIncomingAudio(JNIEnv *env, jobject self, jshortArray buf) {
    int n = (*env)->GetArrayLength(env, buf);
    jshort *p = (*env)->GetShortArrayElements(env, buf, NULL);
    for (int i = 0; i < n; i++) ec.far[(ec.farWritten + i) % FAR_LEN] = p[i];
    ec.farWritten += n;
    (*env)->ReleaseShortArrayElements(env, buf, p, JNI_ABORT);
    return n;
}

/*
 * (microphone frame, output frame, echo delay in ms, extra delay in ms): the callers pass the
 * delay where the Java declaration names a length; the frame is the whole microphone array.
 * Returns 1 when voice remains after cancelling (or VAD is off), 0 when not, -1 on error.
 */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_echoCancelOutgoingAudio(JNIEnv *env, jobject self,
        jshortArray micArr, jshortArray outArr, jshort delayMs, jint extraDelayMs) {
    if (!ec.open) return -1;
    int n = (*env)->GetArrayLength(env, micArr);
    if ((*env)->GetArrayLength(env, outArr) < n) n = (*env)->GetArrayLength(env, outArr);
    if (n <= 0 || n > FAR_LEN / 2) return -1;
    int delay = (delayMs + extraDelayMs) * 8;
    if (delay < 0 || delay > FAR_LEN - n - TAPS) delay = 0;
    short *mic = malloc(n * sizeof(short)), *out = malloc(n * sizeof(short));
    (*env)->GetShortArrayRegion(env, micArr, 0, n, mic);
    double mu = ec.routing >= 3 ? 0.5 : 0.25, energy = 0;
    long long base = ec.farWritten - n - delay;
    for (int i = 0; i < n; i++) {
        double y = 0, norm = 1.0, x[TAPS];
        for (int k = 0; k < TAPS; k++) {
            long long j = base + i - k;
            x[k] = j >= 0 && j < ec.farWritten ? ec.far[j % FAR_LEN] : 0;
            y += ec.w[k] * x[k];
            norm += x[k] * x[k];
        }
        double e = mic[i] - y;
        for (int k = 0; k < TAPS; k++) ec.w[k] += mu * e * x[k] / norm;
        out[i] = clamp16((int) lrint(e));
        energy += e * e;
    }
    double rms = sqrt(energy / n);
    if (ec.nsMode && rms < 64) memset(out, 0, n * sizeof(short)); /* noise gate */
    (*env)->SetShortArrayRegion(env, outArr, 0, n, out);
    free(mic);
    free(out);
    return !ec.vadMode || rms >= 256 ? 1 : 0;
}
