/*
 * Entry point for analytics used by the game. init and the onPause/onResume overrides start and
 * drive the Adjust and MAD trackers when the config enables them, and drive the Facebook proxy
 * when an application id is configured. trackingEvent must be called on the main thread. It makes
 * sure the entity has a bundle, copies roleLevel into it, reports the role milestone events to the
 * server through EfunEvent, then gets a market-specific tracker from EfunTrackFactory and passes
 * the same entity on to it.
 */
package com.talnora.interfaces.feature.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.event.EfunEvent;
import com.talnora.ads.performad.PerforMadUtil;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.facebook.efun.EfunFacebookProxy;

import java.util.Arrays;
import java.util.List;

public class EfunTrack extends EfunBaseDelegate implements IEfunTrack {
    /**
     * Reassigned on each trackingEvent call with whatever the factory returns.
     */
    private IEfunTrack mEfunTrackDelegate;
    /**
     * Events named here go to EfunEvent.logEvent in addition to the market tracker; all other
     * events reach only the tracker.
     */
    private final List<String> mUploadServerEventList = Arrays.asList("createdRole", "loginRole", "logoutRole", "upgradeRole", "finishguide");

    @Override
    public void init(Activity activity) {
        if (EfunConfigUtil.isAdjust(activity)) {
            EfunAdjustProxy.getInstance().initAdjust(activity);
        }
        if (EfunConfigUtil.isMadAds(activity)) {
            PerforMadUtil.getInstance().onCreate(activity, false);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Facebook activation and deactivation happen only when a non-empty application id is
        // configured.
        if (!TextUtils.isEmpty(EfunResConfiguration.getApplicationId(activity))) {
            EfunFacebookProxy.deactivateApp(activity);
        }

        if (EfunConfigUtil.isAdjust(activity)) {
            EfunAdjustProxy.getInstance().onPause();
        }

        if (EfunConfigUtil.isMadAds(activity)) {
            PerforMadUtil.getInstance().onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (!TextUtils.isEmpty(EfunResConfiguration.getApplicationId(activity))) {
            EfunFacebookProxy.activateApp(activity);
        }

        if (EfunConfigUtil.isAdjust(activity)) {
            EfunAdjustProxy.getInstance().onResume();
        }

        if (EfunConfigUtil.isMadAds(activity)) {
            PerforMadUtil.getInstance().onResume(activity);
        }
    }

    @Override
    public void trackingEvent(Activity activity, EfunTrackingEventEntity entity) {
        // Off the main thread the event is dropped after showMsg; it is not queued or retried.
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        EfunLogUtil.logD("EfunTrack", "EfunTrackingEventEntity --> " + entity.toString());
        Bundle bundle = entity.getBundle();
        // The new bundle is stored back on the entity, so the delegate below never gets a null
        // bundle from this path and sees the added roleLevel.
        if (bundle == null) {
            bundle = new Bundle();
            entity.setBundle(bundle);
        }
        // A null or empty roleLevel leaves the bundle as it was.
        if (entity.getRoleLevel() != null && entity.getRoleLevel().length() > 0) {
            bundle.putString("roleLevel", entity.getRoleLevel());
        }
        if (mUploadServerEventList.contains(entity.getEvent())) {
            EfunEvent.logEvent(activity, entity.getUserId(), entity.getEvent(), entity.getRoleLevel());
        }
        // Resolved on every event. The factory throws a RuntimeException when the configured class
        // is not an IEfunTrack, and that exception reaches this caller.
        mEfunTrackDelegate = EfunTrackFactory.getInstance().create(activity, entity);
        mEfunTrackDelegate.trackingEvent(activity, entity);
    }
}
