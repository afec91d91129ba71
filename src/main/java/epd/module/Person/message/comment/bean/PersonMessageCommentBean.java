/*
 * Holds one page of interaction messages: a response code wrapping a page object, whose list items
 * each describe one reply or like with its author, icon, text, picture, link and creation time.
 */
package epd.module.Person.message.comment.bean;

import epd.base.BaseBean;

import java.util.List;

/** A page of comments and likes on the player's posts (msg_getInteractMsgPage). */
public class PersonMessageCommentBean extends BaseBean {
    private String code;
    private ResultBeanX result;

    public String getCode() {
        return code;
    }

    public ResultBeanX getResult() {
        return result;
    }

    /**
     * The page itself: totalPage and pageIndex let a caller tell whether another page can be
     * loaded.
     */
    public static class ResultBeanX extends BaseBean {
        private int totalPage;
        private int pageIndex;
        private List<ResultBean> result;

        public int getTotalPage() {
            return totalPage;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean extends BaseBean {
            /**
             * Fields missing from the response keep their defaults: null for these strings and 0
             * for createdTime.
             */
            private String replyIcon, picture, sourceContent, replyUsername, replyType, replyContent, url;
            private long createdTime;

            public String getReplyIcon() {
                return replyIcon;
            }

            public String getPicture() {
                return picture;
            }

            public String getSourceContent() {
                return sourceContent;
            }

            public String getReplyUsername() {
                return replyUsername;
            }

            /** "LIKE" or "TOPIC". */
            public String getReplyType() {
                return replyType;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
