/*
 * Stand-in for the KR market's ads tracker (module kr.adsutil, not in this app). EfunShareFacebook
 * tracks a share through it when the SDK language is ko_KR; it records each event.
 */
package com.talnora.kr.adsutil;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EfunKrAdsUtils {
    public static final List<String> events = new ArrayList<>();
    private static final EfunKrAdsUtils instance = new EfunKrAdsUtils();

    public static EfunKrAdsUtils getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String role, String event, String uid, String server, String roleId,
            String roleName, String level, Bundle bundle) {
        events.add(role + " " + event + " " + uid + " " + server + " " + roleId + " " + roleName + " " + level);
        System.out.println("KR ADS <- " + events.get(events.size() - 1));
    }
}
