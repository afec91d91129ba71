/*
 * Stand-in for the GB market's login platform (module os.global, not in this app). EfunLogin
 * initialises it when efun_market_code is GB; it records the activity it was started for.
 */
package com.talnora.os.global.login.entrance;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EfunLoginPlatform {
    public static final List<String> inits = new ArrayList<>();
    private static final EfunLoginPlatform instance = new EfunLoginPlatform();

    public static EfunLoginPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        inits.add(activity.getClass().getName());
    }
}
