/*
 * Front door for the map and location features. Each of the three operations asks the factory for
 * a fresh implementation, stores it and forwards the call. Only the most recently created
 * implementation receives onActivityResult, so a result reaches the callbacks it belongs to only
 * if no other LBS call came in between.
 */
package com.talnora.interfaces.feature.lbs;

import android.app.Activity;
import android.content.Intent;

import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.tc.entity.EfunMapEntity;

/**
 * LBS
 */
public class EfunLbs extends EfunBaseDelegate implements IEfunLbs {
    /**
     * Request codes that EfunLbsTW.onActivityResult matches to tell a closed map apart from a
     * location request result.
     */
    public static final int REQUEST_LOCATION = 3775;
    public static final int REQUEST_START_MAP = 3790;

    private IEfunLbs iEfunLbs;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void efunShowMap(Activity activity, EfunMapEntity efunMapEntity) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        iEfunLbs = EfunLbsFactory.getInstance().create(activity, efunMapEntity);
        iEfunLbs.efunShowMap(activity, efunMapEntity);
    }

    @Override
    public void efunFetchMapMarkers(Activity activity, EfunMapEntity efunMapEntity) {
        iEfunLbs = EfunLbsFactory.getInstance().create(activity, efunMapEntity);
        iEfunLbs.efunFetchMapMarkers(activity, efunMapEntity);

    }

    @Override
    public void efunLocationRequest(Activity activity, EfunMapEntity efunMapEntity) {
        iEfunLbs = EfunLbsFactory.getInstance().create(activity, efunMapEntity);
        iEfunLbs.efunLocationRequest(activity, efunMapEntity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iEfunLbs != null) {
            iEfunLbs.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
