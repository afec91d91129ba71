/*
 * Stand-in for the JP market's login platform (module os.jp, not in this app). EfunLogin
 * initialises it when efun_market_code is JP; starting it has nothing to do here.
 */
package com.talnora.os.jp.entrance.login;

import android.app.Activity;

public class EfunLoginPlatform {
    private static final EfunLoginPlatform instance = new EfunLoginPlatform();

    public static EfunLoginPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, String preferredUrl, String spareUrl) {
    }
}
