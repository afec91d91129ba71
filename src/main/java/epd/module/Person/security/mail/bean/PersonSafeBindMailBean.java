/*
 * Holds the reply to the email binding request: a status code, a message and a nested result with
 * the bound address, a masked form of it, a points count and an award flag. Gson fills it from the
 * JSON body by matching keys to these field names.
 */
package epd.module.Person.security.mail.bean;

import epd.base.BaseBean;

/**
 * 绑定邮箱(或者更换邮箱)实体类
 */

public class PersonSafeBindMailBean extends BaseBean {

    private String code;
    private String message;
    /**
     * Stays null when the JSON carries no result object, so getResult() can return null.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Gson reads the JSON key with exactly this field name, so renaming the field changes
         * which key is read.
         */
        private boolean hasGetAward;
        private String encryptEmail;
        private String email;
        private int points;

        public String getEmail() {
            return email;
        }

        public String getEncryptEmail() {
            return encryptEmail;
        }

        public int getPoints() {
            return points;
        }

        public boolean isHasGetAward() {
            return hasGetAward;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEncryptEmail(String encryptEmail) {
            this.encryptEmail = encryptEmail;
        }

        public void setHasGetAward(boolean hasGetAward) {
            this.hasGetAward = hasGetAward;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
