/*
 * Holds data-plane size constants and builds heartbeat frames from one shared 50-byte control
 * payload. The first four bytes of that payload are a fixed marker, and the next four carry a
 * control frame type ordinal as a big-endian int. The static initializer writes the marker and
 * creates the factory once. Each heartbeat request rewrites the type field and wraps the payload
 * in a sequence-0 media frame.
 */
package mobi.raltetec.global;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;

public class DataPlaneConstants {
  private static final byte RESERVED = 0x00;
  private static final byte MAGIC = 0x0C;
  private static MediaFrameFactory mfFactory_;

  
  public enum ControlFrameType {
    Heartbeat
  }

  public static final int UDP_CONTROL_FRAME_SIZE = 50;

  public static final int ILBC_FRAME_SIZE = 38;
  public static final int SPEEX_FRAME_SIZE = 29;
  public static final int RECORD_START_FRAME_SIZE = 65;
  public static final int RECORD_DONE_FRAME_SIZE = 55;

  private static byte[] heartbeatPayload = new byte[UDP_CONTROL_FRAME_SIZE];
  static {
    // The marker must be in place before any heartbeat is built; bytes 8 to 49 are never written
    // and stay zero.
    DataPlaneConstants.seteMagicNumber(heartbeatPayload);
    mfFactory_ = new MediaFrameFactory(12345678); 
  }

  
  public static MediaFrame constructTiklHeartbeatFrame() {
    // Writes ordinal 0 into bytes 4 to 7 of the shared array on every call, before the factory
    // takes the payload.
    setFrameType(heartbeatPayload, ControlFrameType.Heartbeat);
    return mfFactory_.constructFromBytesSeq0(heartbeatPayload, 0, (short)UDP_CONTROL_FRAME_SIZE);
  }

  public static ControlFrameType getFrameType(byte[] rawBytes) {
    int offest = 4;
    // The code is read as a four-byte int at offset 4, matching setFrameType, and mapped to the
    // enum by ordinal.
    int typeCode = MediaFrame.decodeInt(rawBytes, offest);
    ControlFrameType[] allTypes = ControlFrameType.values();
    // Heartbeat is the only constant, so any code other than 0 throws.
    if ((typeCode >= allTypes.length) || (typeCode < 0)) {
      throw new IllegalArgumentException("Invalid ControlFrameType:" + typeCode);
    }
    return allTypes[typeCode];
  }

  static boolean lookForMagicNumber(byte[] buff) {
    // Requires more than four bytes, with 0x00 in bytes 0 to 2 and 0x0C in byte 3.
    if ((buff.length <= 4) || (buff[0] != RESERVED) || buff[1] != RESERVED
        || buff[2] != RESERVED || buff[3] != MAGIC) {
      return false;
    }

    return true;
  }
  
  static void setFrameType(byte[] rawBytes, ControlFrameType type) {
    int offest = 4;
    MediaFrame.encode(rawBytes, offest, type.ordinal());
  }
  static void seteMagicNumber(byte[] buff) {
    buff[0] = RESERVED;
    buff[1] = RESERVED;
    buff[2] = RESERVED;
    buff[3] = MAGIC;
  }
}
