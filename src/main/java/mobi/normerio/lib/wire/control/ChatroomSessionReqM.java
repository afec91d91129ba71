package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks the server for a voice session in a chatroom.
 */
public class ChatroomSessionReqM extends TiklMessage {
  public GlobalizedNumber Source;
  public String chatroomId;
  public DeliveryControl deliveryControl;

  public ChatroomSessionReqM(GlobalizedNumber Source, String chatroomId) {
    this.Source = Source;
    this.chatroomId = chatroomId;
  }
}
