/*
 * Carries one invitation: the inviting member, the invitees and the chatroom, tagged with a
 * message id.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A member invites users into a chatroom.
 */
public class ChatroomInviteM extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public GlobalizedNumber from;
  public GlobalizedNumber[] invitee;
  /**
   * This is not set by the constructor and stays null until assigned.
   */
  public String name;

  public ChatroomInviteM(int msgId, String chatroomId, GlobalizedNumber from,
      GlobalizedNumber[] invitee) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.from = from;
    this.invitee = invitee;
  }
}
