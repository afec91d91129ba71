package mobi.normerio.lib.wire.data;

/**
 * UDP frame carrying a session-control message between the client and the media server; the
 * payload is the codebook-decorated protobuf (DataPlaneDataDecorator).
 */
public class SessionControlFrame extends MediaFrame {

  public SessionControlFrame(int sessionId, byte[] payload) {
    super(sessionId, FrameType.CONTROL_SESSION_INFO, (short) 0, payload, 0, (short) payload.length);
  }

  @Override
  public FrameType getFrameType() {
    return FrameType.CONTROL_SESSION_INFO;
  }
}
