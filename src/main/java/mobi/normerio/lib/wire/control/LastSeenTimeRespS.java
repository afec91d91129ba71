package mobi.normerio.lib.wire.control;

import java.util.List;
import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * When users were last seen.
 */
public class LastSeenTimeRespS extends TiklMessage {
  public List<LastSeenTimeRespS.LastSeenTimePair> lastSeenTimePairsList;

  public LastSeenTimeRespS(List<LastSeenTimeRespS.LastSeenTimePair> lastSeenTimePairsList) {
    this.lastSeenTimePairsList = lastSeenTimePairsList;
  }

  /** A user and the time it was last seen. */
  public static class LastSeenTimePair {
    public GlobalizedNumber gnum;
    public long timestamp;

    public LastSeenTimePair(GlobalizedNumber gnum, long timestamp) {
      this.gnum = gnum;
      this.timestamp = timestamp;
    }
  }
}
