/*
 * The e-mail tab: the Presenter starts, requests codes, checks the old address's code and binds.
 * The View switches between the bind, rebind and bound segments and shows where a code went.
 */
package epd.module.Person.security.mail;

/** Binding or rebinding an e-mail address with a code sent to it. */
public interface PersonSafeMailContract {
    interface View {
        void clearEditText();

        void showBindCompletionSegment(String email);

        void showBindSegment();

        void showLoading();

        void showReBindSegment();

        void showReceiveMail(String email, int status);

        void stopLoading();
    }

    interface Presenter {
        void start();

        void acquireValidateCode(String email, int status);

        void sendValidateCode(String oldMail, String mail, String code);

        void validateOldMail(String oldMailCode);
    }
}
