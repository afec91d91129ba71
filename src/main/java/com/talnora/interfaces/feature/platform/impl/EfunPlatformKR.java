/*
 * Implements only customer service, passing role id, role name, server code and VIP level to
 * EfunManager. Every other platform method is empty, and the lifecycle callbacks come from
 * EfunBaseProduct.
 */
package com.talnora.interfaces.feature.platform.impl;

import android.app.Activity;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.platform.IEfunPlatform;
import com.talnora.krui.inter.EfunManager;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

/**
 * EfunPlatform发送版本的实现类
 */

public class EfunPlatformKR extends EfunBaseProduct implements IEfunPlatform {

    /**
     * 显示平台
     *
     * @param activity
     * @param platformEntity 平台所需要的参数
     */
    @Override
    public void showPlatform(Activity activity, EfunPlatformEntity platformEntity) {

    }

    @Override
    public void destroyPlatform(Activity activity) {

    }

    @Override
    public void hidePlatform(Activity activity) {

    }

    @Override
    public void platformByStatu(Activity activity, EfunPlatformEntity platformEntity) {

    }

    @Override
    public void customerService(Activity activity, EfunCustomerServiceEntity customerServiceEntity) {
        // EfunManager.init runs on every request, and its result opens customer service with the
        // role, server and VIP values in this order.
        EfunManager.init(activity).efunCustomer(activity,
                customerServiceEntity.getRoleId(),
                customerServiceEntity.getRoleName(),
                customerServiceEntity.getServerCode(),
                customerServiceEntity.getVipLevel());
    }

    @Override
    public void resumePlatform(Activity activity) {

    }
}
