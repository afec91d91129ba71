/*
 * Pairs a msgId with a list of PubSubMessage posts; the list is stored by reference, not copied.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Posts answering a PubSubReqM.
 */
public class PubSubRespS extends TiklMessage {
  public int msgId;
  public List<PubSubMessage> posts;

  public PubSubRespS(int msgId, List<PubSubMessage> posts) {
    this.msgId = msgId;
    this.posts = posts;
  }
}
