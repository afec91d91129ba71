package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A chat message to one or more users. Optional int fields hold -1 and optional objects null
 * while unset; MsgConverter leaves such fields off the wire.
 */
public class ChatMessage extends TiklMessage {
  public int msgId;
  public GlobalizedNumber from;
  public GlobalizedNumber[] to;
  public String message;
  public int mediaType = -1;
  public String url;
  public String previewUrl;
  public String browserUrl;
  public String browserPreviewUrl;
  public int length = -1;
  public int previewSize = -1;
  public int attachmentSize = -1;
  public String previewExt;
  public String attachmentExt;
  public Location location;
  public String liveAvatarUrl;
  public int specialFlag = -1;
  public boolean ignoringUnknownMediaType;
  public boolean isWallPost;
  public String senderDisplayName;
  public int attachedMsgId = -1;
  public boolean resend;
  public DeliveryControl deliveryControl;

  /** Where a chat message was sent from. */
  public static class Location {
    public double latitude;
    public double longitude;

    public Location(double latitude, double longitude) {
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }
}
