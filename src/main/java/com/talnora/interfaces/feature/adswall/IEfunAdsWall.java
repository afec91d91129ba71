/*
 * The ads wall an EfunAdsWallFactory creates; openAdsWall shows the wall the entity describes over
 * the activity.
 */
package com.talnora.interfaces.feature.adswall;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunAdsWall extends IEfunLifecycle {
	void openAdsWall(Activity activity, EfunAdsWallEntity adsWallEntity);
}
