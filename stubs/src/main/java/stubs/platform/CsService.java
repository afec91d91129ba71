/*
 * Stand-in for the platform's customer-service server, part of the platform server stand-in: the
 * roles a user has on a game server (gameServerRole_findGameServerRole), questions asked
 * (cs_create), listed in pages (cs_getList), deleted (cs_delete), their reply threads
 * (cs_getDetailById, csreply_create), the count of unread replies (cs_checkReplyCount) and
 * pictures uploaded as hex (image_uploadByChar), each served at the URL answered for it
 * (img/<group>/<name>.<suffix>). All kept in memory.
 */
package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CsService {
    /** A question: its fields as cs_getList lists them, and its thread of replies. */
    public static final class Question {
        public final JsonObject fields = new JsonObject();
        public final List<JsonObject> replies = new ArrayList<>();
    }

    private final PlatformServer server;
    private final Map<String, JsonArray> roles = new ConcurrentHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private int lastId;

    CsService(PlatformServer server) {
        this.server = server;
        server.route("/gameServerRole_findGameServerRole.shtml", this::roles);
        server.route("/cs_create.shtml", this::create);
        server.route("/cs_getList.shtml", this::list);
        server.route("/cs_delete.shtml", this::delete);
        server.route("/cs_getDetailById.shtml", this::detail);
        server.route("/csreply_create.shtml", this::reply);
        server.route("/cs_checkReplyCount.shtml", this::replyCount);
    }

    /** The roles of the user on the game's server, as the game server knows them: [{subgame, roleid, level, name}]. */
    public JsonArray roles(String gameCode, String uid, String serverCode) {
        return roles.computeIfAbsent(gameCode + "/" + uid + "/" + serverCode, k -> new JsonArray());
    }

    /** The questions of the user (any game), newest first. */
    public synchronized List<Question> questions(String uid) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) {
            if (q.fields.get("uid").getAsString().equals(uid)) list.add(0, q);
        }
        return list;
    }

    /** The picture uploaded under the URL, or null. */
    public byte[] image(String url) {
        return server.pictureAt(url);
    }

    private static String answer(String code, String message) {
        return PlatformServer.answer(code, message).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized Question find(String uid, String id) {
        for (Question q : questions) {
            if (q.fields.get("tgppid").getAsString().equals(id) && q.fields.get("uid").getAsString().equals(uid)) return q;
        }
        return null;
    }

    /** GET gameServerRole_findGameServerRole (userid, gameCode, serverCode ...). */
    private String roles(PlatformServer.Request r) {
        if (r.param("userid").isEmpty() || r.param("gameCode").isEmpty()) return answer("1001", "no user");
        JsonObject answer = PlatformServer.answer("1000", "ok");
        answer.addProperty("gameName", r.param("gameCode"));
        answer.addProperty("serverName", r.param("serverCode"));
        answer.add("list", roles(r.param("gameCode"), r.param("userid"), r.param("serverCode")));
        return answer.toString();
    }

    /** POST cs_create (uid, questionType, gameCode, title, content, filePath, serverCode, roleId ...). */
    private synchronized String create(PlatformServer.Request r) {
        if (r.param("uid").isEmpty() || r.param("content").trim().isEmpty() || r.param("title").trim().isEmpty()) {
            return answer("1001", "title and content are needed");
        }
        Question q = new Question();
        q.fields.addProperty("tgppid", ++lastId);
        for (String key : new String[]{"uid", "gameCode", "questionType", "serverCode", "roleId"}) {
            q.fields.addProperty(key, r.param(key));
        }
        q.fields.addProperty("gameName", r.param("gameCode"));
        q.fields.addProperty("questionsTitle", r.param("title"));
        q.fields.addProperty("theQuestions", r.param("content"));
        q.fields.addProperty("img", r.param("filePath"));
        q.fields.addProperty("createTime", now());
        q.fields.addProperty("lastModifiedTime", now());
        q.fields.addProperty("replyStatus", 0);
        q.fields.addProperty("hasNew", 0);
        questions.add(q);
        return answer("1000", "Question sent");
    }

    /** GET cs_getList (uid, currentPage from 0, pageSize ...). */
    private String list(PlatformServer.Request r) {
        List<Question> all = questions(r.param("uid"));
        int size = Math.max(1, Integer.parseInt(r.param("pageSize").isEmpty() ? "10" : r.param("pageSize")));
        int page = Integer.parseInt(r.param("currentPage").isEmpty() ? "0" : r.param("currentPage"));
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            result.add(all.get(i).fields);
        }
        JsonObject answer = PlatformServer.answer("1000", "ok");
        answer.addProperty("currentPage", page);
        answer.addProperty("total", all.size());
        answer.addProperty("totalPage", (all.size() + size - 1) / size);
        answer.add("result", result);
        return answer.toString();
    }

    /** GET cs_delete (uid, tgppid ...). */
    private synchronized String delete(PlatformServer.Request r) {
        Question q = find(r.param("uid"), r.param("tgppid"));
        if (q == null) return answer("1001", "no such question");
        questions.remove(q);
        return answer("1000", "Deleted");
    }

    /** GET cs_getDetailById (uid, tgppid ...): the replies after the question; reading clears its new mark. */
    private synchronized String detail(PlatformServer.Request r) {
        Question q = find(r.param("uid"), r.param("tgppid"));
        if (q == null) return answer("1001", "no such question");
        q.fields.addProperty("hasNew", 0);
        JsonArray result = new JsonArray();
        q.replies.forEach(result::add);
        JsonObject answer = PlatformServer.answer("1000", "ok");
        answer.add("result", result);
        return answer.toString();
    }

    /** csreply_create (uid, tgppid, replyContent, filePath, isPlayer ...). */
    private synchronized String reply(PlatformServer.Request r) {
        Question q = find(r.param("uid"), r.param("tgppid"));
        if (q == null) return answer("1001", "no such question");
        if (r.param("replyContent").isEmpty()) return answer("1001", "content is needed");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", q.replies.size() + 1);
        reply.addProperty("content", r.param("replyContent"));
        reply.addProperty("img", r.param("filePath"));
        reply.addProperty("replyRole", r.param("isPlayer").isEmpty() ? "cs" : r.param("isPlayer"));
        reply.addProperty("replyTime", now());
        reply.addProperty("icon", r.param("icon"));
        q.replies.add(reply);
        q.fields.addProperty("lastModifiedTime", now());
        return answer("1000", "Reply sent");
    }

    /** GET cs_checkReplyCount (uid): how many questions have replies not yet read. */
    private String replyCount(PlatformServer.Request r) {
        int n = 0;
        for (Question q : questions(r.param("uid"))) n += q.fields.get("hasNew").getAsInt() != 0 ? 1 : 0;
        JsonObject answer = PlatformServer.answer("1000", n + " new");
        answer.addProperty("count", n);
        return answer.toString();
    }

    /** POST image_uploadByChar (imgStr as hex, imgName, suffix, group ...): the picture's URL. */
    String upload(PlatformServer.Request r) {
        byte[] bytes = PlatformServer.hexBytes(r.param("imgStr"));
        if (bytes == null) return answer("1001", "no picture");
        String url = server.keep("img/" + r.param("group") + "/" + r.param("imgName") + "." + r.param("suffix"), bytes);
        JsonObject answer = PlatformServer.answer("1000", "ok");
        answer.addProperty("imgUrl", url);
        return answer.toString();
    }
}
