/*
 * Hashes a string with MD5 and returns the digest as 32 lower-case hex characters.
 */
package mobi.normerio.lib.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // Masking with 0xf drops the sign extension, so byte 0xA5 (-91) gives 'a' then
                // '5'. forDigit produces lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected. The exception is
            // wrapped as unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }
}
