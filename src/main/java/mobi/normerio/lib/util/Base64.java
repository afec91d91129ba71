package mobi.normerio.lib.util;

/**
 * Base64 with the flags of android.util.Base64 that the library uses: NO_WRAP leaves out line
 * breaks; without it the encoder breaks lines every 76 characters, and the decoder skips them.
 */
public class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_WRAP = 2;

    public static byte[] decode(String str, int flags) {
        return java.util.Base64.getMimeDecoder().decode(str);
    }

    public static String encodeToString(byte[] input, int flags) {
        if ((flags & NO_WRAP) != 0) {
            return java.util.Base64.getEncoder().encodeToString(input);
        }
        return java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(input) + "\n";
    }
}
