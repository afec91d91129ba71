/*
 * Holds the server's answer to an invitation, keyed by msgId and chatroomId, with an int success
 * code.
 */
package mobi.normerio.lib.wire.control;

/**
 * The server answers a chatroom invitation.
 */
public class ChatroomInviteAckS extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public int success;
  /**
   * This is not set by the constructor and stays null until assigned.
   */
  public ChatroomState currentState;

  public ChatroomInviteAckS(int msgId, String chatroomId, int success) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.success = success;
  }
}
