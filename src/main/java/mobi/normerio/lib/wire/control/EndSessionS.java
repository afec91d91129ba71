package mobi.normerio.lib.wire.control;

/**
 * The server ends a voice session.
 */
public class EndSessionS extends TiklMessage {
  private int sessionId_;

  public EndSessionS(int sessionId) {
    sessionId_ = sessionId;
  }

  public int getSessionId() {
    return sessionId_;
  }
}
