/*
 * A wall post whose constructor sets only the id, the sender and the display name; every other
 * field keeps its default until assigned, so likes and serverTimestamp read zero, and location and
 * all six body fields read null.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A wall post; one or more of the body fields is set.
 */
public class PubSubMessage extends TiklMessage {
  public int msgId;
  public GlobalizedNumber from;
  public String senderDisplayName;
  public int likes;
  public long serverTimestamp;
  public Location location;
  public PubSubText textPost;
  public PubSubPhoto photoPost;
  public PubSubAlbum albumPost;
  public PubSubWebLink webLinkPost;
  public PubSubVoice voicePost;
  public PubSubVideo videoPost;

  public PubSubMessage(int msgId, GlobalizedNumber from, String senderDisplayName) {
    this.msgId = msgId;
    this.from = from;
    this.senderDisplayName = senderDisplayName;
  }
}
