/*
 * Carries a msgId and a success flag, both set by its only constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Answer to a post deletion.
 */
public class PubSubDeleteAckS extends TiklMessage {
  public int msgId;
  public boolean success;

  public PubSubDeleteAckS(int msgId, boolean success) {
    this.msgId = msgId;
    this.success = success;
  }
}
