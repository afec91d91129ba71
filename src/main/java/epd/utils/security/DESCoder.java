package epd.utils.security;

import android.content.Context;

/**
 * Reads a protected setting (epd_store_key). The shipped value is a plain placeholder and no
 * decoder is carried here: the input comes back as it is.
 */
public class DESCoder {
    public static String deCode(Context context, String value) {
        return value;
    }
}
