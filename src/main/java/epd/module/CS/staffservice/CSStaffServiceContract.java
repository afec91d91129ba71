/*
 * Pairs the question form with its presenter. The presenter loads the player's roles, uploads each
 * picked image to a slot index and commits the question. The view answers with the roles, each
 * image and its URL per slot, and counts upload loading apart from general loading.
 */
package epd.module.CS.staffservice;

import epd.module.CS.staffservice.bean.RoleBean;

/** Asking customer service a question: the role, the text, up to three images. */
public interface CSStaffServiceContract {
    interface View {
        void clearQuestionDescAndPic();

        void putImageToView(String filePath, int index);

        void setImageUrl(String url, int index);

        void showLoading();

        void showRoleInfo(RoleBean roleBean);

        void showUploadLoading();

        void stopLoading();

        void stopUploadLoading();
    }

    interface Presenter {
        void start();

        void commitQuestion(String questionType, String title, String content, String filePath, String roleId);

        void loadGameInfo();

        void uploadImage(String imageUri, int index);
    }
}
