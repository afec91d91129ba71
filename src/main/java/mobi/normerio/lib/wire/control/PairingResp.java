/*
 * Pairs the requester and requestee with an ok flag; the only constructor sets all three, so ok
 * never falls back to its false default.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Answer to a pairing request.
 */
public class PairingResp extends TiklMessage {
  public GlobalizedNumber requester;
  public GlobalizedNumber requestee;
  public boolean ok;

  public PairingResp(GlobalizedNumber requester, GlobalizedNumber requestee, boolean ok) {
    this.requester = requester;
    this.requestee = requestee;
    this.ok = ok;
  }
}
