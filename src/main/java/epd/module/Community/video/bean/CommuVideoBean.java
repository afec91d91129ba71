package epd.module.Community.video.bean;

import epd.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a video tab (media_listMedia): 0-based page index, page count and the videos, each
 * with its title, cover picture and video URL.
 */
public class CommuVideoBean extends BaseBean {
    private int totalPage;
    private int pageIndex;
    private List<ResultBean> result = new ArrayList<>();

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String pic;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
