/*
 * Carries the server's notice of a missed chatroom call: the message id, the voice session id, the
 * chatroom, and the from and to numbers, all set by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server tells of a missed chatroom call.
 */
public class ChatroomMissedCallS extends TiklMessage {
  public int msgId;
  public int sessionId;
  public String chatroomId;
  public GlobalizedNumber from;
  public GlobalizedNumber to;

  public ChatroomMissedCallS(int msgId, int sessionId, String chatroomId, GlobalizedNumber from,
      GlobalizedNumber to) {
    this.msgId = msgId;
    this.sessionId = sessionId;
    this.chatroomId = chatroomId;
    this.from = from;
    this.to = to;
  }
}
