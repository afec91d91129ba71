package mobi.normerio.lib.wire.control;

/**
 * The client acknowledges a chatroom invitation.
 */
public class ChatroomInviteAckM extends TiklMessage {
  public int msgId;
  public String chatroomId;

  public ChatroomInviteAckM(int msgId, String chatroomId) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
  }
}
