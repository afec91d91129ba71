package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Delivery acknowledgement of a chat message, sent by its receiver to the sender.
 */
public class ChatMessageAck extends TiklMessage {
  public int msgId;
  public GlobalizedNumber from;
  public GlobalizedNumber to;
}
