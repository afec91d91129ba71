package com.zenviro.arcvoice.messaging;

/**
 * An object representing an image message.
 */
public class ArcImageMessage extends ArcBaseMessage {
  private String imageUrl;
  private String previewUrl;

  public ArcImageMessage(int msgId, String imageUrl, String previewUrl, String senderId, String groupId,
      long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.imageUrl = imageUrl;
    this.previewUrl = previewUrl;
    this.groupId = groupId;
    this.sentTimestamp = sentTimestamp;
  }

  /** Returns the URL of the image. */
  public String getImageUrl() {
    return imageUrl;
  }

  /** Returns the URL of the preview of the image. */
  public String getPreviewUrl() {
    return previewUrl;
  }
}
