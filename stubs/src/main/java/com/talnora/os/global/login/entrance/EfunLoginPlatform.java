/*
 * Stand-in for the GB market's login platform (module os.global, not in this app). EfunLogin
 * initialises it when efun_market_code is GB; starting it has nothing to do here.
 */
package com.talnora.os.global.login.entrance;

import android.app.Activity;

public class EfunLoginPlatform {
    private static final EfunLoginPlatform instance = new EfunLoginPlatform();

    public static EfunLoginPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }
}
