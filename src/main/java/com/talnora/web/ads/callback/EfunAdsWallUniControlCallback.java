package com.talnora.web.ads.callback;

import java.util.ArrayList;

/**
 * The answer of the "notice" switch for one wall: whether to show it, and its page URLs.
 */
public interface EfunAdsWallUniControlCallback {
    void onUniControlReturn(boolean show, ArrayList<String> urlList);
}
