/*
 * Holds the parsed area list answer: a code and a list of ResultBean, each giving an area's shown
 * text, its code value and a number pattern. Both classes have getters only, so nothing here sets
 * their fields.
 */
package epd.module.Person.security.phone.bean;

import epd.base.BaseBean;

import java.util.ArrayList;

/** The phone areas (utils_getAreaCodeSelectData): shown text, area code, number pattern. */
public class PersonSafeAreaBean extends BaseBean {
    private String code;
    private ArrayList<ResultBean> result;

    public String getCode() {
        return code;
    }

    /**
     * Stays null until something fills the field, so a caller iterating it should check for null
     * first.
     */
    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends BaseBean {
        private String text, value, pattern;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public String getPattern() {
            return pattern;
        }
    }
}
