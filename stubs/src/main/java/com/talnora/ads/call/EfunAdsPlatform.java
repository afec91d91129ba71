/*
 * Stand-in for the ads S2S module (com.talnora.ads.call.EfunAdsPlatform), which reports the
 * install to the ad networks server to server. Nothing is sent: each start is kept as
 * "s2s" or "partner advertiser partner" so a run or a test can read it.
 */
package com.talnora.ads.call;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EfunAdsPlatform {
    private static final List<String> STARTS = new ArrayList<>();

    /** The starts so far. */
    public static synchronized List<String> starts() {
        return new ArrayList<>(STARTS);
    }

    public static void initEfunAdsS2S(Context context) {
        start("s2s");
    }

    public static void initEfunAdsWithPartner(Context context, String advertiser, String partner) {
        start("partner " + advertiser + " " + partner);
    }

    private static synchronized void start(String start) {
        STARTS.add(start);
        System.out.println("ADS S2S <- " + start);
    }
}
