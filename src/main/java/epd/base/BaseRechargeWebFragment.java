/*
 * Web screen for pages that call the payment interface, shown in a RechargeWebView from the
 * epd_fr_base_recharge_web layout. The url comes from the subclass's getUrl first, and from the
 * FRAGMENT_ARG_URL argument only when getUrl is empty. reLoad loads getUrl again.
 */
package epd.base;

import android.os.Bundle;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.utils.log.PlatformLogUtil;
import epd.widget.webview.RechargeWebView;

/**
 * 需要调用支付接口的
 */

public abstract class BaseRechargeWebFragment extends BaseFragment {

    private RechargeWebView mWebView;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_base_recharge_web");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // The page loads during view setup, so this happens once per inflated view rather than on
        // each loadData.
        mWebView = (RechargeWebView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "js_web"));
        if (EfunStringUtil.isNotEmpty(getUrl())) {
            PlatformLogUtil.logI("getUrl:" + getUrl());
            mWebView.loadUrl(getUrl());
        } else if (getArguments() != null && EfunStringUtil.isNotEmpty(getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_URL))) {
            PlatformLogUtil.logI("Url:" + getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_URL));
            mWebView.loadUrl(getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_URL));
        }
    }

    @Override
    protected void setOnClickEvent() {

    }

    /**
     * @return 返回链接地址 不能返回空
     */
    protected abstract String getUrl();

    /**
     * Does nothing before view setup, because mWebView is still null until then.
     */
    protected void reLoad() {
        if (mWebView != null){
            mWebView.loadUrl(getUrl());
        }
    }



}
