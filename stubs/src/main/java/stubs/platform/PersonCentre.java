/*
 * Stand-in for the person centre's server side, part of the platform server stand-in: avatar
 * upload (image_uploadByChar, member_updateIcon), comments and likes on the player's topics
 * (msg_getUnreadInteractMsgCount, msg_getInteractMsgPage), the message and record pages, phone and
 * e-mail binding with codes (utils_getAreaCodeSelectData, user_sendVcodeToPhone, user_bindPhone,
 * user_sendVcodeToEmail, user_verifyEmail, user_bindEmailByVcode), gifts (memberdetails_phoneBindState,
 * gift_getGift), personal details (utils_getSelectData, memberdetails_get, memberdetails_update) and
 * binding a third-party login to a platform account or phone (standard_checkLoginName,
 * assist_loadCode, third_accountBind). Everything is kept in memory; codes sent are kept to read and
 * printed as the login server's SMS and mails. A bound phone is the login server's (one store).
 */
package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class PersonCentre {
    private static final String AREAS = "[{text:'Malaysia +60',value:'60',pattern:'1\\\\d{8,9}'},"
            + "{text:'Singapore +65',value:'65',pattern:'[89]\\\\d{7}'}]";
    private static final String[] DETAILS = {"username", "sex", "area", "profession", "favoriteGames", "address"};
    private final PlatformServer server;
    private final PlatformCentre centre;
    private final Random random = new Random();
    /** Codes sent, by where they went (a phone "area-number" or an address). */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, JsonObject> details = new HashMap<>();
    /** Gifts claimed, "uid goodsType". */
    private final Set<String> gifts = new HashSet<>();

    PersonCentre(PlatformServer server, PlatformCentre centre) {
        this.server = server;
        this.centre = centre;
        server.route("/member_updateIcon.shtml", r -> {
            member(r.param("uid"), (m, u) -> m.addProperty("icon", r.param("icon")));
            return ok("icon changed", null);
        });
        server.route("/msg_getUnreadInteractMsgCount.shtml", r -> ok("ok", unread(r.param("uid"))));
        server.route("/msg_getInteractMsgPage.shtml", this::commentPage);
        server.route("/page_notice.shtml", r -> "<html><body>Notices</body></html>");
        server.route("/page_payRecord.shtml", r -> "<html><body>Top-ups</body></html>");
        server.route("/utils_getAreaCodeSelectData.shtml", r -> ok("ok", JsonParser.parseString(AREAS)));
        server.route("/user_sendVcodeToPhone.shtml", r -> send(r.param("areaCode") + "-" + r.param("phone")));
        server.route("/assist_loadCode.shtml", r -> send(r.param("phone")));
        server.route("/user_bindPhone.shtml", this::bindPhone);
        server.route("/memberdetails_phoneBindState.shtml", this::giftState);
        server.route("/gift_getGift.shtml", this::gift);
        server.route("/user_sendVcodeToEmail.shtml", r -> send(r.param("email")));
        server.route("/user_verifyEmail.shtml", this::verifyEmail);
        server.route("/user_bindEmailByVcode.shtml", this::bindEmail);
        server.route("/utils_getSelectData.shtml", this::selectData);
        server.route("/memberdetails_get.shtml", r -> ok("ok", details(r.param("uid"))));
        server.route("/memberdetails_update.shtml", this::updateDetails);
        server.route("/standard_checkLoginName.shtml", r -> server.login.account(r.param("gameCode"), r.param("loginName")) == null
                ? answer("1001", "the name is free", null) : answer("1002", "the name is taken", null));
        server.route("/third_accountBind.shtml", this::bindAccount);
    }

    /** The code last sent to a phone ("area-number") or an address, or null. */
    public synchronized String code(String to) {
        return codes.get(to);
    }

    /** The uploaded image of the name, or null. */
    public synchronized byte[] image(String name) {
        return images.get(name);
    }

    /** Someone's comment or like (replyType "TOPIC"/"LIKE" ...) on the player's topic; it counts unread. */
    public synchronized void comment(String uid, JsonObject comment) {
        comments.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, comment);
        unread.merge(uid, 1, Integer::sum);
    }

    private interface MemberChange {
        void change(JsonObject member, LoginService.User user);
    }

    /** Changes the profile (and login user) of the uid in every game it has one. */
    private void member(String uid, MemberChange change) {
        centre.members.forEach((key, m) -> {
            if (key.endsWith("/" + uid)) {
                change.change(m, server.login.user(key.substring(0, key.length() - uid.length() - 1), uid));
            }
        });
    }

    private static String answer(String code, String message, Object result) {
        JsonObject answer = PlatformServer.answer(code, message);
        if (result instanceof Number) {
            answer.addProperty("result", (Number) result);
        } else if (result != null) {
            answer.add("result", (com.google.gson.JsonElement) result);
        }
        return answer.toString();
    }

    private static String ok(String message, Object result) {
        return answer("1000", message, result);
    }

    private synchronized String send(String to) {
        if (to.isEmpty() || to.endsWith("-")) {
            return answer("1001", "where to send the code is missing", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        if (to.contains("@")) {
            server.login.mail(to + ": your code is " + code);
        } else {
            server.login.sms("+" + to.replace('-', ' ') + ": your code is " + code);
        }
        return ok("the code is sent", null);
    }

    /** Takes the code sent to the place once; true when it is the one. */
    private synchronized boolean takeCode(String to, String code) {
        if (code.isEmpty() || !code.equals(codes.get(to))) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    private synchronized int unread(String uid) {
        return unread.getOrDefault(uid, 0);
    }

    /** POST image_uploadByChar (imgName, suffix, imgStr as hex ...): keeps the picture by its name (the answer is CsService's). */
    synchronized void upload(PlatformServer.Request r) {
        byte[] bytes = PlatformServer.hexBytes(r.param("imgStr"));
        if (bytes != null) {
            images.put(r.param("imgName") + "." + r.param("suffix"), bytes);
        }
    }

    /** POST msg_getInteractMsgPage (uid, currentPage from 1, pageSize): a page, newest first; reading clears the unread count. */
    private synchronized String commentPage(PlatformServer.Request r) {
        List<JsonObject> all = comments.getOrDefault(r.param("uid"), new ArrayList<>());
        int page = Math.max(1, Integer.parseInt(r.param("currentPage"))), size = Math.max(1, Integer.parseInt(r.param("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        unread.remove(r.param("uid"));
        JsonObject result = new JsonObject();
        result.addProperty("totalPage", (all.size() + size - 1) / size);
        result.addProperty("pageIndex", page);
        result.add("result", list);
        return ok("ok", result);
    }

    /** POST user_bindPhone (uid, areaCode, phone, vcode, gameCode): binds the phone the code went to. */
    private String bindPhone(PlatformServer.Request r) {
        String phone = r.param("areaCode") + "-" + r.param("phone");
        if (!takeCode(phone, r.param("vcode"))) {
            return answer("1002", "the code is wrong", null);
        }
        member(r.param("uid"), (m, u) -> m.addProperty("isAuthPhone", "1"));
        server.login.bindPhone(r.param("gameCode"), server.login.user(r.param("gameCode"), r.param("uid")), phone);
        JsonObject result = new JsonObject();
        result.addProperty("phone", phone);
        return ok("the phone is bound", result);
    }

    /** GET memberdetails_phoneBindState (uid, goodsType bindPhone or COMPINFO): the gift's state. */
    private synchronized String giftState(PlatformServer.Request r) {
        String uid = r.param("uid"), type = r.param("goodsType");
        JsonObject result = new JsonObject();
        String[] phone = {""};
        member(uid, (m, u) -> phone[0] = u.phone);
        result.addProperty("isAuthPhone", phone[0].isEmpty() ? "0" : "1");
        result.addProperty("phone", phone[0]);
        result.addProperty("isGetBindPhoneGift", gifts.contains(uid + " " + type));
        result.addProperty("awardContext", type.equals("bindPhone") ? "100 gold" : "50 gold");
        result.addProperty("goodsId", type);
        return ok("ok", result);
    }

    /** GET gift_getGift (uid, goodsType): the gift once, when its task (phone bound, details complete) is done. */
    private synchronized String gift(PlatformServer.Request r) {
        String uid = r.param("uid"), type = r.param("goodsType");
        boolean[] done = {false};
        if (type.equals("bindPhone")) {
            member(uid, (m, u) -> done[0] = !u.phone.isEmpty());
        } else {
            done[0] = details(uid).get("isFinished").getAsBoolean();
        }
        if (!done[0]) {
            return answer("1002", "the task is not done", null);
        }
        if (!gifts.add(uid + " " + type)) {
            return answer("1003", "the gift is claimed", null);
        }
        member(uid, (m, u) -> m.addProperty("goldValue", m.get("goldValue").getAsInt() + (type.equals("bindPhone") ? 100 : 50)));
        return ok("the gift is yours", null);
    }

    /** POST user_verifyEmail (uid, vcode): the code sent to the bound address. */
    private String verifyEmail(PlatformServer.Request r) {
        String[] mail = {""};
        member(r.param("uid"), (m, u) -> mail[0] = u.email);
        return takeCode(mail[0], r.param("vcode")) ? ok("the address is checked", null) : answer("1002", "the code is wrong", null);
    }

    /** POST user_bindEmailByVcode (uid, email old, validEmail new, vcode sent to the new one). */
    private String bindEmail(PlatformServer.Request r) {
        String mail = r.param("validEmail");
        if (!takeCode(mail, r.param("vcode"))) {
            return answer("1002", "the code is wrong", null);
        }
        member(r.param("uid"), (m, u) -> {
            m.addProperty("isAuthEmail", "1");
            u.email = mail;
        });
        JsonObject result = new JsonObject();
        result.addProperty("email", mail);
        return ok("the address is bound", result);
    }

    /** GET utils_getSelectData (type area, profession or gameType): the choices. */
    private String selectData(PlatformServer.Request r) {
        String[] items;
        switch (r.param("type")) {
            case "area": items = new String[]{"Malaysia", "Singapore", "Thailand"}; break;
            case "profession": items = new String[]{"Student", "Office worker", "Other"}; break;
            case "gameType": items = new String[]{"RPG", "Strategy", "Action"}; break;
            default: return answer("1001", "no such list", null);
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i++) {
            list.add(JsonParser.parseString("{text:'" + items[i] + "',value:'" + (i + 1) + "'}"));
        }
        return ok("ok", list);
    }

    /** The uid's personal details (username is the nickname), empty at first. */
    synchronized JsonObject details(String uid) {
        return details.computeIfAbsent(uid, k -> {
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            for (String field : DETAILS) {
                d.addProperty(field, "");
            }
            d.addProperty("birthday", 0);
            d.addProperty("isFinished", false);
            return d;
        });
    }

    /** GET memberdetails_update (uid, username, sex, birthday, area, profession, favoriteGames, address). */
    private synchronized String updateDetails(PlatformServer.Request r) {
        JsonObject d = details(r.param("uid"));
        boolean finished = !r.param("birthday").isEmpty();
        for (String field : DETAILS) {
            d.addProperty(field, r.param(field));
            finished &= !r.param(field).isEmpty();
        }
        try {
            d.addProperty("birthday", java.time.LocalDate.parse(r.param("birthday")).toEpochDay() * 86400000L);
        } catch (java.time.format.DateTimeParseException e) {
            d.addProperty("birthday", 0);
        }
        d.addProperty("birthdayStr", r.param("birthday"));
        d.addProperty("isFinished", finished);
        return ok("saved", d);
    }

    /** POST third_accountBind (thirdId, loginName and loginPwd, or phone and code, gameCode): the login gets the account. */
    private String bindAccount(PlatformServer.Request r) {
        String gameCode = r.param("gameCode"), name = r.param("loginName"), phone = r.param("phone");
        LoginService.User user = null;
        for (Map.Entry<String, JsonObject> e : centre.members.entrySet()) {
            LoginService.User u = e.getKey().startsWith(gameCode + "/")
                    ? server.login.user(gameCode, e.getKey().substring(gameCode.length() + 1)) : null;
            if (u != null && (u.thirdIds.contains(r.param("thirdId")) || u.mac.equals(r.param("thirdId")) || u.loginName.equals(r.param("thirdId")) || u.userId.equals(r.param("thirdId")))) {
                user = u;
            }
        }
        if (user == null) {
            return answer("1001", "no such login", null);
        }
        if (!name.isEmpty() ? server.login.account(gameCode, name) != null || r.param("loginPwd").isEmpty()
                : !takeCode(phone, r.param("code"))) {
            return answer("1002", name.isEmpty() ? "the code is wrong" : "the name is taken", null);
        }
        server.login.bindLogin(gameCode, user, name, r.param("loginPwd"), phone);
        return ok("bound", null);
    }
}
