/*
 * Carries nothing but the msgId of the post to delete.
 */
package mobi.normerio.lib.wire.control;

/**
 * Deletes a post.
 */
public class PubSubDeleteM extends TiklMessage {
  public int msgId;

  public PubSubDeleteM(int msgId) {
    this.msgId = msgId;
  }
}
