/*
 * Delegate that keeps ads-wall calls on the main thread, builds a new region-specific
 * implementation through the factory on every open, and forwards later activity results to the
 * last one it built.
 */
package com.talnora.interfaces.feature.adswall;

import android.app.Activity;
import android.content.Intent;

import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;

public class EfunAdsWall extends EfunBaseDelegate implements IEfunAdsWall {

    /**
     * Stays null until openAdsWall runs on the main thread, so an onActivityResult that comes
     * before any open is ignored.
     */
    private IEfunAdsWall mEfunAdsWall;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mEfunAdsWall != null) {
            mEfunAdsWall.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void openAdsWall(Activity activity, EfunAdsWallEntity adsWallEntity) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        //create
        mEfunAdsWall = EfunAdsWallFactory.getInstance().create(activity);

        mEfunAdsWall.openAdsWall(activity, adsWallEntity);

    }

}
