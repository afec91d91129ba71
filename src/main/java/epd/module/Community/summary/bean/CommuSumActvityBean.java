package epd.module.Community.summary.bean;

import epd.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a news tab (gameinfo_getNewsPage): 1-based page index, page count and the rows, each
 * with its title, time, picture and the page it opens.
 */
public class CommuSumActvityBean extends BaseBean {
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
        private String time;
        private String pic;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
