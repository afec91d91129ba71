/*
 * Routes a Google-store purchase request to one of several flows and reports the outcome to the
 * pay callback on the entity. pay uses the entity's plug-in purchase object when it has one.
 * Otherwise it branches on the configured market code into a flow that may ask for confirmation in
 * a dialog, a flow that picks the screen by install channel, or a direct launch. These non-plug
 * flows launch through startPayActivity, which registers a wallet listener and then starts the
 * purchase screen; the plug-in flow can also fall back to it. checkPayOrderPurchase is separate:
 * it queries outstanding Google orders and shows a toast naming the result.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;
import com.talnora.gifts.pay.callback.EfunPayDialogCallback;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;
import com.talnora.googlepay.EfunGooglePay;
import com.talnora.googlepay.bean.EfunBaseWalletBean;
import com.talnora.googlepay.bean.EfunWalletBean;
import com.talnora.googlepay.callback.CheckPayCallback;
import com.talnora.googlepay.callback.EfunWalletListener;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.googlepay.plug.callback.GooglePurchPlugCallBack;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.EfunPayUtil;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.sdk.google.BillingActivity;
import com.talnora.os.sdk.google.EfunWebGoogleActivity;
import com.talnora.sdk.entrance.constant.EfunChannelType;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.tc.identification.ChannelType;
import com.talnora.tc.util.EfunHelper;

public class EfunPayGoogle extends EfunBaseProduct implements IEfunPay {

    @Override
    public void pay(final Activity activity, EfunPayEntity entity) {
        // A plug-in purchase object on the entity takes priority over any market code; the market
        // code decides the flow only when that object is null.
        if (entity.getGoolgePruch() != null) {
            payGooglePruch(activity,entity);

        } else {




            // The market code "KR" may add a confirmation dialog, "HT" picks the target screen by
            // install channel, and any other code launches the default purchase screen.
            if (EfunConfigUtil.getMarketCodeConfig(activity).equals("KR")) {
                googlePayKR(activity, entity);
            } else if (EfunConfigUtil.getMarketCodeConfig(activity).equals("HT")) {
                googlePayTW(activity, entity);
            } else {
                // Only this default branch sets the channel's pay-from value on the entity before
                // launch; the KR and HT branches pass the entity on unchanged.
                entity.setPayFrom(EfunConfigUtil.getChannelPayFrom(activity));
                startPayActivity(activity, entity);
            }



        }

    }

    /**
     * Google 韩国需要增加diolog框
     */
    private void googlePayKR(final Activity activity, final EfunPayEntity entity) {
        // When the dialog is turned off, the purchase starts straight away with no confirmation
        // step.
        if (EfunPayUtil.isShowPayDialog(activity)) {
            // The item array must hold at least three entries: entries 0 and 1 are passed to the
            // dialog as its first two arguments, and entry 2 names a drawable resource that is
            // looked up below.
            String[] payItemKr = EfunPayUtil.getPayItemKr(activity, entity.getProductId(), "efun_payItemIds");
            // A null or short array ends the request silently: no screen opens and the pay
            // callback is never called, so the caller receives neither success nor failure.
            if (payItemKr == null) {
                return;
            }
            if (payItemKr.length < 3) {
                EfunLogUtil.logE("efun", "储值品项所需要的数据不足,储值项元素数组长度为:" + payItemKr.length);
                for (String pay : payItemKr) {
                    EfunLogUtil.logE("efun", "" + pay);
                }
                return;
            }
            int payItemDrawable = EfunResourceUtil.findDrawableIdByName(activity, payItemKr[2]);
            // Confirming the dialog continues into the normal launch. Cancelling reports failure
            // with null data, and that call is guarded because the pay callback may be absent.
            EfunPayDialogCallback dialog = new EfunPayDialogCallback() {
                @Override
                public void onSuccess() {
                    startPayActivity(activity, entity);
                }

                @Override
                public void onCancle() {
                    if (entity.getEfunPayCallBack() != null) {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }
                }
            };
            EfunGiftsEntrence.getEntrence().efunStarPayDialog(activity, payItemKr[0], payItemKr[1], payItemDrawable, -1, dialog);
        } else {
            startPayActivity(activity, entity);
        }

    }

    /**
     * 台湾支付
     */
    private void googlePayTW(Activity activity, EfunPayEntity entity) {
        String channel = EfunHelper.getChannel(activity);
        Intent intent = new Intent();

        // An empty channel is treated like the Google channels. Google channels open
        // BillingActivity for PAY_GOOGLE and otherwise the web screen with levelType "0". Efun
        // channels open the web screen with levelType "1". The ASUS and FETNET channels open the
        // web screen with no levelType extra.
        if (channel.equals("") || channel.equals(EfunChannelType.CHANNEL_GOOGLE.toString()) || channel.equals(ChannelType.Efun_Google.toString())) {
            if (entity.getPayType() == EfunPayType.PAY_GOOGLE) {
                intent.setClass(activity, BillingActivity.class);
            } else {
                // 设置支付方式为Google
                intent.putExtra("levelType", "0");
                intent.setClass(activity, EfunWebGoogleActivity.class);
            }

        } else if (channel.equals(EfunChannelType.CHANNEL_EFUN.toString()) || channel.equals(EfunChannelType.CHANNEL_DA_GE_DA.toString()) || channel.equals(ChannelType.Efun_Efun.toString())) {
            intent.setClass(activity, EfunWebGoogleActivity.class);
            // 设置支付方式为efun
            intent.putExtra("levelType", "1");

        } else if (channel.equals(EfunChannelType.CHANNEL_EFD_ASUS.toString()) || channel.equals(EfunChannelType.CHANNEL_EFD_FETNET.toString())
                || channel.equals(ChannelType.EFUN_EFD_FETNET.toString()) || channel.equals(ChannelType.EFUN_EFD_ASUS.toString())) {
            intent.setClass(activity, EfunWebGoogleActivity.class);
        }
        // A prepared Intent is passed on here, so startPayActivity keeps this target instead of
        // choosing one from the entity.
        startPayActivity(activity, entity, intent);

    }

    // 不传自定义的Intent
    private void startPayActivity(final Activity activity, final EfunPayEntity entity) {
        this.startPayActivity(activity, entity, null);
    }

    /**
     * Registers a result listener with the wallet service before starting the screen, so the
     * outcome of the launched purchase can reach the entity's pay callback. The checkout event is
     * logged first, on every launch.
     */
    private void startPayActivity(final Activity activity, final EfunPayEntity entity, Intent intent) {

        /**
         * 判断投放
         */
        EfunPayUtil.efunFbLogInitiatedCheckoutEvent(activity, entity.getProductId(), entity.getPayMoney());
        EfunWalletService.getInstance().addWalletListeners(new EfunWalletListener() {
            @Override
            public void efunWallet(EfunBaseWalletBean walletBean) {
                // A successful purchase reports a Bundle whose only entry is the order id under
                // "efunOrderId"; a failed one reports null.
                if (walletBean.isPurchaseSuccess()) {
                    Bundle data = new Bundle();
                    data.putString("efunOrderId", walletBean.getEfunOrderId());

                    /**
                     * 购买成功  marketing追踪
                     *     Facebook/AppFlyer/Adjust/Madhouse
                     */
                    if(walletBean instanceof EfunWalletBean){
                        EfunWalletBean efunWalletBean = (EfunWalletBean)walletBean;
                        EfunPayUtil.facebookPurchaseTrack(activity,efunWalletBean.getSkuId(),efunWalletBean.getSkuPrice());
                        EfunPayUtil.appsflyerPurchaseTrack(activity,efunWalletBean.getSkuId(),efunWalletBean.getSkuPrice());
                        EfunPayUtil.adjustPurchaseTrack(activity,efunWalletBean.getSkuPrice());
                        EfunPayUtil.madhousePurchaseTrack(activity,efunWalletBean.getSkuId(),efunWalletBean.getSkuPrice());
                    }


                    if (entity.getEfunPayCallBack() != null) {
                        entity.getEfunPayCallBack().onPaySuccess(data);
                    }
                } else {
                    if (entity.getEfunPayCallBack() != null) {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }
                }

            }

        });
        // 判断用Class跳转
        if (intent == null) {
            // With no prepared Intent, the target is the entity's own class, or BillingActivity
            // when the entity sets none; both cases log the chosen class.
            Class<?> clazz = null;
            if (entity.getClz() == null) {
                clazz = BillingActivity.class;
                EfunLogUtil.logI("efun", "当前储值接口为google储值，Class为：" + BillingActivity.class);
            } else {
                clazz = entity.getClz();
                EfunLogUtil.logI("efun", "当前储值接口为google储值，Class为：" + clazz);

            }
            intent = new Intent(activity, clazz);
        }
        // The whole entity is attached under the key "efunPayEntity" for the started screen, in
        // both the prepared and the default Intent cases.
        intent.putExtra("efunPayEntity", entity);

        activity.startActivity(intent);

    }


    /**
     * Hands the order to the entity's plug-in purchase object, passing an empty string second and
     * the configured game code third. It maps the plug-in's progress events: downloading shows a
     * short toast, installing does nothing, nativePurch falls back to the in-package flow through
     * startPayActivity, and finishedPurch reports the final state.
     */
    public void payGooglePruch(final Activity activity, final EfunPayEntity entity) {
        entity.getGoolgePruch().checkPlugAndPurch(activity,
                "",
                EfunResConfiguration.getGameCode(activity),
                entity.getProductId(),
                entity.getUserId(),
                entity.getRoleId(),
                entity.getServerCode(),
                entity.getRoleLevel(),
                entity.getRoleName(),
                entity.getRemark(),
                new GooglePurchPlugCallBack() {
                    @Override
                    public void downloading() {
                        Toast.makeText(activity,"Optimizing the payment. Please wait for a moment.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void installing() {

                    }

                    @Override
                    public void nativePurch() {
                        //游戏包内储值
                        EfunLogUtil.logI("efun","使用游戏包内储值");
                        startPayActivity(activity,entity);

                    }


                    @Override
                    public void finishedPurch(String efunOrderId, int purchaseState) {
                        //purchaseState  100000 为储值成功
                        EfunLogUtil.logI("efun","储值完毕 efunOrderId: "+efunOrderId+" purchaseState:"+purchaseState);

                        // Only the exact state 100000 counts as success, reported with null data;
                        // every other state, for example 0, reports failure.
                        if(purchaseState == 100000){
                            entity.getEfunPayCallBack().onPaySuccess(null);
                        }else{
                            entity.getEfunPayCallBack().onPayFailure(null);
                        }




                    }
                });

    }

    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {
        String gameCode = EfunResConfiguration.getGameCode(activity);
        // A missing or empty game code stops the check with a RuntimeException before any query is
        // made.
        if (EfunStringUtil.isEmpty(gameCode)) {
            throw new RuntimeException("请先配置好gamecode");
        }
        EfunGooglePay.checkGooglePayOrders(activity, entity.getUserId(), gameCode, entity.getServerCode(), entity.getRoleId(), entity.getRoleName(),
                entity.getRoleLevel(), new CheckPayCallback() {

                    @Override
                    public void checkResult(CheckPayResult checkResult) {
                        String result = null;
                        // Each listed result selects a message by string-resource name; a result
                        // not listed leaves result null, so no toast is shown.
                        switch (checkResult) {
                            case no_orders://没有未消耗的订单
                                EfunLogUtil.logD("efunGooglePay", "储值查询--没有未消耗订单！");
                                result = EfunResourceUtil.findStringByName(activity, "efun_check_pay_orders_no_orders");

                                break;

                            case query_failed://查询失败
                                EfunLogUtil.logD("efunGooglePay", "储值查询--查询失败！");
                                result = EfunResourceUtil.findStringByName(activity, "efun_check_pay_orders_query_failed");
                                break;


                            case consume_failed://消耗失败
                                EfunLogUtil.logD("efunGooglePay", "储值查询--消耗失败！");
                                result = EfunResourceUtil.findStringByName(activity, "efun_check_pay_orders_consume_failed");
                                break;

                            case consumed: //消耗成功
                                EfunLogUtil.logD("efunGooglePay", "储值查询--消耗成功！");
                                result = EfunResourceUtil.findStringByName(activity, "efun_check_pay_orders_consumed");
                                break;
                        }
                        // The toast is skipped when the activity is finishing or when the
                        // looked-up string is null or blank.
                        if (!activity.isFinishing() && result != null && result.trim().length() > 0) {
                            EfunToast.showL(activity, result);
                        }

                    }
                });
    }


}
