/*
 * Opens a web wallet for a payment. pay first registers a finish listener on the shared
 * finish-callback singleton, then fills an order bean from the pay entity, the channel's pay-from
 * value and the SDK language. It hands the bean and an intent aimed at the web client activity to
 * startGWWallet. Order checks do nothing.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.googlepay.bean.WebOrderBean;
import com.talnora.googlepay.efuntask.EfunPayUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.sdk.callback.GuanWangFinishCallback;
import com.talnora.os.sdk.google.EfunWebClient;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

public class EfunPayThirdPlatform extends EfunBaseProduct implements
		IEfunPay {

	@Override
	public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity data) {

	}

	@Override
	public void pay(Activity activity, EfunPayEntity data) {
        Intent intent = new Intent(activity, EfunWebClient.class);
        String payFrom = EfunConfigUtil.getChannelPayFrom(activity);
        // The parameter is not final, so this final copy lets the anonymous listener reach it.
        final EfunPayEntity finalPayData = data;
        // Registered before the wallet starts; the only outcome wired here is finish, reported as
        // success with a null bundle, and no failure is ever reported.
        GuanWangFinishCallback.getInstance().setGuanWangFinishListener(new GuanWangFinishCallback.GuanWangFinishListener() {
            @Override
            public void onFinish() {
                if (finalPayData.getEfunPayCallBack() != null) {
                    finalPayData.getEfunPayCallBack().onPaySuccess(null);
                }
            }
        });

        WebOrderBean webOrderBean = new WebOrderBean();
        webOrderBean.setUserId(data.getUserId());
        // The order's credit id is filled with the role id.
        webOrderBean.setCreditId(data.getRoleId());
        webOrderBean.setServerCode(data.getServerCode());
        webOrderBean.setEfunRole(data.getRoleName());
        webOrderBean.setEfunLevel(data.getRoleLevel());
        webOrderBean.setPayFrom(payFrom);
        webOrderBean.setRemark(data.getRemark());
        webOrderBean.setLanguage(EfunResConfiguration.getSDKLanguage(activity));

        EfunPayUtil.startGWWallet(activity, webOrderBean, intent);
	}
}
