/*
 * Platform feature whose class is chosen per market through PlatformConfig. Its view is shown from
 * an entity, or by status, and later resumed, hidden or destroyed. It also opens customer service
 * from its own entity.
 */
package com.talnora.interfaces.feature.platform;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunPlatform extends IEfunLifecycle {
	void showPlatform(Activity activity, EfunPlatformEntity platformEntity);

	void platformByStatu(Activity activity, EfunPlatformEntity platformEntity);

	void resumePlatform(Activity activity);

	void hidePlatform(Activity activity);

	void destroyPlatform(Activity activity);

	void customerService(Activity activity, EfunCustomerServiceEntity customerServiceEntity);
}
