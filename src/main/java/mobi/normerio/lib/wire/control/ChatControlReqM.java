package mobi.normerio.lib.wire.control;

/**
 * Sets the mute and block flags of a chat.
 */
public class ChatControlReqM extends TiklMessage {
  public int msgId;
  public ChatControl chatControl;

  public ChatControlReqM(int msgId, ChatControl chatControl) {
    this.msgId = msgId;
    this.chatControl = chatControl;
  }
}
