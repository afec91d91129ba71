package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A user is typing to the given users.
 */
public class TypingIndicator extends TiklMessage {
  public GlobalizedNumber from;
  public GlobalizedNumber[] to;

  public TypingIndicator(GlobalizedNumber from, GlobalizedNumber[] to) {
    this.from = from;
    this.to = to;
  }
}
