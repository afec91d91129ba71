/*
 * Keeps cafe calls on the main thread. cafeHome builds a fresh implementation through the factory
 * on each call and keeps it so that onPause can forward to it.
 */
package com.talnora.interfaces.feature.cafe;

import android.app.Activity;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;

public class EfunCafe extends EfunBaseDelegate implements IEfunCafe {
    @Override
    public void init(Activity activi) {

    }
    /**
     * Null until cafeHome runs on the main thread; while it is null, onPause only logs.
     */
    IEfunCafe iEfunCafe;
    @Override
    public void cafeHome(Activity activity, EfunCafeEntity efunCafeEntity) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        iEfunCafe = EfunCafeFactory.getInstance().create(activity,efunCafeEntity);
        iEfunCafe.cafeHome(activity, efunCafeEntity);
    }

    @Override
    public void onPause(Activity activity) {
        // The base pause handling runs first, whether or not an implementation exists.
        super.onPause(activity);
        if (iEfunCafe!=null){
            EfunLogUtil.logI(EfunCafe.class.getName(),"onPause");
            iEfunCafe.onPause(activity);
        }else {
            EfunLogUtil.logI(EfunCafe.class.getName(),"iEfunCafe != null");
        }
    }




}
