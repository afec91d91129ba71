package com.zenviro.arcvoice.messaging;

/**
 * Base class for all message types. Holds a numeric ID, the Id of the sender, and the timestamp of
 * when the message was sent.
 *
 * <p>If the message was sent to a group, the group ID will be non-null.
 */
public abstract class ArcBaseMessage {
  /**
   * Subclass constructors set these fields, and this class exposes only getters for them.
   */
  protected int msgId;
  protected String senderId;
  protected long sentTimestamp;

  // Messages sent to individual users have no group ID; messages sent to groups have one.
  protected String groupId = null;

  /** Returns the private ID of the group the message was sent to, or null if a user-message. */
  public String getGroupId() {
    return groupId;
  }

  /** Returns the ID of this message. */
  public int getMsgId() {
    return msgId;
  }

  /** Returns the private userId of the user that sent the message. */
  public String getSenderId() {
    return senderId;
  }

  /** Returns the timestamp at which the message was sent. */
  public long getSentTimestamp() {
    return sentTimestamp;
  }

  /**
   * Convenience check for whether this is a group message (returns true if so) or user-to-user message (returns false
   * if so).
   */
  public boolean isGroupMessage() {
    return groupId != null;
  }
}
