/*
 * The player speaking into the microphone, for the tests: Robolectric's AudioRecord hands out
 * silence at once, while a real one blocks until the audio is there. This source gives a 440 Hz
 * tone at real-time pace, so a recording of a second holds a second of sound.
 */
package com.unity3d.player;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

public final class Microphone {
    private Microphone() {
    }

    /** From now on every AudioRecord hears the tone. */
    public static void speak() {
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
            private long t;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    audio[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / record.getSampleRate()));
                }
                try {
                    Thread.sleep(1000L * size / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }
}
