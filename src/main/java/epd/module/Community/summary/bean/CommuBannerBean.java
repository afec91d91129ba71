package epd.module.Community.summary.bean;

import epd.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The community banners (uppic_getPic): code "1000" and a picture per banner, big for portrait
 * and small for landscape, with the page it opens.
 */
public class CommuBannerBean extends BaseBean {
    private String code;
    private List<ResultBean> result = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String url;
        private String bigpic;
        private String smallpic;

        public String getUrl() {
            return url;
        }

        public String getBigpic() {
            return bigpic;
        }

        public String getSmallpic() {
            return smallpic;
        }
    }
}
