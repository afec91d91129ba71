package mobi.normerio.lib.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

import mobi.normerio.lib.phone.PlatformUtils;

/** The sample rate the device's sound card runs at natively. */
public class ModelToSample {
    public static int getNativeSampleRate() {
        if (PlatformUtils.modelSamplesAt48K()) {
            return 48000;
        }
        return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
    }
}
