/*
 * Serializes a message recipient as one type byte (0 for an individual, 1 for a group) followed by
 * the bytes of the id string, and getTotalLength reports the size that asRawBytes produces.
 */
package mobi.normerio.lib.wire.control;

public class Recipient {

  public enum Type {
    INDIVIDUAL((byte) 0), GROUP((byte) 1);

    private byte code_;

    private Type(byte code) {
      code_ = code;
    }

    byte getValue() {
      return code_;
    }
  };

  private Type type_;
  private String id_;

  public Recipient(Type type, String id) {
    type_ = type;
    id_ = id;
  }


  public byte[] asRawBytes() {
    byte[] serialized = new byte[getTotalLength()];
    serialized[0] = type_.getValue();
    System.arraycopy(id_.getBytes(), 0, serialized, 1, id_.length());
    return serialized;
  }
 
  public int getTotalLength() {
    return 1+id_.length();
  }
}
