package mobi.normerio.lib.audio;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Turns 8 kHz PCM into 16 kHz PCM (16-bit little-endian, mono) by linear interpolation: each input
 * sample is followed by the mean of it and the next one. The last sample of a frame is kept until
 * the next frame comes, so frames join smoothly.
 */
public class Resampler {
    private short last;
    private boolean started;

    public void Write8kTo16kFile(short[] pcm8k, BufferedOutputStream out) throws IOException {
        byte[] buf = new byte[pcm8k.length * 4];
        int p = 0;
        for (short s : pcm8k) {
            if (started) {
                p = put(buf, p, last);
                p = put(buf, p, (short) ((last + s) >> 1));
            }
            last = s;
            started = true;
        }
        out.write(buf, 0, p);
    }

    private static int put(byte[] buf, int p, short s) {
        buf[p] = (byte) s;
        buf[p + 1] = (byte) (s >> 8);
        return p + 2;
    }
}
