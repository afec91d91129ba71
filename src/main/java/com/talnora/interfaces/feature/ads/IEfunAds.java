/*
 * Ads implementation contract; it adds nothing to the lifecycle methods, which default to doing
 * nothing.
 */
package com.talnora.interfaces.feature.ads;

import com.talnora.interfaces.common.IEfunLifecycle;

public interface IEfunAds extends IEfunLifecycle {
}
