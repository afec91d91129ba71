package mobi.normerio.lib.wire.control;

/**
 * Asks for the current state of a chatroom.
 */
public class ChatroomSyncReqM extends TiklMessage {
  public String chatroomId;

  public ChatroomSyncReqM(String chatroomId) {
    this.chatroomId = chatroomId;
  }
}
