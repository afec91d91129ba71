/*
 * Serializes a protocol version byte followed by the encoding of each recipient, laid back to back
 * with no separators or count. The buffer size is summed once in the constructor from the list as
 * it stands at that moment.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

public class SessionInfo {
  private byte protocolVersion_;
  private List<Recipient> recipients_;
  private int recipientsLength_;
  private int totalLength_;

  public SessionInfo(byte protocolVersion, List<Recipient> recipients) {
    protocolVersion_ = protocolVersion;
    recipients_ = recipients;
    recipientsLength_ = 0;
    for (Recipient r : recipients_) {
      recipientsLength_ += r.getTotalLength();
    }
    totalLength_ = 1 + recipientsLength_;
  }


  byte[] asRawBytes() {
    byte[] serialized = new byte[totalLength_];
    serialized[0] = protocolVersion_;
    int offset = 1;
    for (Recipient r : recipients_) {
      int length = r.getTotalLength();
      System.arraycopy(r.asRawBytes(), 0, serialized, offset, length);
      // Advancing by each recipient's length keeps the entries contiguous; for example, a group
      // with a three-character id fills offsets 1 to 4.
      offset+=length;
    }
    return serialized;
  }



  public int getTotalLength() {
    return totalLength_;
  }
}
