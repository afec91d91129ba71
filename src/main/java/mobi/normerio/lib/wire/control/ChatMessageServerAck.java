package mobi.normerio.lib.wire.control;

/**
 * The server has taken a chat message.
 */
public class ChatMessageServerAck extends TiklMessage {
  public int msgId;

  public ChatMessageServerAck(int msgId) {
    this.msgId = msgId;
  }
}
