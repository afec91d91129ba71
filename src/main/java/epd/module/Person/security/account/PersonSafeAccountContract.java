/*
 * Binding a third-party login: the Presenter checks a platform account name, sends phone codes,
 * loads areas and binds. The View shows the area list, the loading state and either the bound
 * account or the phone-code step.
 */
package epd.module.Person.security.account;

import epd.module.Person.security.phone.bean.PersonSafeAreaBean;

import java.util.ArrayList;

/** Binding a third-party login to a platform account or a phone. */
public interface PersonSafeAccountContract {
    interface View {
        void setAreaModuleBeen(ArrayList<PersonSafeAreaBean.ResultBean> areas);

        void showLoading();

        void stopLoading();

        void switchToMemberSegment(String account);

        void switchToPhoneBindSegment();
    }

    interface Presenter {
        void start();

        void bindAccount(String loginName, String loginPwd, String phone, String code);

        void checkLoginName(String loginName, String loginPwd);

        void loadAreas();

        void loadVCode(String phone);
    }
}
