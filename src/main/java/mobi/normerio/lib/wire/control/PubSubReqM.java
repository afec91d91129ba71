package mobi.normerio.lib.wire.control;

import java.util.List;
import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks for up to numOfPosts posts of the followed users; a serverTimestamp of 0 means none.
 */
public class PubSubReqM extends TiklMessage {
  public int msgId;
  public List<GlobalizedNumber> following;
  public int numOfPosts;
  public long serverTimestamp;

  public PubSubReqM(int msgId, List<GlobalizedNumber> following, int numOfPosts) {
    this.msgId = msgId;
    this.following = following;
    this.numOfPosts = numOfPosts;
  }
}
