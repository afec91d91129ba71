/*
 * Pairs a View, whose methods show the member header, the module grid, the loading state and a new
 * avatar, with a Presenter that starts the screen, builds the module list and uploads an avatar
 * from a file path.
 */
package epd.module.Person;

import epd.module.Common.base.bean.BaseModuleInfo;

import java.util.ArrayList;

/** The person centre: header from the member, grid of modules, avatar upload. */
public interface PersonContainContract {
    interface View {
        void initView(android.view.View view);

        void afterLoadMember();

        void setBaseModuleInfo(ArrayList<BaseModuleInfo> moduleInfos);

        void refreshGridView();

        void showLoading();

        void stopLoading();

        void refreshMemberIcon(String imageUrl);
    }

    interface Presenter {
        void start();

        void parseBaseModuleInfo();

        void uploadImage(String path);
    }
}
