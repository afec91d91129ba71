/*
 * Carries the server's notice that a member left, with the chatroom's current state; unlike the
 * invite notices, the constructor sets every field.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server tells that a member left a chatroom.
 */
public class ChatroomLeaveS extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public GlobalizedNumber from;
  public ChatroomState currentState;

  public ChatroomLeaveS(int msgId, String chatroomId, GlobalizedNumber from,
      ChatroomState currentState) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.from = from;
    this.currentState = currentState;
  }
}
