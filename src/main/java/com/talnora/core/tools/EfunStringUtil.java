/*
 * Offers string checks and MD5 hashing. isEmpty treats null and zero length alike, so
 * whitespace-only text is not empty.
 */
package com.talnora.core.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EfunStringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** MD5 of the UTF-8 text as 32 hex digits, upper or lower case. */
    public static String toMd5(String text, boolean upperCase) {
        try {
            // A null text is hashed as the four characters "null" by String.valueOf.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 16 bytes give 32 characters.
                hex.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
