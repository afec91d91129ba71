package mobi.normerio.lib.wire.data;

/**
 * UDP frame carrying a P2P control message (TiklMessages.P2PControl) between peers.
 */
public class P2PControlFrame extends MediaFrame {

  public P2PControlFrame(int id, byte[] payload) {
    super(id, FrameType.P2P_CONTROL_INFO, (short) 0, payload, 0, (short) payload.length);
  }

  @Override
  public FrameType getFrameType() {
    return FrameType.P2P_CONTROL_INFO;
  }
}
