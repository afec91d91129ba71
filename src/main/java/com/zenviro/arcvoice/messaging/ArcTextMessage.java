package com.zenviro.arcvoice.messaging;

/**
 * An object representing a text message.
 */
public class ArcTextMessage extends ArcBaseMessage {
  private String text;

  public ArcTextMessage(int msgId, String senderId, String text, String groupId, long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.text = text;
    this.groupId = groupId;
    this.sentTimestamp = sentTimestamp;
  }

  /** Returns the text of the message. */
  public String getText() {
    return text;
  }
}
