package epd.module.Common.base;

import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;

import epd.base.BaseFragment;

/** The base of the platform's screens shown in the module container (a module's page or tab). */
public abstract class BaseContainFragment extends BaseFragment {

    /** The view of the resource name below v. */
    protected <T extends View> T find(View v, String id) {
        return v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), id));
    }

    /** The string of the resource name. */
    protected String text(String name) {
        return EfunResourceUtil.findStringByName(getActivity(), name);
    }
}
