/*
 * Bind-phone gift state reply. The presenter's phone-bind-state request turns the whole response
 * body into this bean with a default Gson, but only when code is "1000". The filled bean then goes
 * straight to the view's showBindPhoneGift. Because Gson maps JSON keys onto these field names
 * directly, renaming a field changes which key it reads.
 */
package epd.module.Person.security.phone.bean;

import epd.base.BaseBean;

public class PersonSafeBindPhoneGiftBean extends BaseBean {

    private String code;
    private String message;
    /**
     * Filled only on a "1000" reply, since other codes never reach Gson. It holds the flags and
     * award details the view renders.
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
         * Typed as String, unlike the two flags below. Readers must therefore compare text here
         * rather than test a boolean.
         */
        private String isAuthPhone;
        private String phone;
        /**
         * Plain booleans. If the JSON omits either key, Gson leaves the value at false, so
         * "missing" and "not yet" look the same.
         */
        private boolean isGetBindPhoneGift;
        private boolean isGetBindPhoneTask;
        /**
         * Declared as Object, so default Gson stores whatever JSON value arrives in its generic
         * form: a map, list, number, string or boolean. Callers must check the type before use.
         */
        private Object serial;
        private String awardContext;
        private String goodsId;

        public String getIsAuthPhone() {
            return isAuthPhone;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isIsGetBindPhoneGift() {
            return isGetBindPhoneGift;
        }

        public boolean isIsGetBindPhoneTask() {
            return isGetBindPhoneTask;
        }

        public Object getSerial() {
            return serial;
        }

        public String getAwardContext() {
            return awardContext;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setIsAuthPhone(String isAuthPhone) {
            this.isAuthPhone = isAuthPhone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIsGetBindPhoneGift(boolean isGetBindPhoneGift) {
            this.isGetBindPhoneGift = isGetBindPhoneGift;
        }

        public void setIsGetBindPhoneTask(boolean isGetBindPhoneTask) {
            this.isGetBindPhoneTask = isGetBindPhoneTask;
        }

        public void setSerial(Object serial) {
            this.serial = serial;
        }

        public void setAwardContext(String awardContext) {
            this.awardContext = awardContext;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
