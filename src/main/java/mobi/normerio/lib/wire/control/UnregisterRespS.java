package mobi.normerio.lib.wire.control;

/**
 * The server's answer to an unregistration.
 */
public class UnregisterRespS extends TiklMessage {
  public boolean success;
}
