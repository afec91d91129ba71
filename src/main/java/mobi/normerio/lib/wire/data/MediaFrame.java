/*
 * Lays out a media frame as a ten-byte big-endian header followed by the payload: session id in
 * bytes 0-3, type code in 4-5, sequence number in 6-7 and payload length in 8-9. The constructor
 * allocates a fresh array for each frame. getStaticMediaFrame rewrites a preallocated buffer in
 * place, so one object can be refilled for every packet. The static decode helpers and the
 * is*Packet checks read the same offsets directly from received buffers, without building an
 * object.
 */
package mobi.normerio.lib.wire.data;

/**
 * Instances of this class represent the raw contents of a session control
 * protocol UDP data packet.
 *
 * The getters, setters and various helpers deal with retrieving the structured
 * fields from the raw representation
 *
 */
public abstract class MediaFrame {

  /**
   * Each code is written as the two type bytes at offset 4; for example, DATA_AUDIO_OPUS 0x42 goes
   * on the wire as 0x00, 0x42.
   */
  public enum FrameType {
    CONTROL_SESSION_INFO((short) 0),


    P2P_CONTROL_INFO((short)0x10),
    DATA_AUDIO_AMR_NB((short) 0x40),
    DATA_AUDIO_ILBC((short) 0x41),
    DATA_AUDIO_OPUS((short) 0x42),
    DATA_VIDEO_VP8((short) 0x50);

    private short code_;

    private FrameType(short code) {
      code_ = code;
    }

    short getValue() {
      return code_;
    }
  };

  public static final int HEADER_SIZE = 10;
  public static final int MAX_AUDIO_FRAME = 4000;
  public static final int MAX_FRAME_SIZE = 65000;

  private int sessionId_;
  private byte[] rawBytes_;
  private int payloadSize_;
  private int totalSize_;
  /**
   * Target buffer for getStaticMediaFrame; its 4010 bytes hold the ten-byte header plus a payload
   * of up to MAX_AUDIO_FRAME bytes.
   */
  private byte[] ilbcFrame = new byte[MAX_AUDIO_FRAME + 10];

  public MediaFrame(int sessionId, FrameType type, short sequence_number,
      byte[] payload, int payload_offset, short payload_size) {
    // Negative ids are rejected before any allocation happens.
    if (sessionId < 0) {
      throw new IllegalArgumentException("Invalid negative session id:"
          + sessionId);
    }

    // For example, a 38-byte payload gives a 48-byte array.
    totalSize_ = HEADER_SIZE + payload_size;
    payloadSize_ = payload_size;
    rawBytes_ = new byte[totalSize_];

    sessionId_ = sessionId;
    // Each encode returns the number of bytes it wrote, so pointer steps 0, 4, 6, 8, 10 and
    // reaches HEADER_SIZE just as the payload copy starts; type.getValue() is a short, so it takes
    // the two-byte overload.
    int pointer = 0;
    pointer += encode(rawBytes_, pointer, sessionId);
    pointer += encode(rawBytes_, pointer, type.getValue());
    pointer += encode(rawBytes_, pointer, sequence_number);
    pointer += encode(rawBytes_, pointer, payload_size);

    System.arraycopy(payload, payload_offset, rawBytes_, pointer, payload_size);
  }
  static byte decodeByte(byte[] buf, int offset) {
    byte c = buf[offset];
    return c;
  }

  public static int decodeInt(byte[] buffer, int offset) {
    // Masking each shifted byte removes sign extension; for example, 0x00, 0x00, 0x01, 0xFF
    // decodes to 511 rather than -1.
    int i1 = (buffer[offset + 0] << 24) & 0xff000000;
    int i2 = (buffer[offset + 1] << 16) & 0x00ff0000;
    int i3 = (buffer[offset + 2] << 8) & 0x0000ff00;
    int i4 = (buffer[offset + 3] << 0) & 0x000000ff;
    int total = i1 | i2 | i3 | i4;
    return total;
  }

  static short decodeShort(byte[] buf, int offset) {
    // The high byte keeps its sign and the low byte is masked, so 0xFF, 0xFE gives -2 and 0x01,
    // 0xFF gives 511.
    short s1 = (short) ((short) buf[offset] << 8);
    short s2 = (short) ((short) buf[offset + 1] & 0xff);
    return (short) (s1 | s2);
  }

  static int encode(byte[] buff, int offset, byte byteVal) {
    buff[offset] = byteVal;
    return 1;
  }

