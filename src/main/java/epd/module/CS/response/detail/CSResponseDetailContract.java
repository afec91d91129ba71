/*
 * Pairs a view and a presenter for one question's thread. The presenter loads the detail by
 * question id, uploads each image to a slot index and commits a follow-up. The view shows the
 * local file and keeps the returned URL at that index, with separate loading for uploads.
 */
package epd.module.CS.response.detail;

import epd.module.CS.response.detail.bean.CSResponseDetailBean;

/** One question's thread, with a follow-up of text and up to three images. */
public interface CSResponseDetailContract {
    interface View {
        void initView(android.view.View view);

        void putImageToView(String filePath, int index);

        void refreshData();

        void setData(CSResponseDetailBean bean);

        void setImageUrl(String url, int index);

        void clearContentAndPic();

        void showLoading();

        void showUploadLoading();

        void stopLoading();

        void stopUploadLoading();
    }

    interface Presenter {
        void start();

        void commitQuestion(int questionId, String replyName, String replyContent, String filePath);

        void getQuestionDetail(int questionId);

        void uploadImage(String filePath, int index);
    }
}
