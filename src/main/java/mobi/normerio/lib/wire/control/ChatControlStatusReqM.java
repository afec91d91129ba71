package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Asks for the mute and block flags of chats.
 */
public class ChatControlStatusReqM extends TiklMessage {
  public int msgId;
  public List<ChatKeyPair> chatKeyPairs;

  public ChatControlStatusReqM(int msgId, List<ChatKeyPair> chatKeyPairs) {
    this.msgId = msgId;
    this.chatKeyPairs = chatKeyPairs;
  }
}
