package mobi.normerio.lib.wire.control;

/**
 * The client acknowledges a missed-call notice.
 */
public class MissedCallAckM extends TiklMessage {
  public int msgId;

  public MissedCallAckM(int msgId) {
    this.msgId = msgId;
  }
}
