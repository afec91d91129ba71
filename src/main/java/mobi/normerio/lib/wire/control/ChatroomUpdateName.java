/*
 * Carries a chatroom id together with its new name.
 */
package mobi.normerio.lib.wire.control;

/**
 * Renames a chatroom.
 */
public class ChatroomUpdateName extends TiklMessage {
  public String chatroomId;
  public String name;

  public ChatroomUpdateName(String chatroomId, String name) {
    this.chatroomId = chatroomId;
    this.name = name;
  }
}
