/*
 * Splits the phone-binding screen into a view and a presenter. The presenter's calls load the
 * areas, ask for and send the SMS code and fetch the gift. The view's methods show what those
 * calls return, the loading state and the received number.
 */
package epd.module.Person.security.phone;

import android.widget.TextView;

import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;

import java.util.ArrayList;

/** Binding a phone: areas, code by SMS, binding, the gift for it. */
public interface PersonSafePhoneContract {
    interface View {
        void initView(android.view.View view);

        void hideHandlerArea(String phone);

        void onGetReward();

        /**
         * Each area arrives as a PersonSafeAreaBean.ResultBean, giving its shown text, code value
         * and number pattern.
         */
        void setAreaModuleBeen(ArrayList<PersonSafeAreaBean.ResultBean> areas);

        void showBindPhoneGift(PersonSafeBindPhoneGiftBean gift);

        void showLoading();

        void showReceiveNumber(String receiveNumber);

        void stopLoading();
    }

    interface Presenter {
        void start();

        /**
         * The TextView comes in with the area code and number; the contract leaves its use to the
         * implementation.
         */
        void acquireValidateCode(String areaCode, String phoneNumber, TextView clearText);

        void getBindPhoneGift();

        void getBindPhoneGiftContent();

        void loadAreas();

        void sendValidateCode(String areaCode, String validateCode, String phoneNumber);
    }
}
