/*
 * Korean-market tracker that ignores trackingChannel. Every event goes to the KR ads utility with
 * a role action taken from the event name, and then to Firebase when Firebase is enabled.
 */
package com.talnora.interfaces.feature.track.impl;

import android.app.Activity;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.feature.track.IEfunTrack;
import com.talnora.kr.adsutil.EfunKrAdsUtils;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.tc.util.EfunHelper;

import java.util.Arrays;
import java.util.List;

public class EfunTrackKR extends EfunBaseDelegate implements IEfunTrack {
    private final List<String> ROLE_EVENT_LIST = Arrays.asList("loginRole", "logoutRole", "upgradeRole");
    private final List<String> NEW_ROLE_EVENT_LIST = Arrays.asList("createdRole", "finishguide");

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void trackingEvent(Activity activity, EfunTrackingEventEntity entity) {

        // The entity must not be null; it is used here before any check.
        EfunLogUtil.logI("efuntracking --> " + entity.toString());

        // An event in neither list leaves roleAction null, whereas the default tracker sends
        // "role" in that case.
        String roleAction = null;
        if (ROLE_EVENT_LIST.contains(entity.getEvent())) {
            roleAction = "role";
        } else if (NEW_ROLE_EVENT_LIST.contains(entity.getEvent())) {
            roleAction = "newRole";
        }

        EfunKrAdsUtils.getInstance().trackEvent(activity, roleAction, entity.getEvent(),
                entity.getUserId(), entity.getServerCode(), entity.getRoleId(),
                entity.getRoleName(), entity.getRoleLevel(), entity.getBundle());
        if (EfunHelper.isFirebase(activity)) {
            // The bundle is passed as it is. When the call comes through EfunTrack, that front end
            // has already attached a non-null bundle.
            EfunGoogleProxy.EfunFirebaseAnalytics.logEvent(activity, entity.getEvent(), entity.getBundle());
        }
    }

}
