package mobi.normerio.lib.wire.control;

/**
 * The server has stored a post.
 */
public class PubSubCreateAckS extends TiklMessage {
  public int msgId;
  public long serverTimestamp;

  public PubSubCreateAckS(int msgId, long serverTimestamp) {
    this.msgId = msgId;
    this.serverTimestamp = serverTimestamp;
  }
}
