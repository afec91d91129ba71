package mobi.normerio.lib.wire.control;

/**
 * The server answers a ChatControlReqM with the resulting flags.
 */
public class ChatControlAckS extends TiklMessage {
  public int msgId;
  public ChatControl chatControl;
  public boolean isSuccess;

  public ChatControlAckS(int msgId, ChatControl chatControl, boolean isSuccess) {
    this.msgId = msgId;
    this.chatControl = chatControl;
    this.isSuccess = isSuccess;
  }
}
