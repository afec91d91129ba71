/*
 * Holds a reply-detail response as a plain data object: a status code and a message string, plus a
 * list of ResultBean entries. Each entry describes one message through its text, image, icons,
 * nickname, reply role, reply time, id and score. Every member is a direct getter or setter with
 * no checks, so whatever a caller stores, including null, is returned unchanged.
 */
package epd.module.CS.response.detail.bean;

import epd.base.BaseBean;

import java.util.ArrayList;

public class CSResponseDetailBean extends BaseBean {
    private String code;
    private String message;
    /**
     * Stored by reference: getResult returns the same list that setResult received, so changes
     * made through either side are seen by both. It stays null until set.
     */
    private ArrayList<ResultBean> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String content;
        private String csIcon;
        private String csNickname;
        private String icon;
        /**
         * id and score are primitives, so an entry that was never given a value reads 0 rather
         * than null, while the string fields read null.
         */
        private int id;
        private String img;
        private String replyRole;
        private String replyTime;
        private int score;

        public String getContent() {
            return content;
        }

        public String getCsIcon() {
            return csIcon;
        }

        public String getCsNickname() {
            return csNickname;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getReplyRole() {
            return replyRole;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public int getScore() {
            return score;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCsIcon(String csIcon) {
            this.csIcon = csIcon;
        }

        public void setCsNickname(String csNickname) {
            this.csNickname = csNickname;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setReplyRole(String replyRole) {
            this.replyRole = replyRole;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
