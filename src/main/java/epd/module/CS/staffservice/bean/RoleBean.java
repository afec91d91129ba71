/*
 * Holds the role lookup response that CSStaffServicePresenter turns into an object with Gson in
 * one step. The top-level serverName, gameName and code sit beside a list of role entries, and
 * every field is filled from the JSON key that has the same name. Only the getters and setters
 * touch these values.
 */
package epd.module.CS.staffservice.bean;

import epd.base.BaseBean;

import java.util.ArrayList;

public class RoleBean extends BaseBean{

    private String serverName;
    private String gameName;
    private String code;
    /**
     * Stays null when the response has no list key, because Gson leaves fields that are missing
     * from the JSON unset, so callers should check it before iterating.
     */
    private ArrayList<RoleBean.ListBean> list;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One role entry in the list. level is kept as a String, so any numeric comparison needs
     * parsing first.
     */
    public static class ListBean {

        private String subgame;
        private String roleid;
        private String level;
        private String name;

        public String getSubgame() {
            return subgame;
        }

        public void setSubgame(String subgame) {
            this.subgame = subgame;
        }

        public String getRoleid() {
            return roleid;
        }

        public void setRoleid(String roleid) {
            this.roleid = roleid;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
