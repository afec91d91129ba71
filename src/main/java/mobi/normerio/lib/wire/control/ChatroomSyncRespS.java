/*
 * Holds the answer to a sync request: an int success code and, once assigned, the chatroom's
 * state.
 */
package mobi.normerio.lib.wire.control;

/**
 * Answer to a chatroom sync request.
 */
public class ChatroomSyncRespS extends TiklMessage {
  public String chatroomId;
  public int success;
  public ChatroomState state;

  public ChatroomSyncRespS(String chatroomId, int success) {
    this.chatroomId = chatroomId;
    this.success = success;
  }
}
