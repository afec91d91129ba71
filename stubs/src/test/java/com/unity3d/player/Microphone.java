/*
 * The player's microphone, for the start and the tests: Robolectric's AudioRecord hands out
 * silence at once, while a real one blocks until the audio is there. These sources give audio at
 * real-time pace, so a recording of a second holds a second of sound: silence, or a 440 Hz tone.
 */
package com.unity3d.player;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

public final class Microphone {
    private Microphone() {
    }

    /** From now on every AudioRecord hears the tone. */
    public static void speak() {
        listen(8000);
    }

    /** From now on every AudioRecord hears a quiet room. */
    public static void quiet() {
        listen(0);
    }

    private static void listen(final int amplitude) {
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
            private long t;

            private short next() {
                return (short) (amplitude * Math.sin(2 * Math.PI * 440 * t++ / record.getSampleRate()));
            }

            private void pace(int samples) {
                try {
                    Thread.sleep(1000L * samples / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    audio[offset + i] = next();
                }
                pace(size);
                return size;
            }

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = next();
                    audio[offset + i] = (byte) s;
                    audio[offset + i + 1] = (byte) (s >> 8);
                }
                pace(size / 2);
                return size;
            }
        });
    }
}
