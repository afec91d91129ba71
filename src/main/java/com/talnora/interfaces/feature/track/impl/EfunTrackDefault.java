/*
 * Default market tracker that sends one event out to the analytics SDKs the config enables.
 * trackingChannel is a bitmask. Bit 1 sends the event to every enabled SDK at once, except
 * RedPeople_Event, which only syncs the role. Without bit 1, each bit picks one target: 2
 * Firebase, 4 Facebook, 8 AppsFlyer, 0x10 Adjust, 0x20 MAD, 0x40 server upload. A target also
 * needs its own config flag to be on.
 */
package com.talnora.interfaces.feature.track.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.appsflyer.EfunAF;
import com.talnora.ads.performad.PerforMadUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.track.IEfunTrack;
import com.talnora.interfaces.feature.track.util.EfunEventUploadUtil;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.interfaces.util.EfunDataTransferUtil;
import com.talnora.os.sdk.util.RedPersonHelper;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.tc.util.EfunHelper;
import com.facebook.efun.EfunFacebookProxy;

import java.util.Arrays;
import java.util.List;

public class EfunTrackDefault extends EfunBaseProduct implements IEfunTrack {
    /**
     * These events are uploaded with action "role", and the events in the next list with
     * "newRole".
     */
    private final List<String> ROLE_EVENT_LIST = Arrays.asList("loginRole", "logoutRole", "upgradeRole");
    private final List<String> NEW_ROLE_EVENT_LIST = Arrays.asList("createdRole", "finishguide");

    @Override
    public void trackingEvent(Activity activity, EfunTrackingEventEntity entity) {
        // A null entity or an empty event name is ignored silently.
        if (entity == null)
            return;
        if (TextUtils.isEmpty(entity.getEvent())) {
            return;
        }

        int trackingChannel = entity.getTrackingChannel();
        // Bit 1 wins over all other bits; for example channel 3 (1+2) takes only this branch and
        // never reaches the per-bit checks or the server upload.
        if ((trackingChannel & 1) == 1) {
            EfunLogUtil.logD("efunTrackingEvent:" + entity.getEvent());
            // RedPeople_Event only syncs the role and goes to none of the SDKs.
            if ("RedPeople_Event".equals(entity.getEvent())) {
                RedPersonHelper.synchronizeRole(activity, entity.getUserId(), entity.getServerCode());
            } else {
                if (EfunConfigUtil.isAppsflyer(activity)) {
                    // On this path the entity's bundle is passed as it is and may be null. Only
                    // the Firebase call below replaces null with an empty Bundle.
                    EfunAF.getInstance().addGameTrackingEvent(activity, entity.getEvent(), EfunDataTransferUtil.getMapFromBundle(entity.getBundle()));
                }
                if (EfunConfigUtil.isFbEvent(activity)) {
                    EfunFacebookProxy.trackingEvent(activity, entity.getEvent(), entity.getBundle());
                }
                if (EfunHelper.isFirebase(activity)) {
                    EfunLogUtil.logD("=============firebase事件统计=================");
                    Bundle bundle = entity.getBundle();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, entity.getEvent(), bundle);
                }

                if (EfunConfigUtil.isMadAds(activity)) {
                    PerforMadUtil.getInstance().trackEvent(activity, "user", entity.getEvent());
                }

                if (EfunConfigUtil.isAdjust(activity)) {
                    EfunAdjustProxy.getInstance().adjustEventTracking(activity, entity.getEvent());
                }
            }
        } else {
            Bundle bundle = entity.getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Each bit is tested on its own, so for example channel 0x0C (4+8) reaches Facebook
            // and AppsFlyer and no other target.
            if ((trackingChannel & 8) == 8) {
                if (EfunConfigUtil.isAppsflyer(activity)) {
                    EfunAF.getInstance().addGameTrackingEvent(activity, entity.getEvent(), EfunDataTransferUtil.getMapFromBundle(bundle));
                }
            }

            if ((trackingChannel & 4) == 4) {
                if (EfunConfigUtil.isFbEvent(activity)) {
                    EfunFacebookProxy.trackingEvent(activity, entity.getEvent(), bundle);
                }
            }

            if ((trackingChannel & 2) == 2) {
                if (EfunHelper.isFirebase(activity)) {
                    EfunLogUtil.logD("=============firebase事件统计=================");
                    EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, entity.getEvent(), bundle);
                }
            }

            if ((trackingChannel & 0x20) == 0x20) {
                if (EfunConfigUtil.isMadAds(activity)) {
                    PerforMadUtil.getInstance().trackEvent(activity, "user", entity.getEvent());
                }
            }

            if ((trackingChannel & 0x10) == 0x10) {
                if (EfunConfigUtil.isAdjust(activity)) {
                    EfunAdjustProxy.getInstance().adjustEventTracking(activity, entity.getEvent());
                }
            }

            // The server upload can be reached only here; bit 1 never triggers it.
            if ((trackingChannel & 0x40) == 0x40) {
                EfunLogUtil.logI("efuntracking --> " + entity.toString());
                // An event in neither list also maps to "role", so "newRole" is sent only for
                // createdRole and finishguide.
                EfunEventUploadUtil.efunUploadAds(activity, (ROLE_EVENT_LIST.contains(entity.getEvent()) ? "role" : (NEW_ROLE_EVENT_LIST.contains(entity.getEvent()) ? "newRole" : "role")),
                        entity.getEvent(), entity.getUserId(), entity.getServerCode(), entity.getRoleId(), entity.getRoleName(), entity.getRoleLevel());
            }
        }
    }
}
