package mobi.normerio.lib.wire.control;

/**
 * The server's answer to a registration.
 */
public class RegisterRespS extends TiklMessage {
  public boolean ok;
  public String tempNumber;
  public int serverVersion;
  public String serverFleet;
}
