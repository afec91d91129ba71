package mobi.normerio.lib.wire.control;

/**
 * Names a chat: a user id or a chatroom id.
 */
public class ChatKeyPair {
  public String chatKey;
  public boolean isChatroom;

  public ChatKeyPair(String chatKey, boolean isChatroom) {
    this.chatKey = chatKey;
    this.isChatroom = isChatroom;
  }
}
