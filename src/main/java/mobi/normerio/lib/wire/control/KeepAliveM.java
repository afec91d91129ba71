/*
 * Only public int counters, each zero until the sender assigns it; nothing here resets, bounds or
 * checks them.
 */
package mobi.normerio.lib.wire.control;

/**
 * Keep-alive from the client, with its counters.
 */
public class KeepAliveM extends TiklMessage {
  public int alive;
  public int totalSRtimeouts;
  public int invitesSent;
  public int sessId;
  public int procId;
  public int adRequestCount;
  public int adSucceessCount;
  public int adFailureCount;
  public int adDisplayCount;
  public int adClickCount;
}
