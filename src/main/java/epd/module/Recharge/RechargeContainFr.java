/*
 * Hosts the recharge screen: once the base fragment reports its activity created, it restyles the
 * host activity's title bar and places a RechargeWebFr into the fl_recharge_contain view. The
 * title bar's back icon reloads that page instead of leaving, and the close icon finishes the
 * whole activity; each click is tracked before its action.
 */
package epd.module.Recharge;

import android.os.Bundle;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.utils.tracke.TrackingUtils;

public class RechargeContainFr extends BaseContainFragment {

    private FragmentContainerActivity mActivity;


    private void initView(View view) {
        // The host must be a FragmentContainerActivity, since the title bar setters and icons used
        // below live there; any other host makes this cast throw ClassCastException.
        mActivity=(FragmentContainerActivity) getActivity();
        mActivity.setTitleAndColor(EfunResourceUtil.findStringByName(mActivity, "epd_recharge"),
                EfunResourceUtil.findColorIdByName(mActivity, "epd_blue_34aae2"));
        mActivity.setCloseImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_recharge_btn_close"));
        mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_recharge_home"));

        // The same instance is captured by the back listener and committed into the container
        // below, so reLoad acts on the page actually shown.
        final RechargeWebFr rechargeWebFr = new RechargeWebFr();
        mActivity.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeWebFr.reLoad();
                TrackingUtils.track("储值", "【储值主页】点击数", PlatformContext.getGameCode());
            }
        });
        //关闭按钮点击事件
        mActivity.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtils.track("储值", "【储值关闭】点击数", PlatformContext.getGameCode());
                mActivity.finish();
            }
        });

        getChildFragmentManager().beginTransaction().replace(
                EfunResourceUtil.findViewIdByName(mActivity, "fl_recharge_contain"),
                rechargeWebFr).commit();
    }


    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(),
                "epd_fr_recharge_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        initView(view);
    }

}
