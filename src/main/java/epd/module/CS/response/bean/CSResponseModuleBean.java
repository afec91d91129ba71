/*
 * Holds one paged reply as a plain data object: a status code and message, page counters, and a
 * list of entries, each entry describing one question record. Values are only stored and returned
 * by getters and setters, with no checks and no calls needed in any order.
 */
package epd.module.CS.response.bean;

import epd.base.BaseBean;

import java.util.ArrayList;

public class CSResponseModuleBean extends BaseBean {
    private String code;
    /**
     * The three counters are not checked against one another; any that is never set reads as 0.
     */
    private int currentPage;
    private String message;
    private int total;
    private int totalPage;
    /**
     * Stays null until setResult is called, so readers must tell a missing list apart from an
     * empty one.
     */
    private ArrayList<ResultBean> result;

    public String getCode() {
        return code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this bean's contents.
     */
    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the given reference without copying it, so later changes to that list show through
     * here; null is accepted.
     */
    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static, so entries can be created without an outer bean.
     */
    public static class ResultBean {
        /**
         * Both time fields are kept as given strings and never parsed.
         */
        private String createTime;
        private String gameCode;
        private String gameName;
        /**
         * This flag and replyStatus are plain ints with no range check.
         */
        private int hasNew;
        private String img;
        private String lastModifiedTime;
        private String questionsTitle;
        private int replyStatus;
        /**
         * Typed as Object, so callers must check its runtime type before casting.
         */
        private Object score;
        private int tgppid;
        private String theQuestions;

        public String getCreateTime() {
            return createTime;
        }

        public String getGameCode() {
            return gameCode;
        }

        public String getGameName() {
            return gameName;
        }

        public int getHasNew() {
            return hasNew;
        }

        public String getImg() {
            return img;
        }

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public String getQuestionsTitle() {
            return questionsTitle;
        }

        public int getReplyStatus() {
            return replyStatus;
        }

        public Object getScore() {
            return score;
        }

        public int getTgppid() {
            return tgppid;
        }

        public String getTheQuestions() {
            return theQuestions;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGameCode(String gameCode) {
            this.gameCode = gameCode;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setHasNew(int hasNew) {
            this.hasNew = hasNew;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLastModifiedTime(String lastModifiedTime) {
            this.lastModifiedTime = lastModifiedTime;
        }

        public void setQuestionsTitle(String questionsTitle) {
            this.questionsTitle = questionsTitle;
        }

        public void setReplyStatus(int replyStatus) {
            this.replyStatus = replyStatus;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        /**
         * Stored unchecked, like every other setter here.
         */
        public void setTgppid(int tgppid) {
            this.tgppid = tgppid;
        }

        public void setTheQuestions(String theQuestions) {
            this.theQuestions = theQuestions;
        }
    }
}
