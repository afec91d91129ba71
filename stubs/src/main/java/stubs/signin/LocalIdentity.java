/*
 * The identity the sign-in stand-ins (Facebook, Google, Twitter, VK login) sign in with: the
 * device's own, so that each provider gives this device one fixed user id of its own and a name.
 */
package stubs.signin;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class LocalIdentity {
    private LocalIdentity() {
    }

    /** The provider's user id of this device (digits made from the provider and the device id), printed as signed in. */
    public static String id(Context context, String provider) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        long hash = 1125899906842597L;
        for (char c : (provider + "/" + (device == null ? Build.FINGERPRINT : device)).toCharArray()) {
            hash = 31 * hash + c;
        }
        String id = String.valueOf(Math.abs(hash % 1_000_000_000_000L));
        System.out.println(provider.toUpperCase() + " SIGN-IN <- " + id);
        return id;
    }

    public static String name() {
        return "Player of " + Build.MODEL;
    }
}
