/*
 * The constructor keeps the list it is given, so later changes to that list show here.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;
import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Asks when users were last seen.
 */
public class LastSeenTimeReqM extends TiklMessage {
  public List<GlobalizedNumber> gnums;

  public LastSeenTimeReqM(List<GlobalizedNumber> gnums) {
    this.gnums = gnums;
  }
}
