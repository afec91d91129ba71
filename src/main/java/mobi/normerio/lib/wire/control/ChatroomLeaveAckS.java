/*
 * Holds the server's answer to a leave request, matched by msgId, with an int success code.
 */
package mobi.normerio.lib.wire.control;

/**
 * The server answers a leave request.
 */
public class ChatroomLeaveAckS extends TiklMessage {
  public int msgId;
  public String chatroomId;
  public int success;

  public ChatroomLeaveAckS(int msgId, String chatroomId, int success) {
    this.msgId = msgId;
    this.chatroomId = chatroomId;
    this.success = success;
  }
}
