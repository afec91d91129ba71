package com.zenviro.arcvoice.messaging;

/**
 * An object representing a transparent message: a body (JSON) that the SDK passes on unchanged.
 */
public class ArcTransparentMessage extends ArcBaseMessage {
  private String json;

  public ArcTransparentMessage(int msgId, String senderId, String json, String groupId, long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.json = json;
    this.groupId = groupId;
    this.sentTimestamp = sentTimestamp;
  }

  /** Returns the body of the message. */
  public String getJson() {
    return json;
  }
}
