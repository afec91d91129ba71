/*
 * Serves pager pages built by reflection from a list of BaseModuleInfo entries. getItem
 * instantiates the class named by an entry's module class, casts it to BaseFragment, and passes it
 * the entry's module id and URL. getPageTitle uses the entry name. getFragmentPosition maps a
 * class name back to its page index, so callers can open the pager on a given module.
 */
package epd.module.Common.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import epd.base.BaseFragment;
import epd.module.Common.base.bean.BaseModuleInfo;

import java.util.ArrayList;

public class BaseModuleFrAdapter extends FragmentPagerAdapter {
    ArrayList<BaseModuleInfo> moduleInfos;

    private BaseModuleFrAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseModuleFrAdapter(FragmentManager fm, ArrayList<BaseModuleInfo> moduleInfos) {
        super(fm);
        this.moduleInfos = moduleInfos;
    }

    @Override
    public int getCount() {
        return moduleInfos.size();
    }

    public int getFragmentPosition(String classStr) {
        if (moduleInfos != null) {
            for (int i = 0; i < moduleInfos.size(); i++) {
                if (moduleInfos.get(i).getModuleClass().equals(classStr)) {
                    return i;
                }
            }
        }
        // Falls back to index 0 when the list is null or no entry matches, so a caller ends up
        // selecting the first page.
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            BaseFragment fragment = (BaseFragment) Class.forName(moduleInfos.get(position).getModuleClass()).newInstance();
            fragment.setTypeId(moduleInfos.get(position).getModuleId());
            fragment.setRequestUrl(moduleInfos.get(position).getUrl());
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Reached when the named class cannot be found or instantiated; the exception is printed
        // and no fragment is returned.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return moduleInfos.get(position).getName();
    }
}
