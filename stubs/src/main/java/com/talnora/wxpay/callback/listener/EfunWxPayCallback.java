/* Stand-in for the WeChat pay module's result callback: see com.talnora.wechat.EfunWechatSdk. */
package com.talnora.wxpay.callback.listener;

public interface EfunWxPayCallback {
    void onSuccess(String orderId);

    void onFail(String orderId);
}
