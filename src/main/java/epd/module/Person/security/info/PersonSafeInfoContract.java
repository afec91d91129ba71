/*
 * The personal data tab: the Presenter loads the member and three server-side choice lists, saves
 * the form and claims its reward. The View receives each list, the member, the reward state and
 * the loading changes.
 */
package epd.module.Person.security.info;

import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;

/** The personal data form, its choice lists and the reward for filling it out. */
public interface PersonSafeInfoContract {
    interface View {
        void onGetReward();

        void setAreaList(PullDownDataBean data);

        void setGameTypeList(PullDownDataBean data);

        void setJobList(PullDownDataBean data);

        void setMemberInfo(MemberInfo memberInfo);

        void showBindPhoneGift(PersonSafeBindPhoneGiftBean gift);

        void showLoading();

        void stopLoading();
    }

    interface Presenter {
        void start();

        void getRewardContent();

        void loadAddressList();

        void loadGameTypeList();

        void loadJobList();

        void loadMemberInfo();

        void rewardGift();

        /**
         * The fragment passes each pull-down's chosen value, not its shown text, and an empty
         * string for any pull-down left unchosen.
         */
        void updateMemberInfo(String nickName, String gender, String birthday, String nationality, String userJob,
                              String gameType, String address);
    }
}
