/*
 * Drives the login module end to end under Robolectric. start brings up the shared servers through
 * UnityScript, sets the server switch that orders the third-party buttons, launches MainActivity
 * and calls unityIsReady. Each test then calls EfunLoginPlatform as the game does and works the
 * screens by clicking and typing fields found by their text. Login results collect in logins and
 * logout callbacks in logouts. The LoginService records let tests check accounts, users, mails and
 * texts on the server side, and settle runs after every action before anything is asserted.
 */
package com.talnora.os.login;

import static epd.PlatformGame.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import api.pwrd.core.main.MainActivity;

import com.google.gson.JsonParser;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.os.login.entrance.EfunLoginActivity;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.os.ui.view.PhoneRetrievePasswordView;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.unity3d.player.UnityScript;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.LoginService;

/**
 * The login (market AE) as the game reaches it: MainActivity started as the launcher does, the
 * login entrance called as EfunLoginAE passes Unity's Login and Logout on (auto-login on; the
 * account screen with its logout callback), the screens used as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity game;
    private LoginService server;
    private String gameCode;
    /**
     * Every LoginParameters handed to the login callback, in order. last reads the newest, and its
     * size counts the logins.
     */
    private final List<LoginParameters> logins = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();

    @Before
    public void start() throws Exception {
        UnityScript.startServers();
        // The server's switch orders the third-party logins VK, Twitter, Google, Facebook.
        UnityScript.platform.switchOf("ffmy", "login").add("rawdata", JsonParser.parseString(
                "{vk:{order:'1'},twitter:{order:'2'},google:{order:'3'},fb:{order:'4'}}"));
        game = (MainActivity) UnityScript.launch(null);
        game.unityIsReady("GameMain");
        settle();
        server = UnityScript.platform.login;
        gameCode = EfunResConfiguration.getGameCode(game);
    }

    @AfterClass
    public static void stopServers() {
        UnityScript.stopServers();
    }

    private void login() {
        EfunLoginPlatform.getInstance().login(game, true, logins::add);
        settle();
    }

    private void accountScreen() {
        EfunLoginPlatform.getInstance().accountSetting(game, () -> logouts.add("logout"));
        settle();
    }

    /**
     * settle runs both before and after foreground, so anything reaching the foreground sets off
     * is settled too before the test goes on.
     */
    private static void settle() {
        UnityScript.settle();
        UnityScript.foreground();
        UnityScript.settle();
    }

    private static void click(String key) throws Exception {
        UnityScript.click(key);
        settle();
    }

    private static TextView field(String hint) throws Exception {
        return (TextView) UnityScript.find(hint);
    }

    private static void type(String hint, String text) throws Exception {
        // setText replaces the field's whole text, which is how typing an empty E-mail clears it.
        field(hint).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginParameters last() {
        return logins.get(logins.size() - 1);
    }

    private static String md5(String text) {
        // Hashes with EfunStringUtil.toMd5 and false, the form the server's password records and
        // the login sign are compared in.
        return EfunStringUtil.toMd5(text, false);
    }

    /** The login page is up, over the game. */
    private static boolean onLoginPage() {
        return UnityScript.foreground() instanceof EfunLoginActivity;
    }

    /** An account made on the server beforehand. */
    private void register(String name, String password, String email) {
        // Registers straight through login_register.shtml with the password already hashed, so a
        // test begins with an account that already exists.
        HttpRequest.post(EfunResConfiguration.getUrl(game, "efunLoginPreferredUrl") + "login_register.shtml",
                new HashMap<>(Map.of("gameCode", gameCode, "loginName", name, "loginPwd", md5(password), "email", email)));
    }

    @Test
    public void playNowLogsInTheDeviceAsGuestAndTheLoginIsKept() throws Exception {
        login();
        assertTrue(onLoginPage());
        assertTrue(shows("Account login") && shows("Other login"));
        click("Play now");

        LoginParameters guest = last();
        assertEquals(1, logins.size());
        assertTrue(guest.getCode().equals("1006") || guest.getCode().equals("1000"));
        assertFalse(server.user(gameCode, guest.getUserId()).mac.isEmpty());
        // The sign is the hash of the user id, game code and timestamp joined as text. For
        // example, user 5, game g and time 100 hash the text 5g100.
        assertEquals(md5(guest.getUserId() + gameCode + guest.getTimestamp()), guest.getSign());
        assertEquals(guest.getUserId(), EfunResConfiguration.getCurrentEfunUserId(game));
        // After a guest login, the platform's static fields keep the sign and the login type mac.
        assertEquals(guest.getSign(), EfunLoginPlatform.plat_sign);
        assertEquals("mac", EfunLoginPlatform.plat_loginType);
        assertFalse(onLoginPage());

        // Logged in and not logged out: the next Login logs in again by itself.
        login();
        assertFalse(onLoginPage());
        // An unchanged sign shows the kept login was reused rather than a new one made.
        assertEquals(guest.getSign(), last().getSign());
    }

    @Test
    public void anAccountRegisteredOnTheRegisterScreenLogsInAndAWrongPasswordShowsTheServersMessage() throws Exception {
        login();
        click("Account login");
        click("Register");
        type("Account", "cloud7");
        type("Password", "buster");
        type("Confirm password", "buster");
        type("E-mail", "cloud@midgar.example");
        click("Register");
        // The server's account record gives the user id the callback must report.
        String uid = server.account(gameCode, "cloud7").userId;
        assertEquals(uid, last().getUserId());
        assertEquals("1000", last().getCode());
        assertFalse(onLoginPage());

        EfunLoginPlatform.getInstance().logout(game, () -> logouts.add("logout"));
        login();
        click("Account login");
        // After logout, the account page is prefilled with the last account name.
        assertEquals("cloud7", field("Account").getText().toString());
        type("Password", "fira");
        click("Log in");
        // A wrong password shows the server's message as a toast, keeps the login page up and adds
        // no login result.
        assertEquals("Wrong password", toast());
        assertTrue(onLoginPage() && shows("Log in"));
        assertEquals(1, logins.size());
        type("Password", "buster");
        click("Log in");
        assertEquals(uid, last().getUserId());
        assertFalse(onLoginPage());
    }

    @Test
    public void thirdPartyButtonsComeInTheSwitchsOrderAndEachLogsInItsOwnUser() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(services);
        login();
        // The row is reached from the VK button: its grandparent is the HorizontalScrollView,
        // whose first child holds the buttons in display order.
        ViewGroup row = (ViewGroup) ((HorizontalScrollView) UnityScript.find("VK").getParent().getParent()).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            shown.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("VK", "Twitter", "Google", "FB"), shown);

        // Each button signs in with its provider and logs in a user of its own, made by the server.
        List<String> plates = new ArrayList<>();
        for (String button : shown) {
            // A successful login closes the page, so each later button needs a logout and a fresh
            // login first.
            if (!onLoginPage()) {
                EfunLoginPlatform.getInstance().logout(game, () -> { });
                login();
            }
            click(button);
            assertFalse(onLoginPage());
            assertEquals("1006", last().getCode());
            // The new user's first third-party id begins with the provider tag before the colon,
            // and that tag must match the button pressed.
            plates.add(server.user(gameCode, last().getUserId()).thirdIds.get(0).split(":")[0]);
        }
        assertEquals(List.of("vk", "twitter", "google", "fb"), plates);
    }

    @Test
    public void closingTheLoginPageWithoutALoginCancelsIt() throws Exception {
        login();
        click("Account login");
        // The first Back returns from account login to the first page without a result. The second
        // closes the page, and the callback receives code 1101.
        click("Back");
        assertTrue(shows("Play now"));
        assertTrue(logins.isEmpty());
        click("Back");
        assertEquals("1101", last().getCode());
        assertFalse(onLoginPage());
    }

    @Test
    public void passwordsAreChangedAndRetrievedByMailAndByPhone() throws Exception {
        register("aerith", "flower", "aerith@church.example");
        // The phone is bound directly on the server with country code 60 and the number the phone
        // retrieval uses later.
        server.bindPhone(gameCode, "aerith", "60", "123456789");

        accountScreen();
        click("Bind");
        click("Change password");
        type("Account", "aerith");
        type("Old password", "flower");
        type("New password", "holy");
        type("Confirm new password", "holy");
        click("Change password");
        assertEquals("The password has been changed", toast());
        assertEquals(md5("holy"), server.account(gameCode, "aerith").password);
        assertTrue(shows("Bind guest to account"));

        click("Retrieve password");
        type("Account", "aerith");
        type("E-mail", "aerith@church.example");
        click("Retrieve password");
        assertEquals("A new password has been sent to aerith@church.example", toast());
        String mailed = server.mails().get(server.mails().size() - 1);
        // The new password is the mail's last word, and the stored hash must equal its hash.
        assertEquals(md5(mailed.substring(mailed.lastIndexOf(' ') + 1)), server.account(gameCode, "aerith").password);
        click("Back");
        click("Back");
        assertFalse(onLoginPage());

        login();
        click("Account login");
        click("By phone");
        click("Country code");
        click("60 Malaysia");
        assertEquals("60", field("Country code").getText().toString());
        type("Phone number", "123456789");
        click("Get code");
        TextView resend = ((PhoneRetrievePasswordView) UnityScript.find("PhoneRetrievePasswordView")).getVerificationCodeBtn();
        // Asking for a code starts a countdown shown on the button, which stays disabled
        // meanwhile.
        assertEquals("60s", resend.getText().toString());
        assertFalse(resend.isEnabled());
        String sms = server.texts().get(server.texts().size() - 1);
        // The code is the last word of the latest text message.
        type("Code", sms.substring(sms.lastIndexOf(' ') + 1));
        click("Retrieve password");
        assertEquals("A new password has been sent to your phone", toast());
        sms = server.texts().get(server.texts().size() - 1);
        assertEquals(md5(sms.substring(sms.lastIndexOf(' ') + 1)), server.account(gameCode, "aerith").password);
        assertTrue(shows("Log in"));

        // The resend countdown goes on when the page is shown again, and ends after 60 s.
        click("By phone");
        resend = ((PhoneRetrievePasswordView) UnityScript.find("PhoneRetrievePasswordView")).getVerificationCodeBtn();
        assertFalse(resend.isEnabled());
        // Idling the main looper for 60 s of simulated time runs the countdown to its end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        assertEquals("Get code", resend.getText().toString());
    }

    @Test
    public void logoutOnTheAccountScreenAndAGuestBoundToAnAccount() throws Exception {
        login();
        click("Play now");
        String guest = last().getUserId();
        // Gives the account screen the role name Tifa for the guest user.
        EfunLoginPlatform.getInstance().setShowRoldeParams(game, guest, "Tifa");

        accountScreen();
        assertTrue(shows("Tifa") && shows("Log out"));
        click("Bind");
        click("Bind guest to account");
        type("Account", "tifa77");
        type("Password", "seventh");
        type("Confirm password", "seventh");
        type("E-mail", "tifa@heaven.example");
        click("Bind");
        assertEquals("The account tifa77 is bound", toast());
        // Binding keeps the guest's user id: the account tifa77 maps to it on the server.
        assertEquals(guest, server.account(gameCode, "tifa77").userId);
        click("Back");
        click("Log out");
        assertEquals(List.of("logout"), logouts);
        assertFalse(onLoginPage());
        // Logout clears the current user id to an empty string and does not open the login page.
        assertEquals("", EfunResConfiguration.getCurrentEfunUserId(game));

        login();
        click("Account login");
        type("Account", "tifa77");
        type("Password", "seventh");
        click("Log in");
        // Logging in with the bound account returns the guest's user id.
        assertEquals(guest, last().getUserId());

        // Another account logs in: its account screen names no role of the first.
        EfunLoginPlatform.getInstance().logout(game, () -> logouts.add("logout"));
        register("barret", "avalanche", "barret@sector7.example");
        login();
        click("Account login");
        type("Account", "barret");
        type("Password", "avalanche");
        click("Log in");
        accountScreen();
        assertTrue(shows("Log out") && !shows("Tifa"));
    }

    @Test
    public void harmlessMistakesOnTheScreensAreToldAndSendNothing() throws Exception {
        login();
        click("Account login");
        click("Log in");
        assertEquals("Please enter the account", toast());
        click("Register");
        click("Register");
        assertEquals("Please enter the account", toast());
        type("Account", "barret");
        type("Password", "gun");
        type("Confirm password", "arm");
        click("Register");
        assertEquals("The passwords differ", toast());
        type("Confirm password", "gun");
        type("E-mail", "barret@");
        click("Register");
        assertEquals("Please enter a valid e-mail", toast());
        // The e-mail is emptied before the agreement check is reached, so an empty e-mail passes
        // the e-mail check.
        type("E-mail", "");
        click("RegisterView_CheckBox");
        // After these two clicks, the agreement box must be unchecked, as the toast below shows.
        click("RegisterView_CheckBox");
        click("Register");
        assertEquals("Please agree to the user agreement", toast());
        // Neither a register nor a login request reached the server: each mistake was caught on
        // the device.
        assertEquals(0, UnityScript.platform.hits("/login_register.shtml") + UnityScript.platform.hits("/login_login.shtml"));
        assertTrue(onLoginPage() && logins.isEmpty());
    }
}
