package mobi.normerio.lib.wire.control;

/**
 * The client acknowledges a leave notice.
 */
public class ChatroomLeaveAckM extends TiklMessage {
  public int msgId;
  public String chatroomId;

  public ChatroomLeaveAckM(int msgId, String chatroomId) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
  }
}
