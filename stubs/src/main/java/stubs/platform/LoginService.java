/*
 * Stand-in for the game platform's login server, part of stubs.platform.PlatformServer: guest
 * login by device, account login, third-party login, register, change password, retrieve the
 * password by e-mail or by phone (with the code sent by SMS), bind a guest or a third-party
 * identity to the user, and the bound-phone check. Accounts are kept in memory per game;
 * passwords come as the app's MD5 of them. Mail and SMS are not sent: they are kept (mails(),
 * texts()) and printed. Answers are JSON {code, message, ...}; 1000 (or 1006 for a user made by
 * this login) is success, a login carrying userid, sign (MD5 of userid, gameCode and timestamp)
 * and timestamp.
 */
package stubs.platform;

import static stubs.platform.PlatformServer.answer;
import static stubs.platform.PlatformServer.md5;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginService {

    /** A user of a game: a guest (mac), an account (name), third-party identities, a bound phone. */
    public static final class User {
        public final String userId;
        public String loginName = "", password = "", email = "", mac = "", phone = "";
        public final List<String> thirdIds = new ArrayList<>();

        User(String userId) {
            this.userId = userId;
        }
    }

    /** A game's users, by id and by each way in ("name:", "mac:", "fb:", "phone:" ... keys). */
    private static final class Game {
        final Map<String, User> byKey = new HashMap<>();
        final Map<String, User> byId = new HashMap<>();
        final Map<String, String> codes = new HashMap<>();
    }

    private final Map<String, Game> games = new HashMap<>();
    private final List<String> mails = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;

    LoginService(PlatformServer server) {
        server.route("/login_macLogin.shtml", r -> locked(() -> macLogin(r)));
        server.route("/login_login.shtml", r -> locked(() -> accountLogin(r)));
        server.route("/login_thirdPartyLogin.shtml", r -> locked(() -> thirdPartyLogin(r)));
        server.route("/login_register.shtml", r -> locked(() -> register(r)));
        server.route("/login_changePwd.shtml", r -> locked(() -> changePassword(r)));
        server.route("/login_findPwd.shtml", r -> locked(() -> retrieveByMail(r)));
        server.route("/login_phoneCode.shtml", r -> locked(() -> phoneCode(r)));
        server.route("/login_findPwdByPhone.shtml", r -> locked(() -> retrieveByPhone(r)));
        server.route("/login_bind.shtml", r -> locked(() -> bind(r)));
        server.route("/login_checkBindPhone.shtml", r -> locked(() -> checkBindPhone(r)));
    }

    private interface Answer {
        JsonObject get() throws Exception;
    }

    private synchronized String locked(Answer answer) throws Exception {
        return answer.get().toString();
    }

    /** The mails sent ("to: text"), oldest first. */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    /** The SMS sent ("+area phone: text"), oldest first. */
    public synchronized List<String> texts() {
        return new ArrayList<>(texts);
    }

    /** Keeps and prints a mail ("to: text") as sent. */
    synchronized void mail(String mail) {
        mails.add(mail);
        System.out.println("MAIL -> " + mail);
    }

    /** Keeps and prints an SMS ("+area phone: text") as sent. */
    synchronized void sms(String text) {
        texts.add(text);
        System.out.println("SMS -> " + text);
    }

    /** The game's account of the name, or null. */
    public synchronized User account(String gameCode, String loginName) {
        return game(gameCode).byKey.get("name:" + loginName);
    }

    /** The game's user of the id, or null. */
    public synchronized User user(String gameCode, String userId) {
        return game(gameCode).byId.get(userId);
    }

    /** Binds a phone to an account, as the platform's bind-phone web page does. */
    public synchronized void bindPhone(String gameCode, String loginName, String area, String phone) {
        bindPhone(gameCode, account(gameCode, loginName), area + "-" + phone);
    }

    /** Binds a phone ("area-number") to a user in place of the one it had: its phone to log in with and retrieve by. */
    public synchronized void bindPhone(String gameCode, User user, String phone) {
        game(gameCode).byKey.remove("phone:" + user.phone, user);
        user.phone = phone;
        game(gameCode).byKey.put("phone:" + phone, user);
    }

    /** Gives a user a platform account (name and password) or a phone ("area-number") to log in with. */
    public synchronized void bindLogin(String gameCode, User user, String loginName, String password, String phone) {
        if (!loginName.isEmpty()) {
            user.loginName = loginName;
            user.password = password;
            game(gameCode).byKey.put("name:" + loginName, user);
        } else {
            bindPhone(gameCode, user, phone);
        }
    }

    private Game game(String gameCode) {
        return games.computeIfAbsent(gameCode, k -> new Game());
    }

    /** The login answer: code, message, userid, sign, timestamp, loginType and the account name. */
    private static JsonObject login(String gameCode, User user, boolean made, String loginType, String message) throws Exception {
        JsonObject answer = answer(made ? "1006" : "1000", message);
        String timestamp = String.valueOf(System.currentTimeMillis());
        answer.addProperty("userid", user.userId);
        answer.addProperty("sign", md5(user.userId + gameCode + timestamp));
        answer.addProperty("timestamp", timestamp);
        answer.addProperty("loginType", loginType);
        answer.addProperty("loginName", user.loginName);
        return answer;
    }

    private User newUser(Game game) {
        User user = new User(String.valueOf(nextUserId++));
        game.byId.put(user.userId, user);
        return user;
    }

    /** A user found by one of its ways in, or made with it. */
    private JsonObject loginBy(PlatformServer.Request r, String key, String loginType) throws Exception {
        Game game = game(r.param("gameCode"));
        User user = game.byKey.get(key);
        boolean made = user == null;
        if (made) {
            user = newUser(game);
            game.byKey.put(key, user);
            if (key.startsWith("mac:")) {
                user.mac = r.param("mac");
            } else {
                user.thirdIds.add(key);
            }
        }
        return login(r.param("gameCode"), user, made, loginType, made ? "Welcome, your game account is ready" : "Welcome back");
    }

    private JsonObject macLogin(PlatformServer.Request r) throws Exception {
        if (r.param("gameCode").isEmpty() || r.param("mac").isEmpty()) {
            return answer("1001", "The game and the device are needed");
        }
        return loginBy(r, "mac:" + r.param("mac"), "mac");
    }

    private JsonObject thirdPartyLogin(PlatformServer.Request r) throws Exception {
        if (r.param("gameCode").isEmpty() || r.param("thirdPlate").isEmpty() || r.param("thirdPlatId").isEmpty()) {
            return answer("1001", "The game, the platform and its user id are needed");
        }
        return loginBy(r, r.param("thirdPlate") + ":" + r.param("thirdPlatId"), r.param("thirdPlate"));
    }

    private JsonObject accountLogin(PlatformServer.Request r) throws Exception {
        if (r.param("loginName").isEmpty() || r.param("loginPwd").isEmpty()) {
            return answer("1001", "Account and password are needed");
        }
        User user = account(r.param("gameCode"), r.param("loginName"));
        if (user == null) {
            return answer("1002", "The account does not exist");
        }
        if (!user.password.equals(r.param("loginPwd"))) {
            return answer("1003", "Wrong password");
        }
        return login(r.param("gameCode"), user, false, "efun", "Welcome back, " + user.loginName);
    }

    /** Why the request's account (loginName, loginPwd) can't be made in the game, or null when it can. */
    private static JsonObject refusedAccount(Game game, PlatformServer.Request r) {
        String name = r.param("loginName");
        if (!name.matches("[A-Za-z0-9_.@-]{4,40}") || r.param("loginPwd").isEmpty()) {
            return answer("1001", "An account of 4 to 40 letters or digits and a password are needed");
        }
        if (game.byKey.containsKey("name:" + name)) {
            return answer("1004", "The account already exists");
        }
        return null;
    }

    /** Gives the user the request's account: loginName, loginPwd and email. */
    private static void giveAccount(Game game, User user, PlatformServer.Request r) {
        user.loginName = r.param("loginName");
        user.password = r.param("loginPwd");
        user.email = r.param("email");
        game.byKey.put("name:" + user.loginName, user);
    }

    private JsonObject register(PlatformServer.Request r) throws Exception {
        Game game = game(r.param("gameCode"));
        JsonObject refused = refusedAccount(game, r);
        if (refused != null) {
            return refused;
        }
        User user = newUser(game);
        giveAccount(game, user, r);
        return login(r.param("gameCode"), user, false, "efun", "Registered: welcome, " + user.loginName);
    }

    private JsonObject changePassword(PlatformServer.Request r) {
        User user = account(r.param("gameCode"), r.param("loginName"));
        if (user == null) {
            return answer("1002", "The account does not exist");
        }
        if (!user.password.equals(r.param("oldPwd"))) {
            return answer("1003", "Wrong password");
        }
        if (r.param("newPwd").isEmpty()) {
            return answer("1001", "A new password is needed");
        }
        user.password = r.param("newPwd");
        return answer("1000", "The password has been changed");
    }

    /** A new password, kept as its MD5, told by mail or SMS. */
    private String newPassword(User user) throws Exception {
        String password = String.format("%08d", random.nextInt(100_000_000));
        user.password = md5(password);
        return password;
    }

    private JsonObject retrieveByMail(PlatformServer.Request r) throws Exception {
        User user = account(r.param("gameCode"), r.param("loginName"));
        if (user == null) {
            return answer("1002", "The account does not exist");
        }
        if (user.email.isEmpty() || !user.email.equalsIgnoreCase(r.param("email").trim())) {
            return answer("1005", "The e-mail is not the account's");
        }
        mail(user.email + ": the new password of " + user.loginName + " is " + newPassword(user));
        return answer("1000", "A new password has been sent to " + user.email);
    }

    private JsonObject phoneCode(PlatformServer.Request r) {
        if (!r.param("area").matches("\\d+") || !r.param("phone").matches("\\d{5,15}")) {
            return answer("1001", "A country code and a phone number are needed");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        game(r.param("gameCode")).codes.put(r.param("area") + "-" + r.param("phone"), code);
        sms("+" + r.param("area") + " " + r.param("phone") + ": your code is " + code);
        return answer("1000", "The code has been sent to +" + r.param("area") + " " + r.param("phone"));
    }

    private JsonObject retrieveByPhone(PlatformServer.Request r) throws Exception {
        String phone = r.param("area") + "-" + r.param("phone");
        Game game = game(r.param("gameCode"));
        String code = game.codes.get(phone);
        if (code == null || !code.equals(r.param("vcode"))) {
            return answer("1007", "Wrong code");
        }
        User user = game.byKey.get("phone:" + phone);
        if (user == null) {
            return answer("1002", "No account is bound to this phone");
        }
        game.codes.remove(phone);
        sms("+" + r.param("area") + " " + r.param("phone") + ": the new password of " + user.loginName + " is " + newPassword(user));
        return answer("1000", "A new password has been sent to your phone");
    }

    /** The user of a signed login (userid, sign, timestamp), or null. */
    private User signed(PlatformServer.Request r) throws Exception {
        User user = user(r.param("gameCode"), r.param("userid"));
        boolean good = user != null && md5(user.userId + r.param("gameCode") + r.param("timestamp")).equals(r.param("sign"));
        return good ? user : null;
    }

    private JsonObject bind(PlatformServer.Request r) throws Exception {
        User user = signed(r);
        if (user == null) {
            return answer("1009", "Please log in again");
        }
        Game game = game(r.param("gameCode"));
        String type = r.param("bindType");
        if (type.equals("mac")) {
            if (!user.loginName.isEmpty()) {
                return answer("1008", "This user already has an account");
            }
            JsonObject refused = refusedAccount(game, r);
            if (refused != null) {
                return refused;
            }
            giveAccount(game, user, r);
            return answer("1000", "The account " + user.loginName + " is bound");
        }
        String key = type + ":" + r.param("thirdPlatId");
        if (r.param("thirdPlatId").isEmpty() || game.byKey.containsKey(key)) {
            return answer("1008", "This " + type + " user is bound to another game account");
        }
        user.thirdIds.add(key);
        game.byKey.put(key, user);
        return answer("1000", "The " + type + " user is bound");
    }

    private JsonObject checkBindPhone(PlatformServer.Request r) {
        User user = user(r.param("gameCode"), r.param("userid"));
        if (user == null) {
            return answer("1002", "No such user");
        }
        JsonObject answer = answer("1000", "ok");
        answer.addProperty("status", user.phone.isEmpty() ? "NOT_BIND" : "ALRESDY_BIND");
        return answer;
    }
}
