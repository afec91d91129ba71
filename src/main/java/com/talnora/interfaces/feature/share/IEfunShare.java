/*
 * Share feature contract: share takes an activity and an entity, and shouldShareWithType returns a
 * yes or no for one share type. Both sit on top of the IEfunLifecycle calls.
 */
package com.talnora.interfaces.feature.share;

import android.app.Activity;

import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunShare extends IEfunLifecycle {
	void share(Activity activity, EfunShareEntity efunShareEntity);

	boolean shouldShareWithType(Activity activity, EfunShareType efunShareType);
}
