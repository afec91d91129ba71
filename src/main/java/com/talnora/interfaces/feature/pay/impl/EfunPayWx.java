/*
 * Starts a WeChat payment with one call to the WeChat SDK singleton. The call passes the product,
 * a label of pay stones joined to the game currency, the amount as a float, and player and role
 * fields. It also passes the game code, SDK language, the currency "RMB", the channel pay-from,
 * and the preferred and spare pay URLs. Success and failure reach the entity's callback with a
 * null bundle, and the order id is dropped. Order checks and activity results do nothing.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.wechat.EfunWechatSdk;
import com.talnora.wxpay.callback.listener.EfunWxPayCallback;

public class EfunPayWx extends EfunBaseProduct implements
        IEfunPay {

    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity data) {

    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity data) {
        // 获取渠道号
        String payFrom = EfunConfigUtil.getChannelPayFrom(activity);
        // The label is plain concatenation with no space, so 60 stones and a currency text "X"
        // give "60X".
        EfunWechatSdk.getInstance().efunWxchatPay(activity,
                data.getProductId(), data.getPayStone()
                        + EfunConfigUtil.getGameCurrency(activity),
                Float.valueOf(data.getPayMoney()),
                data.getUserId(), data.getRoleId(), data.getRoleName(),
                data.getServerCode(), EfunResConfiguration.getGameCode(activity),
                data.getRoleLevel(), data.getRemark(),
                EfunResConfiguration.getSDKLanguage(activity),
                "RMB", payFrom,
                EfunResConfiguration.getEfunPayPreferredUrl(activity),
                EfunResConfiguration.getEfunPaySpareUrl(activity),
                new EfunWxPayCallback() {
                    // The order id is dropped and success is reported with a null bundle; a
                    // missing pay callback is skipped.
                    @Override
                    public void onSuccess(String orderId) {
                        if (data.getEfunPayCallBack() != null) {
                            data.getEfunPayCallBack().onPaySuccess(null);
                        }
                    }

                    @Override
                    public void onFail(String orderId) {
                        if (data.getEfunPayCallBack() != null) {
                            data.getEfunPayCallBack().onPayFailure(null);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
