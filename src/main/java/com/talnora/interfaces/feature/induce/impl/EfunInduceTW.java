/*
 * Shows the Taiwan induce-to-pay gift page and turns a chosen item into a BillingActivity
 * purchase. It clears earlier gift state and rejects an empty induce scene through the callback.
 * It then gives the gifts entrance three callbacks: one for page close, one for network errors and
 * one for payment. On payment, a wallet listener is registered before BillingActivity starts, so a
 * successful purchase can reach the caller's onPaySuccess.
 */
package com.talnora.interfaces.feature.induce.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.gifts.pay.callback.EfunGiftActivityFinishCallback;
import com.talnora.gifts.pay.callback.EfunGiftPaymentCallback;
import com.talnora.gifts.pay.callback.EfunNetworkCallback;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;
import com.talnora.gifts.pay.entrance.EfunGiftsTWEntrence;
import com.talnora.googlepay.bean.EfunBaseWalletBean;
import com.talnora.googlepay.callback.EfunWalletListener;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.induce.IEfunInduce;
import com.talnora.os.sdk.google.BillingActivity;
import com.talnora.sdk.callback.EfunInduceCallback;
import com.talnora.sdk.entrance.entity.EfunInduceEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

public class EfunInduceTW extends EfunBaseProduct implements IEfunInduce {
    private static final String SDK_TAG = EfunInduceTW.class.getSimpleName();

    @Override
    public void efunShowIapInduceView(final Activity activity, EfunInduceEntity entity) {
        // Clearing comes before validation, so earlier gift state is dropped even when the scene
        // check below returns early.
        EfunGiftsEntrence.getEntrence().efunPayGiftsClear(activity);
        final EfunInduceCallback callback = entity.getInduceCallback();
        // The scene is later sent to setPayGifts and also as the payType extra, so an empty one
        // stops the flow with onError and nothing is shown.
        if(TextUtils.isEmpty(entity.getInduceScene())){
            EfunLogUtil.logE(SDK_TAG,"誘導儲值場景[InduceScene]為空");
            if(callback!=null){
                callback.onError("誘導儲值場景[InduceScene]為空");
            }
            return;
        }
        // 退出inducePage的回调
        EfunGiftActivityFinishCallback finishCallback = new EfunGiftActivityFinishCallback() {

            @Override
            public void onFinish() {
                EfunLogUtil.logD(SDK_TAG,"退出诱导页面");
                if(callback!=null){
                    callback.onPageClosed();
                }
            }

        };

        // 网络请求的时候的回调，请求前和请求后的UI线程操作
        EfunNetworkCallback networkCallback = new EfunNetworkCallback() {

            // A network failure reaches the caller only as a generic message; the raw msg is only
            // logged.
            @Override
            public void requestError(String msg) {
                EfunLogUtil.logD(SDK_TAG,"诱导EfunNetworkCallback requestError:  "+msg);
                if(callback!=null){
                    callback.onError("網絡請求失敗");
                }
            }

            @Override
            public void beforeRequestInUIThread() {
                EfunLogUtil.logD(SDK_TAG,"诱导EfunNetworkCallback beforeRequestInUIThread");
            }

            @Override
            public void afterRequestInUIThread() {
                EfunLogUtil.logD(SDK_TAG,"诱导EfunNetworkCallback afterRequestInUIThread");
            }
        };

        // itemId comes from the gift page. An empty one only shows a toast asking the user to
        // close the page, and no error reaches the callback.
        EfunGiftPaymentCallback paymentCallback=new EfunGiftPaymentCallback() {
            @Override
            public void onSuccess(String itemId) {
                EfunLogUtil.logD(SDK_TAG,"诱导EfunGiftPaymentCallback : " + itemId);
                if(TextUtils.isEmpty(itemId)){
                    EfunLogUtil.logE(SDK_TAG,"诱导储值获取商品id失败");
                    EfunToast.showS(activity,"獲取商品信息時發生錯誤，請關閉當前頁面");
                    return;
                }

                // Registered before startActivity so the listener is in place when the purchase
                // result arrives. A failed purchase is only logged and does not call the callback.
                EfunWalletService.getInstance().addWalletListeners(new EfunWalletListener() {
                    @Override
                    public void efunWallet(EfunBaseWalletBean walletBean) {
                        if(walletBean.isPurchaseSuccess()){
                            if(callback!=null){
                                callback.onPaySuccess();
                            }
                        }else{
                            EfunLogUtil.logI(SDK_TAG,"诱导储值购买商品失败");
                        }
                    }
                });
                Intent i = new Intent();
                Bundle b=new Bundle();
                i.setClass(activity, BillingActivity.class);
                // The last EfunPayEntity argument is null. The extras activityCode set to
                // InducePay and payType set to the scene go to BillingActivity with it.
                i.putExtra("efunPayEntity",new EfunPayEntity(entity.getUserId(),entity.getServerCode(),entity.getRoleId(),entity.getRoleName(),entity.getRoleLevel(),entity.getRemark(),itemId,null));
                i.putExtra("activityCode","InducePay");
                i.putExtra("payType",entity.getInduceScene());
                activity.startActivity(i);
            }

        };
        // paymentCallback can run only after this call, so this method never starts
        // BillingActivity directly.
        EfunGiftsTWEntrence.getEntrence().setPayGifts(activity, entity.getUserId(), 1, entity.getRoleLevel(), entity.getInduceScene(), paymentCallback, networkCallback, finishCallback);
    }
}
