/*
 * Carries a member's leave from a chatroom, with the message id, the chatroom and who is leaving.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A member leaves a chatroom.
 */
public class ChatroomLeaveM extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public GlobalizedNumber from;

  public ChatroomLeaveM(int msgId, String chatroomId, GlobalizedNumber from) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.from = from;
  }
}
