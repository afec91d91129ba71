/*
 * Starts a Korean T store payment, sometimes after a confirmation dialog. pay first adds a wallet
 * listener to the shared report service: a wallet event reports success with the order id in a
 * bundle, and an error reports failure. If the pay util asks for a dialog, the product's item data
 * is looked up and must hold at least three elements. The first two fill the dialog and the third
 * names its drawable. Confirming opens the pay activity and cancelling reports failure. Otherwise
 * startPayActivity runs at once, launching the entity's own class or the default T store activity
 * with the order fields as string extras.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunReportListener;
import com.talnora.core.tools.EfunReportService;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.callback.EfunPayDialogCallback;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.EfunPayUtil;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.os.sdk.google.EfunTstorePayKRActivity;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

public class EfunPayTstore extends EfunBaseProduct implements
        IEfunPay {

    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity data) {

    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity data) {
        // Added before any dialog or activity opens, so results from this payment reach this
        // entity's callback.
        EfunReportService.getInstance().addWalletListeners(new EfunReportListener() {

            @Override
            public void efunWallet(String arg0, String arg1, String arg2,
                                   String arg3, String arg4, String arg5,
                                   String arg6, String arg7) {
                Bundle bundle = new Bundle();
                // Of the eight strings, only the first is passed on, under the key "efunOrderId".
                bundle.putString("efunOrderId", arg0);
                if (data.getEfunPayCallBack() != null) {
                    data.getEfunPayCallBack().onPaySuccess(bundle);
                }
            }

            @Override
            public void efunError() {
                if (data.getEfunPayCallBack() != null) {
                    data.getEfunPayCallBack().onPayFailure(null);
                }
            }
        });

        if (EfunPayUtil.isShowPayDialog(activity)) {
            String[] tempStrings = EfunPayUtil.getPayItemKr(activity, data.getProductId(), "efun_payItemIds");
            // No item data for the product ends the payment without calling the pay callback.
            if (tempStrings == null)
                return;
            // With too few elements, for example two, the length 2 and both elements are logged,
            // then pay returns without any callback.
            if (tempStrings.length < 3) {
                EfunLogUtil.logE("efun", "储值品项所需要的数据不足,储值项元素数组长度为:" + tempStrings.length);
                for (String string : tempStrings) {
                    EfunLogUtil.logE("efun", string + "");
                }

                return;
            }
            // The third element is a drawable resource name, resolved to an id at runtime.
            int drawableId = EfunResourceUtil.findDrawableIdByName(activity, tempStrings[2]);
            EfunGiftsEntrence.getEntrence().efunStarPayDialog(activity, tempStrings[0], tempStrings[1],
                    drawableId, -1, new EfunPayDialogCallback() {

                        @Override
                        public void onSuccess() {
                            startPayActivity(activity, data);
                        }

                        @Override
                        public void onCancle() {
                            if (data.getEfunPayCallBack() != null) {
                                data.getEfunPayCallBack().onPayFailure(null);
                            }
                        }
                    });
        } else {

            startPayActivity(activity, data);
        }

    }

    /**
     * The entity's class, when set, replaces the default T store activity, and both cases log the
     * chosen class. The role id goes out twice, as "creditId" and as "roleId".
     */
    private void startPayActivity(Activity activity, EfunPayEntity data) {
        Intent intent;
        Class<?> clz;
        if (data.getClz() == null) {
            clz = EfunTstorePayKRActivity.class;
            EfunLogUtil.logI("efun", "当前储值接口为Tstore储值，Class为：" + EfunTstorePayKRActivity.class);
        } else {
            clz = data.getClz();
            EfunLogUtil.logI("efun", "当前储值接口为Tstore储值，Class为：" + clz);
        }
        intent = new Intent(activity, clz);
        // SINGLE_TOP reuses the target activity if it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("userId", data.getUserId());
        bundle.putString("creditId", data.getRoleId());
        bundle.putString("serverCode", data.getServerCode());
        bundle.putString("remark", data.getRemark());
        bundle.putString("roleId", data.getRoleId());
        bundle.putString("level", data.getRoleLevel());
        bundle.putString("skuPayId", data.getProductId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
