/*
 * All four fields are set by the only constructor, so none relies on a default; the two numbers
 * are stored as references, not copied.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The server tells of a missed user call.
 */
public class MissedCallS extends TiklMessage {
  public int msgId;
  public int sessionId;
  public GlobalizedNumber from;
  public GlobalizedNumber to;

  public MissedCallS(int msgId, int sessionId, GlobalizedNumber from, GlobalizedNumber to) {
    this.msgId = msgId;
    this.sessionId = sessionId;
    this.from = from;
    this.to = to;
  }
}
