/*
 * Splits the screen of comments and likes into a View, which receives list items and the unread
 * count and switches loading and the list on or off, and a Presenter, which fetches pages of
 * messages and the unread count.
 */
package epd.module.Person.message.comment;

import epd.module.Person.message.comment.bean.PersonMessageCommentBean;

import java.util.ArrayList;

/** Comments and likes on the player's posts: unread count and a paged list. */
public interface PersonMessageCommentContract {
    interface View {
        void initView(android.view.View view);

        void refreshData();

        void setData(ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> data);

        void setUnReadSize(int size);

        void showLoading();

        void showRecyclerViewOrNot();

        void stopLoading();
    }

    interface Presenter {
        void start();

        void getInteractMsg(int currentPage, int pageSize, boolean isLoadMore);

        void getUnReadComments();

        void loadMoreCall();

        void refreshCall();
    }
}
