/*
 * Bind-phone reply model. The presenter parses a bind request's body into it, checks that code is
 * "1000", then passes the phone from result to the view and shows message as a toast.
 */
package epd.module.Person.security.phone.bean;

import epd.base.BaseBean;

public class PersonSafeBindPhoneBean extends BaseBean {

    private String code;
    private String message;
    /**
     * Nested payload. The presenter reads only its phone, and only after code equals "1000". The
     * other three fields are carried but not read in this document.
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

        private String md5Phone;
        private String phone;
        private boolean isFinished;
        private boolean isGetAward;

        public String getMd5Phone() {
            return md5Phone;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isIsFinished() {
            return isFinished;
        }

        public boolean isIsGetAward() {
            return isGetAward;
        }

        public void setMd5Phone(String md5Phone) {
            this.md5Phone = md5Phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public void setIsGetAward(boolean isGetAward) {
            this.isGetAward = isGetAward;
        }
    }
}
