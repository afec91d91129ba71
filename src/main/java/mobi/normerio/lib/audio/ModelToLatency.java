package mobi.normerio.lib.audio;

/**
 * Output latency offset in ms for the echo canceller, by sound-card rate: the native rates run
 * with short buffers, the resampled 8 kHz path with long ones. ExpCodec overrides it per model.
 */
public class ModelToLatency {
    public static int getMappedLatency(int sampleRate) {
        if (sampleRate == 48000 || sampleRate == 44100) {
            return 100;
        }
        return 250;
    }
}
