/*
 * Pairs a view and a presenter for the player's question list. The presenter loads pages, answers
 * refresh and load-more calls, and deletes by list position. The view receives each page, the
 * has-more flag, the footer state, and loading on and off.
 */
package epd.module.CS.response;

import epd.module.CS.response.bean.CSResponseModuleBean;

import java.util.ArrayList;

/** The player's questions to customer service: a paged list, refreshed, deletable. */
public interface CSResponseContract {
    interface View {
        void initView(android.view.View view);

        void changeFooterStatus(int status);

        void refreshData();

        void setData(ArrayList<CSResponseModuleBean.ResultBean> beanList);

        void setHasMore(boolean hasMore);

        void showLoading();

        void stopLoading();
    }

    interface Presenter {
        void start();

        void checkNewReply();

        void deleteQuestion(int position);

        void getQuestionList(int currentPage, int pageSize, boolean isLoadMore);

        void loadMoreCall();

        void refreshCall();
    }
}
