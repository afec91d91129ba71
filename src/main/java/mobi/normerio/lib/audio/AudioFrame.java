package mobi.normerio.lib.audio;

/** One recorded 20 ms frame: the PCM samples, their power (0..1) and the iLBC encoding. */
public class AudioFrame {
    public short[] pcmFrame;
    public double recPower;
    public byte[] ilbcFrame;
}
