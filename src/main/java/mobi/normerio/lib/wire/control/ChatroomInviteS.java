/*
 * Carries the server's notice of an invitation: the inviter, the invitees and the chatroom, plus
 * the chatroom's state.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server tells of an invitation into a chatroom.
 */
public class ChatroomInviteS extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public GlobalizedNumber from;
  public GlobalizedNumber[] invitee;
  /**
   * The constructor leaves this null until it is assigned.
   */
  public ChatroomState currentState;

  public ChatroomInviteS(int msgId, String chatroomId, GlobalizedNumber from,
      GlobalizedNumber[] invitee) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.from = from;
    this.invitee = invitee;
  }
}
