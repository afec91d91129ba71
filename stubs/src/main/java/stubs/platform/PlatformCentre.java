/*
 * Stand-in for the platform centre's server side, part of the platform server stand-in: the
 * member profile (member_getMemberInfo, for a user of the login server whose sign is right), the
 * float button's switch and items (game_openFloatButton, which also takes the online-time report
 * "oldUid_minutes_0-uid"), the CDN's switch config of the centre's modules (pfconfig/<game>/<language>/
 * switchConfig.json; each module's icon a plain picture of its own colour) and the centre's events
 * (event_upload). Profiles, switches, configs, reports and events are kept in memory per game.
 */
package stubs.platform;

import static stubs.platform.PlatformServer.answer;
import static stubs.platform.PlatformServer.md5;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformCentre {
    private final PlatformServer server;
    private final String base;
    final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> floatSwitches = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> configs = new ConcurrentHashMap<>();
    private final List<String> onlines = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /** The person centre's paths: avatar, messages, records, security. */
    public final PersonCentre person;

    PlatformCentre(PlatformServer server, String base) {
        this.server = server;
        this.base = base;
        server.route("/member_getMemberInfo.shtml", this::memberInfo);
        server.route("/game_openFloatButton.shtml", this::floatButton);
        server.route("/cdn/pfconfig/*", this::switchConfig);
        server.route("/event_upload.shtml", this::event);
        person = new PersonCentre(server, this);
    }

    /** The game's float-button switch: code "1" opens it, with its buttons [{type, name}]; changes show in later answers. */
    public JsonObject floatSwitch(String gameCode) {
        return floatSwitches.computeIfAbsent(gameCode, k -> JsonParser.parseString("{code:'1',message:'open',buttons:["
                + "{type:'community',name:'Community'},{type:'cs',name:'Service'},{type:'platformStore',name:'Top up'},"
                + "{type:'person',name:'Me'}]}").getAsJsonObject());
    }

    /** The switch config of the game's centre in a language: modules "1" (person) and "2" (community). */
    public JsonArray config(String gameCode, String language) {
        return configs.computeIfAbsent(gameCode + "/" + language, k -> JsonParser.parseString("["
                + "{id:'1',isOpen:true,subList:["
                + "{id:'1-2',name:'Security',icon:'" + icon("1-2", 0x43A047) + "',url:'',isOpen:true,subList:[]},"
                + "{id:'1-3',name:'Messages',icon:'" + icon("1-3", 0xFB8C00) + "',url:'',isOpen:true,subList:[{id:'1-3-1',name:'Notices',url:'" + base
                + "page_notice.shtml',isOpen:true},{id:'1-3-2',name:'Comments',url:'',isOpen:true}]},"
                + "{id:'1-4',name:'Records',icon:'" + icon("1-4", 0x8E24AA) + "',url:'',isOpen:true,subList:[{id:'1-4-1',name:'Top-ups',url:'" + base
                + "page_payRecord.shtml',isOpen:true}]}]},"
                + "{id:'2',isOpen:true,subList:["
                + "{id:'2-1',name:'Videos',icon:'" + icon("2-1", 0xE53935) + "',url:'',isOpen:true,subList:[{id:'1',name:'Trailers',url:'',isOpen:true}]},"
                + "{id:'2-2',name:'News',icon:'" + icon("2-2", 0x1E88E5) + "',url:'',isOpen:true,subList:[]},"
                + "{id:'2-3',name:'Forum',icon:'" + icon("2-3", 0xFDD835) + "',url:'" + base + "web_community.shtml',isOpen:true,subList:[]}]}]")
                .getAsJsonArray());
    }

    /** The URL of a module's icon: a solid circle of the colour. */
    private String icon(String id, int rgb) {
        return server.picture("icon" + id, 96, 96, rgb);
    }

    /** The online-time reports the float-button requests carried, oldest first. */
    public synchronized List<String> onlines() {
        return new ArrayList<>(onlines);
    }

    /** The events posted ("name data"), oldest first. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** POST member_getMemberInfo (uid, sign, timestamp, gameCode, platform, language ...): the user's profile. */
    private String memberInfo(PlatformServer.Request r) throws Exception {
        String gameCode = r.param("gameCode"), uid = r.param("uid");
        LoginService.User user = server.login.user(gameCode, uid);
        if (user == null || !r.param("sign").equalsIgnoreCase(md5(uid + gameCode + r.param("timestamp")))) {
            return answer("1001", "not logged in").toString();
        }
        JsonObject member = members.computeIfAbsent(gameCode + "/" + uid, k -> {
            JsonObject m = new JsonObject();
            m.addProperty("uid", uid);
            m.addProperty("memberLevel", 1);
            m.addProperty("currentExp", 0);
            m.addProperty("levelupExp", 100);
            m.addProperty("goldValue", 0);
            m.addProperty("icon", "");
            return m;
        });
        JsonObject answer = answer("1000", "ok");
        member.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        String nickname = person.details(uid).get("username").getAsString();
        answer.addProperty("username", nickname.isEmpty() ? user.loginName : nickname);
        answer.addProperty("email", user.email);
        answer.addProperty("phone", user.phone);
        answer.addProperty("accountName", !user.loginName.isEmpty() ? user.loginName : !user.thirdIds.isEmpty() ? user.thirdIds.get(0) : user.mac);
        answer.addProperty("area", r.param("platform"));
        answer.addProperty("language", r.param("language"));
        answer.addProperty("gameCode", gameCode);
        answer.addProperty("sign", r.param("sign"));
        answer.addProperty("timestamp", r.param("timestamp"));
        return answer.toString();
    }

    /** POST game_openFloatButton (gameCode, userId, plateFormOnline, language ...): the game's switch. */
    private String floatButton(PlatformServer.Request r) {
        if (r.param("gameCode").isEmpty() || r.param("userId").isEmpty()) {
            return answer("0", "gameCode and userId are needed").toString();
        }
        synchronized (this) {
            onlines.add(r.param("plateFormOnline"));
        }
        return floatSwitch(r.param("gameCode")).toString();
    }

    /** GET cdn/pfconfig/<gameCode>/<language>/switchConfig.json. */
    private String switchConfig(PlatformServer.Request r) {
        String[] parts = r.path.substring("/cdn/pfconfig/".length()).split("/");
        if (parts.length != 3 || !parts[2].equals("switchConfig.json")) {
            return null;
        }
        return config(parts[0], parts[1]).toString();
    }

    /** POST event_upload (eventName, gameCode, data). */
    private synchronized String event(PlatformServer.Request r) {
        events.add(r.param("eventName") + " " + r.param("data"));
        return answer("1000", "ok").toString();
    }
}
