package epd.module.Person.security.info.bean;

import epd.base.BaseBean;

import java.util.List;

/** A choice list of the personal data form (utils_getSelectData): shown text and value. */
public class PullDownDataBean extends BaseBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends BaseBean {
        private String text, value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }
}
