package mobi.normerio.lib.wire.control;

/**
 * Answer to a session request: the UDP media server of the session, or the peers the server does
 * not know.
 */
public class SessionRespS extends TiklMessage {
  public boolean proceed;
  public int sessionId;
  public String UdpServer;
  public int DestPort;
  public String[] unknownPeers;
}
