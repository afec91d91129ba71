package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

/**
 * The flags of the chats asked for, and the chat keys the server could not answer.
 */
public class ChatControlStatusRespS extends TiklMessage {
  public int msgId;
  public List<ChatControl> chatControls = new ArrayList<ChatControl>();
  public List<String> failedChatKeys = new ArrayList<String>();

  public ChatControlStatusRespS(int msgId) {
    this.msgId = msgId;
  }
}
