/*
 * A plain carrier for an acknowledgement: the only constructor stores the session id and both
 * numbers in public fields, and timeStamp comes from TiklMessage.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * The callee acknowledges a join invitation.
 */
public class JoinSessionAckM extends TiklMessage {
  public int sessionId;
  public GlobalizedNumber caller;
  public GlobalizedNumber callee;

  public JoinSessionAckM(int sessionId, GlobalizedNumber caller, GlobalizedNumber callee) {
    this.sessionId = sessionId;
    this.caller = caller;
    this.callee = callee;
  }
}
