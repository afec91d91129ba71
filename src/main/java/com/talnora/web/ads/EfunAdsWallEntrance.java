package com.talnora.web.ads;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;
import com.talnora.web.ads.callback.EfunAdsWallUniControlCallback;
import com.talnora.web.ads.core.EfunCloseCallbackManager;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.talnora.web.ads.util.EfunAdsWallUtil;
import com.talnora.web.ads.view.KRADSWebView;

import java.util.ArrayList;

/**
 * Opens the system notice or the ads wall: asks the platform's "notice" switch for the pages of
 * the wall's type, then shows them one by one in {@link KRADSWebView}.
 */
public class EfunAdsWallEntrance {
    private static final String TAG = EfunAdsWallEntrance.class.getSimpleName();

    public enum AdsWallType {
        SYSTEM_NOTICE, ADVERTISE_WALL
    }

    /**
     * The close callback hears when the wall is done: its last page closed, or nothing to show
     * (switch off, no pages, or "don't show today" ticked earlier today).
     */
    public static void efunOpenAdsWall(final Activity activity, final EfunAdsWallConfigEntity configEntity,
            EfunAdsWeb.CloseCallBack closeCallBack) {
        EfunCloseCallbackManager.getInstant().setWebCloseCallback(closeCallBack);
        EfunAdsWallUtil.getNoticeInformation(activity, configEntity.getAdsWallType(), new EfunAdsWallUniControlCallback() {
            @Override
            public void onUniControlReturn(boolean show, ArrayList<String> urlList) {
                if (!show || activity.isFinishing()) {
                    EfunLogUtil.logI(TAG, "nothing to show: " + configEntity.getAdsWallType());
                    EfunCloseCallbackManager.getInstant().webCloseClick();
                    return;
                }
                Intent intent = new Intent(activity, KRADSWebView.class);
                intent.putExtra("configEntity", configEntity);
                intent.putStringArrayListExtra("urlList", urlList);
                activity.startActivity(intent);
            }
        });
    }
}
