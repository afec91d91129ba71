package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A chat message to a chatroom. Optional int fields hold -1 and optional objects null while
 * unset; MsgConverter leaves such fields off the wire.
 */
public class ChatroomChatMessage extends TiklMessage {
  public int msgId;
  public GlobalizedNumber from;
  public String chatroomId;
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
  public ChatMessage.Location location;
  public String liveAvatarUrl;
  public int specialFlag = -1;
  public boolean ignoringUnknownMediaType;
  public boolean isWallPost;
  public String senderDisplayName;
  public int attachedMsgId = -1;
  public boolean resend;
  public DeliveryControl deliveryControl;
}
