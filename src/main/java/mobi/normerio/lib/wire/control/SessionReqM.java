package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks the server for a voice session with users, given as numbers (globalizedDestinations) or
 * as plain ids (Group).
 */
public class SessionReqM extends TiklMessage {
  public GlobalizedNumber Source;
  public GlobalizedNumber[] globalizedDestinations;
  public String[] Group;

  public SessionReqM(GlobalizedNumber Source, GlobalizedNumber[] globalizedDestinations) {
    this.Source = Source;
    this.globalizedDestinations = globalizedDestinations;
  }

  public SessionReqM(GlobalizedNumber Source, String[] destinations) {
    this.Source = Source;
    this.Group = destinations;
  }
}
