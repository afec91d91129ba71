package mobi.normerio.lib.wire.data;

/** A media frame of any type other than the control frames; the type is read back from its header. */
public class AudioFrame extends MediaFrame {

  public AudioFrame(int sessionId, FrameType type, short seq, byte[] payload, int payloadOffset,
      short payloadLength) {
    super(sessionId, type, seq, payload, payloadOffset, payloadLength);
  }

  @Override
  public FrameType getFrameType() {
    short code = getFrameTypeShort(asRawBytes());
    for (FrameType t : FrameType.values()) {
      if (t.getValue() == code) {
        return t;
      }
    }
    return null;
  }
}
