package mobi.normerio.lib.wire.control;

/**
 * The client acknowledges a missed chatroom call notice.
 */
public class ChatroomMissedCallAckM extends TiklMessage {
  public int msgId;

  public ChatroomMissedCallAckM(int msgId) {
    this.msgId = msgId;
  }
}
