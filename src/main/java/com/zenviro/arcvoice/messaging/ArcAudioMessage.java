package com.zenviro.arcvoice.messaging;

/**
 * An object representing a voice message, already downloaded to a local file.
 */
public class ArcAudioMessage extends ArcBaseMessage {
  private String localFile;
  private int durationSeconds;

  public ArcAudioMessage(int msgId, String localFile, String senderId, String groupId, int durationSeconds,
      long sentTimestamp) {
    this.msgId = msgId;
    this.senderId = senderId;
    this.localFile = localFile;
    this.groupId = groupId;
    this.durationSeconds = durationSeconds;
    this.sentTimestamp = sentTimestamp;
  }

  /** Returns the path of the downloaded audio file. */
  public String getLocalFile() {
    return localFile;
  }

  /** Returns the length of the recording in seconds, as the sender gave it. */
  public int getDurationSeconds() {
    return durationSeconds;
  }
}
