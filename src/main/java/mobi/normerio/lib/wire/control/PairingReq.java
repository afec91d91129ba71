/*
 * The only constructor stores both numbers as given; nothing checks that they differ, and a null
 * is kept as null.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks to pair two users.
 */
public class PairingReq extends TiklMessage {
  public GlobalizedNumber requester;
  public GlobalizedNumber requestee;

  public PairingReq(GlobalizedNumber requester, GlobalizedNumber requestee) {
    this.requester = requester;
    this.requestee = requestee;
  }
}
