/*
 * Names who is typing in which chatroom; the constructor sets both fields.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A user is typing in a chatroom.
 */
public class ChatroomTypingIndicator extends TiklMessage {
  public GlobalizedNumber from;
  public String chatroomId;

  public ChatroomTypingIndicator(GlobalizedNumber from, String chatroomId) {
    this.from = from;
    this.chatroomId = chatroomId;
  }
}
