/*
 * Tracking feature contract: report one event entity for an activity, on top of the IEfunLifecycle
 * calls.
 */
package com.talnora.interfaces.feature.track;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunTrack extends IEfunLifecycle {
	void trackingEvent(Activity activity, EfunTrackingEventEntity entity);
}
