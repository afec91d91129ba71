/*
 * Plain fields only; unset booleans read false and unset ints zero.
 */
package mobi.normerio.lib.wire.control;

/**
 * The server's keep-alive answer.
 */
public class KeepAliveResponseS extends TiklMessage {
  public int alive;
  public int seq;
  public boolean topAdVisible;
  public boolean displayBottomAd;
}
