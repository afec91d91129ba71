/*
 * Map and location feature: show a map, fetch its markers and request the device location, each
 * driven by a map entity.
 */
package com.talnora.interfaces.feature.lbs;

import android.app.Activity;

import com.talnora.tc.entity.EfunMapEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunLbs extends IEfunLifecycle {
	void efunShowMap(Activity activity, EfunMapEntity efunMapEntity);

	void efunFetchMapMarkers(Activity activity, EfunMapEntity efunMapEntity);

	void efunLocationRequest(Activity activity, EfunMapEntity efunMapEntity);
}
