/*
 * Hosts BaseFragment screens by swapping them into the view named contain_commu. Each swap is
 * pushed onto the back stack, so Back returns to the previous fragment. One overload takes a ready
 * fragment and writes the module id into its arguments. The other creates the fragment by class
 * name from a BaseModuleInfo, passes along its url, and then hands off to the first.
 */
package epd.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.module.Common.base.bean.BaseModuleInfo;

/**
 * Describe 替换Fragmentj加载
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * These argument keys are shared with the fragments; BaseRechargeWebFragment and
     * BaseWebFragment read the url under FRAGMENT_ARG_URL.
     */
    public static final String FRAGMENT_ARG_MODULE_ID = "moduleId";

    public static final String FRAGMENT_ARG_URL = "Url";


    /**
     * 加载Fragment
     *
     * @param fragment
     * @param moduleId
     */
    public void replaceFr(Fragment fragment, String moduleId) {
        // Existing arguments are extended rather than replaced, so a url placed there by the other
        // overload survives alongside the module id.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_ARG_MODULE_ID, moduleId); // 模块id
        fragment.setArguments(bundle);
        // The container id is looked up by resource name at runtime. Replace removes whatever
        // fragment currently occupies the container.
        getSupportFragmentManager().beginTransaction()
                .replace(EfunResourceUtil.findViewIdByName(this, "contain_commu"), fragment)
                .addToBackStack(null)
                .commit();
    }


    /**
     * 添加Fragment 根据模块配置信息 moduleInfo 加载 相应窗口
     *
     * @param moduleInfo 模块相应的配置信息
     */
    public void replaceFr(BaseModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            String oldClass = moduleInfo.getModuleClass();
            String url = moduleInfo.getUrl();
            String moduleId = moduleInfo.getModuleId();
            Bundle bundle = new Bundle();
            // Without a class name no fragment can be created, so the call logs and exits. A null
            // moduleInfo is skipped without logging.
            if (TextUtils.isEmpty(oldClass)) {
                EfunLogUtil.logE("BaseFragmentActivity->replaceFr:moduleClass为空，请检查代码！！");
                return;
            }
            //通过反射找到需要add到的fragment的对应class文件
            try {
                // The class needs a public no-argument constructor and must extend BaseFragment. A
                // missing class, a failed construction or a wrong type throws, and the exception
                // is only logged, leaving the current fragment in place.
                BaseFragment fragment = (BaseFragment) Class.forName("" + oldClass).newInstance();
                // Arguments are set only when there is a url. Otherwise the other overload creates
                // a fresh Bundle for the module id.
                if (EfunStringUtil.isNotEmpty(url)) {
                    bundle.putString(FRAGMENT_ARG_URL, url);
                    fragment.setArguments(bundle);
                }
                replaceFr(fragment, moduleId);
            } catch (Exception e) {
                EfunLogUtil.logE("BaseFragmentActivity replaceFr参数有误", e);
            }
        }
    }

}
