package epd.event.bean;

/** The fields every platform event carries: who, in which game, server and role, and when. */
public class BaseEventEntity {
    private String uid;
    private String gameCode;
    private String serverCode;
    private String roleId;
    private String area;
    private String language;
    private long time;

    public void fill(String uid, String gameCode, String serverCode, String roleId, String area, String language, long time) {
        this.uid = uid;
        this.gameCode = gameCode;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.area = area;
        this.language = language;
        this.time = time;
    }
}
