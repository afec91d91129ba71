/*
 * Stand-in for the platform's push server (the paths under firebase/), part of the platform
 * server stand-in. Per game and user it keeps in memory what the SDK reports: the devices' Firebase
 * tokens, the global notice switch, the group topics, the guild of each role and the language;
 * the login answer gives them back. Every request must carry gameCode, userId, timestamp and
 * signature.
 */
package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {

    /** What the server knows of one user of a game. */
    public static final class User {
        /** The devices' tokens, each with its device ("type/system version"). */
        public final Map<String, String> tokens = new ConcurrentHashMap<>();
        public final Set<String> groups = ConcurrentHashMap.newKeySet();
        /** Guild per "role@server": "guildId:open" or "guildId:close". */
        public final Map<String, String> guilds = new ConcurrentHashMap<>();
        /** The notice switch; null until the user's device reports it. */
        public volatile Boolean notice;
        public volatile String noticeTopic = "";
        public volatile String language = "";
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();

    PushServer(PlatformServer server) {
        server.route("/firebase/requestInit.shtml", r -> answer(r, this::init));
        server.route("/firebase/reportToken.shtml", r -> answer(r, this::token));
        server.route("/firebase/reportTopic.shtml", r -> answer(r, this::topic));
        server.route("/firebase/reportGuild.shtml", r -> answer(r, this::guild));
        server.route("/firebase/reportLanguage.shtml", r -> answer(r, (req, user, out) -> {
            user.language = req.param("language");
            return null;
        }));
    }

    /** The user of a game, made at first ask. */
    public User user(String gameCode, String userId) {
        return users.computeIfAbsent(gameCode + "/" + userId, k -> new User());
    }

    private interface Handler {
        /** Fills the answer; returns an error message, or null when done. */
        String handle(PlatformServer.Request request, User user, JsonObject answer);
    }

    private String answer(PlatformServer.Request request, Handler handler) {
        JsonObject answer = new JsonObject();
        String error = null;
        for (String name : new String[] {"gameCode", "userId", "timestamp", "signature"}) {
            if (request.param(name).isEmpty()) error = name + " is needed";
        }
        if (error == null) {
            error = handler.handle(request, user(request.param("gameCode"), request.param("userId")), answer);
        }
        answer.addProperty("resultCode", error == null ? "1000" : "1001");
        answer.addProperty("message", error == null ? "ok" : error);
        System.out.println("PUSH SERVER <- " + request.path + " " + request.param("action") + " -> " + answer);
        return answer.toString();
    }

    /** requestInit: the user's switch (when set), groups and tokens. */
    private String init(PlatformServer.Request request, User user, JsonObject answer) {
        user.language = request.param("language");
        JsonObject data = new JsonObject();
        if (user.notice != null) data.addProperty("notice", user.notice);
        JsonArray groups = new JsonArray();
        user.groups.forEach(groups::add);
        data.add("topices", groups);
        answer.add("data", data);
        JsonArray tokens = new JsonArray();
        user.tokens.keySet().forEach(tokens::add);
        answer.add("tokens", tokens);
        return null;
    }

    /** reportToken: action add or remove of deviceToken. */
    private String token(PlatformServer.Request request, User user, JsonObject answer) {
        String token = request.param("deviceToken");
        if (token.isEmpty()) return "deviceToken is needed";
        switch (request.param("action")) {
            case "add":
                user.tokens.put(token, request.param("deviceType") + "/" + request.param("systemVersion"));
                return null;
            case "remove":
                user.tokens.remove(token);
                return null;
            default:
                return "action must be add or remove";
        }
    }

    /** reportTopic: the notice switch (topiceType notice) or a group joined (topice). */
    private String topic(PlatformServer.Request request, User user, JsonObject answer) {
        String name = request.param("topiceName");
        if (name.isEmpty()) return "topiceName is needed";
        if (request.param("topiceType").equals("notice")) {
            user.notice = Boolean.parseBoolean(request.param("topiceState"));
            user.noticeTopic = name;
        } else if (request.param("topiceType").equals("topice")) {
            user.groups.add(name);
        } else {
            return "topiceType must be notice or topice";
        }
        return null;
    }

    /** reportGuild: with no action, the role's guild; with open or close, its new state (no guildId: quit). */
    private String guild(PlatformServer.Request request, User user, JsonObject answer) {
        String role = request.param("roleId") + "@" + request.param("serverCode");
        String action = request.param("action");
        if (action.isEmpty()) {
            String guild = user.guilds.getOrDefault(role, ":close");
            JsonObject data = new JsonObject();
            data.addProperty("guildId", guild.substring(0, guild.lastIndexOf(':')));
            data.addProperty("guildState", guild.endsWith(":open"));
            answer.add("data", data);
        } else if (!action.equals("open") && !action.equals("close")) {
            return "action must be open or close";
        } else if (request.param("guildId").isEmpty()) {
            user.guilds.remove(role);
        } else {
            user.guilds.put(role, request.param("guildId") + ":" + action);
        }
        return null;
    }
}
