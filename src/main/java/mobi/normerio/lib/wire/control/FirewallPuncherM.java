/*
 * Builds and parses UDP datagrams made of a four-byte marker header followed by the bytes of a
 * phone string. A sender calls createFirewallPuncherPacket. A receiver tests the raw buffer with
 * lookForMagicNumber and then reads the phone with getPhoneNumber, which takes everything after
 * the header.
 */
package mobi.normerio.lib.wire.control;

import java.net.DatagramPacket;

public class FirewallPuncherM {

  public static final int TOTAL_LEN = 20;
  private static final int HEADER_LEN = 4;
  private static final int EXACT_PHONE_LEN = 16;

  private static final int RESERVED = 0x00;
  private static final int MAGIC = 0x0f;

  public static DatagramPacket createFirewallPuncherPacket(String phone) {
    int packetLen = HEADER_LEN + phone.length();
    byte[] packet = new byte[packetLen];
    populateMagicNumber(packet);
    System.arraycopy(phone.getBytes(), 0, packet, HEADER_LEN, phone.length());
    return new DatagramPacket(packet, packet.length);
  }

  public static String getPhoneNumber(DatagramPacket packet) {
    // Reads from the end of the header up to getLength(), not up to the backing array's length, so
    // a larger reused receive buffer still yields only the received phone; for example, a 14-byte
    // datagram gives a 10-byte string.
    return new String(packet.getData(), HEADER_LEN, packet.getLength()
        - HEADER_LEN);
  }

  public static int getProtocolVersion(DatagramPacket packet) {
    int protocolVersion = packet.getData()[3];
    return protocolVersion;
  }

  /**
   * Buffers of four bytes or fewer are rejected, so a header with nothing after it fails the
   * check.
   */
  public static boolean lookForMagicNumber(byte[] buff) {
    if ((buff.length <= 4) || (buff[0] != MAGIC) || buff[1] != RESERVED
        || buff[2] != RESERVED || buff[3] != MAGIC) {
      return false;
    }

    return true;
  }

  private static void populateMagicNumber(byte[] buff) {
    buff[0] = MAGIC;
    buff[1] = RESERVED;
    buff[2] = RESERVED;
    buff[3] = MAGIC;
  }
}
