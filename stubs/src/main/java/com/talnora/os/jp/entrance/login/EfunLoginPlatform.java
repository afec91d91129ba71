/*
 * Stand-in for the JP market's login platform (module os.jp, not in this app). EfunLogin
 * initialises it when efun_market_code is JP; it keeps the addresses it was given.
 */
package com.talnora.os.jp.entrance.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EfunLoginPlatform {
    public static final List<String> inits = new ArrayList<>();
    private static final EfunLoginPlatform instance = new EfunLoginPlatform();

    public static EfunLoginPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, String preferredUrl, String spareUrl) {
        inits.add(preferredUrl + " " + spareUrl);
    }
}
