package mobi.normerio.lib.wire.control;

/**
 * Asks whether a chatroom has a call going on.
 */
public class ChatroomSessionStateReqM extends TiklMessage {
  public String chatroomId;

  public ChatroomSessionStateReqM(String chatroomId) {
    this.chatroomId = chatroomId;
  }
}
