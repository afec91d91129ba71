package com.zenviro.arcvoice.messaging;

/**
 * An object representing a video message.
 */
public class ArcVideoMessage extends ArcBaseMessage {
  private String videoUrl;
  private String thumbnailUrl;

  /**
   * User-to-user form: groupId keeps its null default, so isGroupMessage() returns false.
   */
  public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String senderId,
      long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.videoUrl = videoUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.sentTimestamp = sentTimestamp;
  }

  /**
   * Group form; passing a null groupId gives the same result as the other constructor.
   */
  public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String senderId, String groupId,
      long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.videoUrl = videoUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.groupId = groupId;
    this.sentTimestamp = sentTimestamp;
  }

  /** Returns the URL of the thumbnail for the video message. */
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  /** Returns the URL of the video for the video message. */
  public String getVideoUrl() {
    return videoUrl;
  }
}
