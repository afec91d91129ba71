package mobi.normerio.lib.audio;

/**
 * A full-duplex call codec: records and encodes 20 ms frames (iLBC, or Opus where supported) and
 * plays received ones.
 */
public abstract class BaseCodec {
    /** Returns the number of bytes written to encFrame, 0 when no frame is ready. */
    public abstract int getRecordedIlbcFrame(byte[] encFrame);

    public abstract int getRecordedOpusFrame(byte[] encFrame);

    public abstract void playIlbcFrame(byte[] encFrame, int seq);

    /** (frame, length in bytes, sequence number) */
    public abstract void playOpusFrame(byte[] encFrame, int len, int seq);

    public abstract void setSpeakerOn(boolean on);

    public abstract void startFullDuplex();

    public abstract void stopFullDuplex();

    public abstract boolean supportsOpus();
}
