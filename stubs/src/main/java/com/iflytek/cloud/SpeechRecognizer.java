/*
 * Stand-in for the iFlytek speech recognizer. The cloud recognition can't be had here: it takes
 * the audio (from the microphone, or from writeAudio when audio_source is "-1"), saves it to
 * asr_audio_path as the SDK does, and answers as the cloud would for audio it cannot transcribe:
 * error 10118 (no speech) for silence, else one final result with no words.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SILENCE = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;
    private volatile boolean listening;
    private Thread recorder;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onInit(SpeechUtility.getUtility() == null ? 21001 : 0);
                }
            }
        });
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        audio.reset();
        listening = true;
        // onBeginOfSpeech is called at once on the calling thread, and onVolumeChanged is never
        // called, unlike the iFlytek SDK, which reports the volume while it records.
        listener.onBeginOfSpeech();
        if (!"-1".equals(parameters.get("audio_source"))) {
            recorder = new Thread(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            });
            recorder.start();
        }
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        synchronized (audio) {
            audio.write(buffer, offset, length);
        }
        return 0;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        try {
            if (recorder != null) {
                recorder.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder = null;
        final byte[] pcm;
        synchronized (audio) {
            pcm = audio.toByteArray();
        }
        String path = parameters.get("asr_audio_path");
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(pcm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final RecognizerListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.onEndOfSpeech();
                if (peak(pcm) < SILENCE) {
                    current.onError(new SpeechError(10118, "No speech was heard"));
                } else {
                    // The result never holds words, whatever was said, where the SDK gives the
                    // cloud's transcription.
                    current.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
                }
            }
        });
    }

    private void record() {
        int rate = Integer.parseInt(parameters.containsKey("sample_rate") ? parameters.get("sample_rate") : "16000");
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 640);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        byte[] buffer = new byte[size];
        record.startRecording();
        // Recording goes on until stopListening; the iFlytek SDK also ends by itself after the
        // trailing silence set by vad_eos.
        while (listening) {
            int read = record.read(buffer, 0, buffer.length);
            if (read > 0) {
                writeAudio(buffer, 0, read);
            }
        }
        record.stop();
        record.release();
    }

    /** The loudest 16-bit little-endian sample. */
    private static int peak(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return peak;
    }
}
