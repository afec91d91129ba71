/*
 * Starts a payment through the shared ENgSdkImpl instance for four pay types, each mapped to a
 * provider code string. pay builds an ENgOrderBean from the entity fields and the configured game
 * code, installs a result callback on the shared instance, and then starts the payment. Payment
 * parameters go to SDKDataManager and outcomes go to the entity's pay callback;
 * checkPayOrderPurchase and onActivityResult do nothing.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.pay.ng.bean.ENgOrderBean;
import com.talnora.pay.ng.impl.ENgSdkImpl;
import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdkdata.entrance.SDKDataManager;

public class EfunPayNgan extends EfunBaseProduct implements IEfunPay {

    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity entity) {
        EfunPayType payType = entity.getPayType();
        String bankCode = "";
        // A pay type outside these four keeps the empty code, and the check below then returns
        // with no order sent and no callback invoked.
        switch (payType) {
            case PAY_NGAN_BANK:
                bankCode = "BankAndWallet";
                break;
            case PAY_NGAN_CARD_MOBIFONE:
                bankCode = "VMS";
                break;
            case PAY_NGAN_CARD_VIETTEL:
                bankCode = "VIETTEL";
                break;
            case PAY_NGAN_CARD_VINAPHONE:
                bankCode = "VNP";
                break;
        }
        if (TextUtils.isEmpty(bankCode)) {
            return;
        }

        ENgOrderBean orderBean = new ENgOrderBean(entity.getUserId(), EfunResConfiguration.getGameCode(activity),
                entity.getServerCode(), entity.getRoleLevel(), entity.getRoleId(), entity.getPayMoney(), entity.getPayStone(),
                bankCode, entity.getRemark());
        //数据回调对象
        ENgSdkImpl.getInstance().setEfunPayParamCallback(new EfunPayParamCallback() {
            @Override
            public void payParamCallback(String tradeno, String amount, String cporderid) {
                // Logs the trade number, amount and partner order id under the labels code, msg
                // and platform before submitting them.
                EfunLogUtil.logD("code:" + tradeno + "\n msg:" + amount + "\n platform:" + cporderid);
                SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);
            }

            @Override
            public void onCancel() {
                if (entity.getEfunPayCallBack() != null) {
                    entity.getEfunPayCallBack().onPayFailure(null);
                }
            }

            @Override
            public void onfinishSuccessPay(String result) {
                if (entity.getEfunPayCallBack() != null) {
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


        ENgSdkImpl.getInstance().startEfunPay(activity, orderBean);

    }

}
