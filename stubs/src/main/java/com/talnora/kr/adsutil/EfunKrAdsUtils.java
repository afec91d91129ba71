/*
 * Stand-in for the KR market's ads tracker (module kr.adsutil, not in this app). EfunShareFacebook
 * tracks a share through it when the SDK language is ko_KR; it prints each event.
 */
package com.talnora.kr.adsutil;

import android.content.Context;
import android.os.Bundle;

public class EfunKrAdsUtils {
    private static final EfunKrAdsUtils instance = new EfunKrAdsUtils();

    public static EfunKrAdsUtils getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String role, String event, String uid, String server, String roleId,
            String roleName, String level, Bundle bundle) {
        System.out.println("KR ADS <- " + role + " " + event + " " + uid + " " + server + " " + roleId + " " + roleName
                + " " + level);
    }
}
