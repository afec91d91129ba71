package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server invites this client into a chatroom call.
 */
public class ChatroomJoinSessionS extends TiklMessage {
  public int sessionId;
  public GlobalizedNumber requester;
  public String chatroomId;
  public int connectProtocol;
  public String serverHost;
  public int serverPort;
  public DeliveryControl deliveryControl;
}
