package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Like JoinSessionS, with a hash of the group instead of its members.
 */
public class JoinSessionHash extends TiklMessage {
  public int sessionId;
  public GlobalizedNumber requester;
  public String groupHash;
  public int connectProtocol;
  public String serverHost;
  public int serverPort;
}