  // Encode a 4-byte data
  public static int encode(byte[] buff, int offset, int intVal) {
    // Writes the most significant byte first; for example, 511 becomes 0x00, 0x00, 0x01, 0xFF.
    buff[offset + 0] = (byte) ((intVal & 0xff000000) >> 24);
    buff[offset + 1] = (byte) ((intVal & 0x00ff0000) >> 16);
    buff[offset + 2] = (byte) ((intVal & 0x0000ff00) >> 8);
    buff[offset + 3] = (byte) (intVal & 0x000000ff);
    return 4;
  }

  // Encode a 2-byte data
  static int encode(byte[] buff, int offset, short sh) {
    buff[offset] = (byte) (sh >> 8);
    buff[offset + 1] = (byte) (sh & 0x00ff);
    return 2;
  }
  /**
   * This method and the three getters below read header fields straight from raw bytes, at the
   * offsets the constructor writes.
   */
  public static short getFrameTypeShort(byte[] payload) {
    int offest = 4;
    return decodeShort(payload, offest);
  }

  public static int getPayloadLength(byte[] wires) {
    // decodeShort keeps the sign, so length bytes of 0x80, 0x00 or higher come back negative.
    return decodeShort(wires, 8);
  }
  public static short getSeqNum(byte[] wires) {
    return decodeShort(wires, 6);
  }

  public static int getSessionId(byte[] wires) {
    return decodeInt(wires, 0);
  }

  /**
   * Compares the high and low type bytes separately against the code; for example, iLBC 0x41
   * matches 0x00, 0x41. The buffer must hold at least six bytes.
   */
  public static boolean isIlbcPacket(byte[] buff) {
    return (buff[4] == FrameType.DATA_AUDIO_ILBC.getValue() >> 8)
        && (buff[5] == (FrameType.DATA_AUDIO_ILBC.getValue() & 0xff));

  }
  public static boolean isOpusPacket(byte[] buff) {
    return (buff[4] == FrameType.DATA_AUDIO_OPUS.getValue() >> 8)
        && (buff[5] == (FrameType.DATA_AUDIO_OPUS.getValue() & 0xff));
  }

  public static boolean isP2PControl(byte[] buff) {
    return (buff[4] == FrameType.P2P_CONTROL_INFO.getValue() >> 8)
        && (buff[5] == (FrameType.P2P_CONTROL_INFO.getValue() & 0xff));
  }

  public static boolean isSessionControl(byte[] buff) {
    return (buff[4] == FrameType.CONTROL_SESSION_INFO.getValue() >> 8)
        && (buff[5] == (FrameType.CONTROL_SESSION_INFO.getValue() & 0xff));
  }

  public static boolean isVp8Packet(byte[] buff) {
    return (buff[4] == FrameType.DATA_VIDEO_VP8.getValue() >> 8)
        && (buff[5] == (FrameType.DATA_VIDEO_VP8.getValue() & 0xff));
  }
  public abstract FrameType getFrameType();

  
  /**
   * Returns the internal array itself. After getStaticMediaFrame this array is the 4010-byte
   * shared buffer, so use getTotalSize for the valid length.
   */
  public byte[] asRawBytes() {
    return rawBytes_;
  }


  public int getPayloadSize() {
    return payloadSize_;
  }

  /**
   * The sequence number is decoded from the stored header instead of being kept in a field.
   */
  public short getSequenceNumber() {
    return decodeShort(rawBytes_, 6);
  }

  public int getSessionId() {
    return sessionId_;
  }


  /**
   * Uses the same encoding as the constructor but writes into ilbcFrame, so an array returned
   * earlier by asRawBytes is overwritten on the next call.
   */
  public void getStaticMediaFrame(int sessionId, FrameType type,
      short sequence_number,
      byte[] payload, int payload_offset, short payload_size) {
    if (sessionId < 0) {
      throw new IllegalArgumentException("Invalid negative session id:"
          + sessionId);
    }

    totalSize_ = HEADER_SIZE + payload_size;
    payloadSize_ = payload_size;
    // Bytes past totalSize_ keep whatever an earlier, longer frame left there.
    rawBytes_ = ilbcFrame;

    sessionId_ = sessionId;
    int pointer = 0;
    pointer += encode(rawBytes_, pointer, sessionId);
    pointer += encode(rawBytes_, pointer, type.getValue());
    pointer += encode(rawBytes_, pointer, sequence_number);
    pointer += encode(rawBytes_, pointer, payload_size);

    System.arraycopy(payload, payload_offset, rawBytes_, pointer, payload_size);
  }
  public int getTotalSize() {
    return totalSize_;
  }
}
