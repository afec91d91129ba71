package mobi.normerio.lib.wire.control;

/**
 * Whether a chatroom has a call going on.
 */
public class ChatroomSessionStateRespS extends TiklMessage {
  public String chatroomId;
  public boolean inCall;

  public ChatroomSessionStateRespS(String chatroomId, boolean inCall) {
    this.chatroomId = chatroomId;
    this.inCall = inCall;
  }
}
