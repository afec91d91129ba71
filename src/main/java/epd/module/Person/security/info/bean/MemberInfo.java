/*
 * Holds the member-profile response that the presenter parses with Gson after a details or update
 * request returns code "1000": a top-level code and message plus a nested ResultBean with the
 * profile fields. Gson fills the fields by reflection on their names, so each field name has to
 * match its JSON key, while the getters and setters only expose the values to callers such as the
 * view. Keys absent from the response leave a field at its Java default: null for strings and
 * lists, false for booleans and 0 for the long birthday.
 */
package epd.module.Person.security.info.bean;

import epd.base.BaseBean;

import java.util.List;

/**
 * 会员资料信息
 */

public class MemberInfo extends BaseBean {

    /**
     * Status string from the server; in the presenter this bean is only built after the raw JSON's
     * code has already been compared with "1000".
     */
    private String code;
    /**
     * Top-level server message; the presenter toasts the message it reads from the raw JSON, not
     * this field.
     */
    private String message;
    /**
     * Nested profile object; it stays null when the response has no result key, and a getter chain
     * through it then throws NullPointerException.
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

    /**
     * Profile fields of one member as sent under the result key; being static, it needs no
     * enclosing MemberInfo instance to be created. It declares no constructor, so the implicit
     * no-argument one is used.
     */
    public static class ResultBean {

        private String address;
        private String area;
        private String areaCode;
        /**
         * Kept as a primitive long, so a missing or null birthday key becomes 0 rather than null;
         * birthdayStr carries a separate text form, and nothing in this class keeps the two in
         * step.
         */
        private long birthday;
        private String birthdayStr;
        private String city;
        private String code;
        private String email;
        private String encryptEmail;
        private String favoriteGames;
        private String hobby;
        private String icon;
        private String id;
        private String idCard;
        /**
         * These four flags are Strings rather than booleans, so they hold whatever text the server
         * sends, and reading them needs a string comparison, not a boolean test.
         */
        private String isAcceptMsg;
        private String isAcceptPhone;
        private String isAuthEmail;
        private String isAuthPhone;
        /**
         * Unlike the string flags above, these five fields and settedSecurityAnswers are primitive
         * booleans that default to false when their key is absent.
         */
        private boolean isFinished;
        private boolean isFinishedVipCompInfo;
        private boolean isGetAward;
        private boolean isGetBindPhoneAward;
        private boolean isGetBindPhoneGift;
        private String line;
        /**
         * A message inside result, separate from the top-level MemberInfo message.
         */
        private String message;
        private String nickname;
        private String phone;
        private String platform;
        private String profession;
        private String profile;
        private String realName;
        private boolean settedSecurityAnswers;
        private String sex;
        private String telecomOperator;
        private String uid;
        private String username;
        private String vipMedals;
        private String vipSpecial;
        private String vipSubscribes;
        private String wechat;
        /**
         * Declared with a wildcard element type, so Gson has no bean type for the items and fills
         * the list with its generic JSON forms such as maps, strings or numbers; callers must
         * inspect or cast each element.
         */
        private List<?> securityQuestions;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getAreaCode() {
            return areaCode;
        }

        /**
         * Returns 0 when the server sent no birthday, which a caller cannot tell apart from a real
         * value of 0.
         */
        public long getBirthday() {
            return birthday;
        }

        public String getBirthdayStr() {
            return birthdayStr;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public String getEmail() {
            return email;
        }

        public String getEncryptEmail() {
            return encryptEmail;
        }

        public String getFavoriteGames() {
            return favoriteGames;
        }

        public String getHobby() {
            return hobby;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIsAcceptMsg() {
            return isAcceptMsg;
        }

        public String getIsAcceptPhone() {
            return isAcceptPhone;
        }

        public String getIsAuthEmail() {
            return isAuthEmail;
        }

        public String getIsAuthPhone() {
            return isAuthPhone;
        }

        public String getLine() {
            return line;
        }

        public String getMessage() {
            return message;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getPlatform() {
            return platform;
        }

        public String getProfession() {
            return profession;
        }

        public String getProfile() {
            return profile;
        }

        public String getRealName() {
            return realName;
        }

        public List<?> getSecurityQuestions() {
            return securityQuestions;
        }

        public String getSex() {
            return sex;
        }

        public String getTelecomOperator() {
            return telecomOperator;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getVipMedals() {
            return vipMedals;
        }

        public String getVipSpecial() {
            return vipSpecial;
        }

        public String getVipSubscribes() {
            return vipSubscribes;
        }

        public String getWechat() {
            return wechat;
        }

        /**
         * The doubled Is comes from prefixing is to a field already named isFinished; Gson maps by
         * field name, so renaming this getter leaves parsing unchanged but renaming the field does
         * not.
         */
        public boolean isIsFinished() {
            return isFinished;
        }

        public boolean isIsFinishedVipCompInfo() {
            return isFinishedVipCompInfo;
        }

        public boolean isIsGetAward() {
            return isGetAward;
        }

        public boolean isIsGetBindPhoneAward() {
            return isGetBindPhoneAward;
        }

        public boolean isIsGetBindPhoneGift() {
            return isGetBindPhoneGift;
        }

        public boolean isSettedSecurityAnswers() {
            return settedSecurityAnswers;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        /**
         * Stores the value as given; nothing here derives birthdayStr from it or checks its range.
         */
        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setBirthdayStr(String birthdayStr) {
            this.birthdayStr = birthdayStr;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEncryptEmail(String encryptEmail) {
            this.encryptEmail = encryptEmail;
        }

        public void setFavoriteGames(String favoriteGames) {
            this.favoriteGames = favoriteGames;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setIsAcceptMsg(String isAcceptMsg) {
            this.isAcceptMsg = isAcceptMsg;
        }

        public void setIsAcceptPhone(String isAcceptPhone) {
            this.isAcceptPhone = isAcceptPhone;
        }

        public void setIsAuthEmail(String isAuthEmail) {
            this.isAuthEmail = isAuthEmail;
        }

        public void setIsAuthPhone(String isAuthPhone) {
            this.isAuthPhone = isAuthPhone;
        }

        public void setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public void setIsFinishedVipCompInfo(boolean isFinishedVipCompInfo) {
            this.isFinishedVipCompInfo = isFinishedVipCompInfo;
        }

        public void setIsGetAward(boolean isGetAward) {
            this.isGetAward = isGetAward;
        }

        public void setIsGetBindPhoneAward(boolean isGetBindPhoneAward) {
            this.isGetBindPhoneAward = isGetBindPhoneAward;
        }

        public void setIsGetBindPhoneGift(boolean isGetBindPhoneGift) {
            this.isGetBindPhoneGift = isGetBindPhoneGift;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        /**
         * Keeps the given list reference, so later changes made through that list are visible
         * through getSecurityQuestions.
         */
        public void setSecurityQuestions(List<?> securityQuestions) {
            this.securityQuestions = securityQuestions;
        }

        public void setSettedSecurityAnswers(boolean settedSecurityAnswers) {
            this.settedSecurityAnswers = settedSecurityAnswers;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTelecomOperator(String telecomOperator) {
            this.telecomOperator = telecomOperator;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVipMedals(String vipMedals) {
            this.vipMedals = vipMedals;
        }

        public void setVipSpecial(String vipSpecial) {
            this.vipSpecial = vipSpecial;
        }

        public void setVipSubscribes(String vipSubscribes) {
            this.vipSubscribes = vipSubscribes;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

    }
}
