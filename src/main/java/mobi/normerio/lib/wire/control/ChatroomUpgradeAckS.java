/*
 * Holds the answer to an upgrade: an int success code and, once assigned, the chatroom's state.
 */
package mobi.normerio.lib.wire.control;

/**
 * The server answers a chatroom upgrade.
 */
public class ChatroomUpgradeAckS extends TiklMessage {
  public String chatroomId;
  public int success;
  public ChatroomState currentState;

  public ChatroomUpgradeAckS(String chatroomId, int success) {
    this.chatroomId = chatroomId;
    this.success = success;
  }
}
