/*
 * Starts a payment through a new EfunSamsungSdkImpl on each call, forwarding payment parameters to
 * SDKDataManager and outcomes to the entity's pay callback. The callback is set before
 * startEfunPay, and the order checks and activity results do nothing.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.pay.samsung.bean.EfunSamsungOrderBean;
import com.talnora.pay.samsung.impl.EfunSamsungSdkImpl;
import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdkdata.entrance.SDKDataManager;

public class EfunPaySams extends EfunBaseProduct implements IEfunPay {
    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity entity) {
        EfunSamsungSdkImpl interfaceSams = new EfunSamsungSdkImpl();
        //数据回调对象
        interfaceSams.setEfunPayParamCallback(new EfunPayParamCallback() {
            @Override
            public void payParamCallback(String tradeno, String amount, String cporderid) {
                EfunLogUtil.logD("code:" + tradeno + "\n msg:" + amount + "\n platform:" + cporderid);
                SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);
            }

            @Override
            public void onCancel() {
                // Cancel and a failed finish both report failure with null data, and each call is
                // guarded because the pay callback may be absent.
                if (entity.getEfunPayCallBack() != null) {
                    entity.getEfunPayCallBack().onPayFailure(null);
                }
            }

            @Override
            public void onfinishSuccessPay(String result) {
                if (entity.getEfunPayCallBack() != null) {
                    // The provider's result string is not passed on; success always reaches the
                    // caller with null data.
                    entity.getEfunPayCallBack().onPaySuccess(null);
                }
            }

            @Override
            public void onfinishfailPay() {
                if (entity.getEfunPayCallBack() != null) {
                    entity.getEfunPayCallBack().onPayFailure(null);
                }
            }
        });
        // The order is identified by product id rather than by amount, with the currency fixed to
        // "USD" and the game code read from configuration; the entity's pay type is not consulted.
        EfunSamsungOrderBean bean = new EfunSamsungOrderBean(entity.getUserId(), entity.getServerCode(),
                entity.getRoleId(), entity.getRoleLevel(),
                entity.getProductId(), "USD", EfunResConfiguration.getGameCode(activity), entity.getRemark());

        // The bean is logged through its toString before the payment starts.
        EfunLogUtil.logD("" + bean.toString());


        interfaceSams.startEfunPay(activity, bean);

    }

}
