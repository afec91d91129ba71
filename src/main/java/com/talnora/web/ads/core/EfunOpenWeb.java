/*
 * Opens the notice or ad wall. It reads the system-notice flag stored under "Efun.web.show", fills
 * a new EfunAdsWallConfigEntity for one of the two wall types, and hands it, together with the
 * close callback, to EfunAdsWallEntrance.efunOpenAdsWall. Sizes and the unauthorized flag come
 * from inherited fields that setWebViewWidth and setKoreaUnauthorized change, so those setters
 * must run before efunStartNoticeWall for their values to apply.
 */
package com.talnora.web.ads.core;

import android.app.Activity;
import android.content.Context;

import com.talnora.web.ads.EfunAdsWallEntrance;
import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;
import com.talnora.web.ads.bean.URLBean;
import com.talnora.web.ads.inter.EfunAdsWeb;

/**
 * 此类用于打开一个Webkit做自己所需的事情
 */
@Deprecated
public class EfunOpenWeb extends EfunAdsWeb {

    public static URLBean ininUrlBean(Context context, String userId, String sign, String timeStamp) {
        return null;
    }

    @Override
    public void efunStartNoticeWall(Activity activity, CloseCallBack back, String hint) {
        //开始进行对于广告的查看，
        EfunAdsWallConfigEntity efunAdsWallConfigEntity = new EfunAdsWallConfigEntity();
        // A missing key defaults to false, so without a stored flag the advertise-wall layout is
        // chosen.
        boolean isSystemNotice = activity.getSharedPreferences("Efun.web.show", Context.MODE_PRIVATE).getBoolean("isSystemNotice", false);
        // A system notice shows the back button and hides the daily hint; the ad wall does the
        // opposite. Each type uses one fraction for both width and height.
        if (isSystemNotice) {
            efunAdsWallConfigEntity.setAdsWallType(EfunAdsWallEntrance.AdsWallType.SYSTEM_NOTICE);
            efunAdsWallConfigEntity.setShowBackBtn(true);
            efunAdsWallConfigEntity.setShowDailyHint(false);
            efunAdsWallConfigEntity.setWallScreenPercentageWidth(defaultSystemDex);
            efunAdsWallConfigEntity.setWallScreenPercentageHeight(defaultSystemDex);
        } else {
            efunAdsWallConfigEntity.setAdsWallType(EfunAdsWallEntrance.AdsWallType.ADVERTISE_WALL);
            efunAdsWallConfigEntity.setShowBackBtn(false);
            efunAdsWallConfigEntity.setShowDailyHint(true);
            efunAdsWallConfigEntity.setWallScreenPercentageWidth(defaultAdsDex);
            efunAdsWallConfigEntity.setWallScreenPercentageHeight(defaultAdsDex);
        }
        // The close button, the unauthorized flag and the hint text are set the same way for both
        // types.
        efunAdsWallConfigEntity.setShowCloseBtn(true);
        efunAdsWallConfigEntity.setUnauthorize(unAuthorized);
        efunAdsWallConfigEntity.setDailyHintText(hint);
        EfunAdsWallEntrance.efunOpenAdsWall(activity, efunAdsWallConfigEntity, back);
    }

    @Override
    public void setKoreaUnauthorized(boolean koreaUnauthorized) {
        unAuthorized = koreaUnauthorized;
    }

    /**
     * 默认展现尺寸的设定
     * <p>
     * 对于不经过{@link #setWebViewWidth(float, float)} 也能直接进行调用默认的值的设定
     *
     * @param systemWidth 系统公告的尺寸
     * @param adsWidth    广告的尺寸
     */
    @Override
    public void setWebViewWidth(float systemWidth, float adsWidth) {
        // Each value is checked separately and only values in (0, 1] are kept. For example,
        // setWebViewWidth(0.8f, 1.5f) sets the system-notice size to 0.8 and leaves the ads size
        // at its previous value.
        if (systemWidth <= 1f && systemWidth > 0) {
            defaultSystemDex = systemWidth;
        }
        if (adsWidth <= 1f && adsWidth > 0) {
            defaultAdsDex = adsWidth;
        }
    }
}
