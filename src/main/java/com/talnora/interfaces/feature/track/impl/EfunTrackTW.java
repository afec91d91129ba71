/*
 * Taiwan-market tracker that routes by the trackingChannel bitmask, with fewer targets than the
 * default tracker. Bit 1 sends to Firebase and Adjust, or only syncs the role for RedPeople_Event.
 * Without bit 1, bit 2 picks Firebase, 4 Facebook, 8 AppsFlyer and 0x10 Adjust. Facebook purchases
 * are turned into an amount and a Currency for the purchase call, and AppsFlyer gets the bundle
 * copied into a map. Firebase, Facebook and AppsFlyer are enabled through EfunHelper, and Adjust
 * through EfunConfigUtil.
 */
package com.talnora.interfaces.feature.track.impl;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.appsflyer.EfunAF;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.track.IEfunTrack;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.tc.util.EfunHelper;
import com.talnora.tc.util.RedPersonHelper;
import com.facebook.efun.EfunFacebookProxy;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class EfunTrackTW extends EfunBaseProduct implements IEfunTrack {
    @Override
    public void trackingEvent(Activity activity, EfunTrackingEventEntity trackingEventEntity) {
        // A null entity is ignored; an empty event name is logged and then dropped.
        if (trackingEventEntity == null) return;
        EfunLogUtil.logI("EfunTrackingEventEntity--> " + trackingEventEntity.toString());

        String event = trackingEventEntity.getEvent();
        if (TextUtils.isEmpty(event)) {
            EfunLogUtil.logE("trackingEventEntity.getParentEvent is null");
            return;
        }
        int trackingChannel = trackingEventEntity.getTrackingChannel();

        EfunLogUtil.logI("trackingEvent , trackingChannel: " + trackingChannel);
        // Track_Type_Defult
        if ((trackingChannel & 1) == 1) {
            EfunLogUtil.logI("trackingEvent , Track_Type_Defult. event : " + event);
            if ("RedPeople_Event".equals(event)) {
                // This RedPersonHelper comes from the tc.util package, not the one the default
                // tracker imports.
                RedPersonHelper.synchronizeRole(activity, trackingEventEntity.getUserId(), trackingEventEntity.getServerCode());
            } else {
                if (EfunHelper.isFirebase(activity)) {
                    Bundle bundle = trackingEventEntity.getBundle();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, event, bundle);
                }

                if (EfunConfigUtil.isAdjust(activity)) {
                    EfunAdjustProxy.getInstance().adjustEventTracking(activity, trackingEventEntity.getEvent());
                }
            }

        } else {
            // Track_Type_Firebase
            if ((trackingChannel & 2) == 2) {
                EfunLogUtil.logI("send trackingEvent to Firebase. event : " + event);
                if (EfunHelper.isFirebase(activity)) {
                    Bundle bundle = trackingEventEntity.getBundle();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, event, bundle);
                }
            }
            // Track_Type_Facebook
            if ((trackingChannel & 4) == 4) {
                EfunLogUtil.logI("send trackingEvent to facebook. event : " + event);
                if (EfunHelper.addFacebook(activity)) {
                    // For a purchase, amount and currency are read from the bundle and removed
                    // before the bundle goes out as extra parameters. This changes the entity's
                    // own bundle, so if bit 8 is also set, AppsFlyer below gets the bundle without
                    // those two keys.
                    if ("fb_mobile_purchase".equals(event)) {
                        Bundle bundle = trackingEventEntity.getBundle();
                        if (bundle == null) {
                            EfunLogUtil.logE("trackingEvent FB_Purchase bundle == null");
                        } else {
                            // A missing amount becomes 0. For example purchaseAmount 4.99 with
                            // currency "TWD" gives BigDecimal 4.99 and the TWD Currency.
                            double purchaseAmount = bundle.getDouble("purchaseAmount", 0);
                            String currency = "USD";
                            // Bundle.getString with a default value needs API 12, so on older
                            // devices the currency is always USD.
                            if(Build.VERSION.SDK_INT >= 12){
                                currency = bundle.getString("currency", "USD");
                            }
                            BigDecimal decimal = BigDecimal.valueOf(purchaseAmount);
                            // Currency.getInstance throws IllegalArgumentException for a code that
                            // is not ISO 4217, and that exception reaches the caller.
                            Currency c = Currency.getInstance(currency);
                            bundle.remove("purchaseAmount");
                            bundle.remove("currency");
                            EfunFacebookProxy.trackingPurchaseEvent(activity, decimal, c, bundle);
                        }
                    } else {
                        // Other Facebook events get the entity's bundle unchanged, which may be
                        // null.
                        EfunFacebookProxy.trackingEvent(activity, event, trackingEventEntity.getBundle());
                    }
                }
            }
            // Track_Type_Appflyer
            if ((trackingChannel & 8) == 8) {
                EfunLogUtil.logI("send trackingEvent to Appflyer. event : " + event);
                if (EfunHelper.addAppflyer(activity)) {
                    Bundle bundle = trackingEventEntity.getBundle();
                    HashMap<String, Object> map = new HashMap<>();
                    // With a bundle, every key is copied. Without one, the map holds a single
                    // entry keyed by the event name with an empty value; for example event
                    // "levelUp" gives {"levelUp": ""}.
                    if(null != bundle){
                        for (String key : bundle.keySet()) {
                            map.put(key, bundle.get(key));
                        }
                    }else{
                        map.put(event, "");
                    }


                    EfunAF.getInstance().addGameTrackingEvent(activity, event, map);
                }
            }

            // Adjust gets only the event name; the bundle is not sent.
            if ((trackingChannel & 0x10) == 0x10) {
                if (EfunConfigUtil.isAdjust(activity)) {
                    EfunAdjustProxy.getInstance().adjustEventTracking(activity, trackingEventEntity.getEvent());
                }
            }
        }

    }
}
