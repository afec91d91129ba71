package com.talnora.interfaces.feature.cafe;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunCafe extends IEfunLifecycle {
	void cafeHome(Activity activity, EfunCafeEntity efunCafeEntity);
}
