package epd.module.CS;

import android.os.Bundle;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.talnora.core.tools.EfunResourceUtil;

import epd.event.util.PlatformEventUtil;
import epd.module.CS.response.view.CSResponseContainFr;
import epd.module.CS.staffservice.view.CSStaffServiceFr;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/** Customer service (Module_CS): the tabs "ask a question" and "my questions". */
public class CSContainFr extends BaseContainFragment {
    private final ArrayList<BaseModuleInfo> tabs = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        ((FragmentContainerActivity) getActivity()).showTitleView();
        // Back from a question's thread, which titles the bar "Replies", the list shows its own title again.
        ((FragmentContainerActivity) getActivity()).setTitleAndColor(text("epd_cs"), EfunResourceUtil.findColorIdByName(getActivity(), "epd_orange_ff9513"));
        SlidingTabLayout stl = find(view, "stl_cs");
        CustomViewPager viewPager = find(view, "vp_cs");
        viewPager.setPagingEnabled(false);
        tabs.clear();
        tabs.add(new BaseModuleInfo(text("epd_cs_ask"), CSStaffServiceFr.class.getName(), null));
        tabs.add(new BaseModuleInfo(text("epd_cs_my_questions"), CSResponseContainFr.class.getName(), null));
        // The tabs are nested in this page, so they live in its child fragment manager.
        viewPager.setAdapter(new BaseModuleFrAdapter(getChildFragmentManager(), tabs));
        stl.setViewPager(viewPager);
    }
}
