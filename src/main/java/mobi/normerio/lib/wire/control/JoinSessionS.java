package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server invites this client into a user call.
 */
public class JoinSessionS extends TiklMessage {
  public int sessionId;
  public GlobalizedNumber requester;
  public GlobalizedNumber[] groupList;
  public int connectProtocol;
  public String serverHost;
  public int serverPort;
}
