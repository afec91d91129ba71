/*
 * Opens the person centre from the float button and checks its profile, messages, binding forms,
 * rewards and avatar upload. open logs in as a guest, or registers a new platform account, before
 * the role logs in and "Me" is clicked. Tests fill fields and click views by id or by text. They
 * then read the result back from TextViews, from toasts, from the server object (codes sent,
 * images, accounts) and from the member in PlatformContext. Each wrong code is chosen so that it
 * can never equal the code the server sent.
 */
package epd.module.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.JsonParser;
import com.talnora.core.res.EfunResConfiguration;
import com.unity3d.player.UnityScript;

import epd.PlatformGame;
import epd.config.PlatformContext;
import epd.utils.EEETakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.PersonCentre;

/**
 * The person centre as the player reaches it: the game starts, the player plays as guest, the role
 * logs in, and the float button's "Me" item opens the centre; the platform server stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest extends PlatformGame {
    /**
     * Set by open, so only tests that call open can use it. The member-failure test does not call
     * open.
     */
    private PersonCentre server;
    private String uid;

    /**
     * Logs in as a guest, or with a platform account of the name registered on the login page, then
     * the role logs in and the float button's "Me" item opens the centre.
     */
    private void open(String account) throws Exception {
        // null means guest. Otherwise the account is registered with a fixed password: the first
        // "Register" opens the register page, and the second submits it.
        if (account == null) {
            login();
        } else {
            game.Login();
            settle();
            click("Account login");
            click("Register");
            type("Account", account);
            type("Password", "buster");
            type("Confirm password", "buster");
            click("Register");
        }
        role();
        // Read only after role(), once the current user exists, and the same holds for uid below.
        server = UnityScript.platform.centre.person;
        uid = EfunResConfiguration.getCurrentEfunUserId(game);
        UnityScript.click("Platform");
        click("Me");
    }

    private static String text(String id) throws Exception {
        // The cast assumes the view found is a TextView.
        return ((TextView) UnityScript.find(id)).getText().toString();
    }

    @Test
    public void theCentreShowsTheGuestsProfileAndTheModulesOfConfigOne() throws Exception {
        open(null);
        assertEquals("Player", text("tv_person_contain_nickname"));
        assertEquals("Guest", text("tv_person_contain_account"));
        assertEquals("Lv.1", text("tv_person_contain_level"));
        assertEquals(uid, text("tv_person_contain_uid"));
        assertEquals("3.0.0.9", text("tv_version_name"));
        // The icon box shows the first letter of the nickname "Player".
        assertEquals("P", text("tv_person_contain_icon"));
        assertTrue(shows("Security") && shows("Messages") && shows("Records"));
    }

    @Test
    public void messagesShowTheWebTabAndTheCommentsWithTheUnreadMarkAndRecordsTheirWebTabs() throws Exception {
        open(null);
        // The comment is stored before Messages is opened, so the Comments tab loads it.
        server.comment(uid, JsonParser.parseString("{replyUsername:'Tifa',replyType:'TOPIC',replyContent:'Nice build',"
                + "sourceContent:'My party',createdTime:1538000000000}").getAsJsonObject());
        click("Messages");
        assertTrue(shows("Notices") && shows("Comments"));
        click("Comments");
        assertTrue(shows("Tifa") && shows("Nice build"));
        UnityScript.click("Back");
        settle();
        click("Records");
        assertTrue(shows("Top-ups"));
    }

    @Test
    public void aPhoneIsBoundWithTheAreasPatternAndTheCodeSentAndItsGiftClaimedOnce() throws Exception {
        open(null);
        click("Security");
        assertTrue(shows("Phone") && shows("Personal info") && shows("Account"));
        // The chosen area gives the prefix 60. A 5-digit number is refused with a toast, and 9
        // digits are accepted.
        click("pdet_person_safe_phone_area");
        click("Malaysia +60");
        type("et_person_safe_phone_number", "12345");
        click("btn_person_safe_phone_send_validate_code");
        assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
        type("et_person_safe_phone_number", "123456789");
        click("btn_person_safe_phone_send_validate_code");
        // The server keeps the code it sent under the prefix and the number joined by a dash.
        String code = server.code("60-123456789");
        assertTrue(code != null);
        // After a send, the send button can no longer be clicked.
        assertFalse(UnityScript.find("btn_person_safe_phone_send_validate_code").isClickable());
        // Types "000000", or "111111" when the real code happens to be "000000", so the entry is
        // always wrong.
        type("et_person_safe_phone_validate", code.equals("000000") ? "111111" : "000000");
        click("btn_person_safe_phone_validate");
        assertEquals("the code is wrong", ShadowToast.getTextOfLatestToast());
        type("et_person_safe_phone_validate", code);
        // A space typed after the number is left out of the check, as it is of the code's request.
        type("et_person_safe_phone_number", "123456789 ");
        click("btn_person_safe_phone_validate");
        // After binding, the member is marked phone-authenticated and the 100 gold reward can be
        // claimed.
        assertEquals("Bound phone: 60-123456789", text("tv_person_safe_phone_number"));
        assertTrue(PlatformContext.getMember().memberIsAuthPhone());
        assertEquals("100 gold", text("tv_person_safe_phone_reword"));
        click("btn_person_safe_phone_gift");
        assertEquals("Gift claimed", text("tv_person_safe_phone_reword"));
    }

    @Test
    public void personalInfoIsFilledInFromThePullDownListsAndItsRewardClaimed() throws Exception {
        open(null);
        click("Security");
        click("Personal info");
        // The reward is told, but can be claimed only for a complete form.
        assertEquals("50 gold", text("tv_person_safe_info_reword"));
        assertFalse(shows("btn_person_safe_info_gift"));
        type("et_person_safe_info_nickname", "Cloud");
        type("et_person_safe_info_birthday", "1997-01-31");
        type("et_person_safe_info_address", "Midgar");
        // Each pull-down has the id pdet_person_safe_info_ followed by its key. It is opened and
        // then its option is clicked by text.
        String[][] picks = {{"gender", "Male"}, {"area", "Malaysia"}, {"job", "Student"}, {"game_type", "RPG"}};
        for (String[] pick : picks) {
            click("pdet_person_safe_info_" + pick[0]);
            click(pick[1]);
        }
        click("btn_person_safe_info_save");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The saved nickname becomes the member's username in PlatformContext.
        assertEquals("Cloud", PlatformContext.getMember().getUsername());
        click("btn_person_safe_info_gift");
        assertEquals("Gift claimed", text("tv_person_safe_info_reword"));
    }

    @Test
    public void theGuestLoginIsBoundToAFreePlatformAccountName() throws Exception {
        open(null);
        // Binds the first name the test tries to another login first, so that name is already
        // taken.
        UnityScript.platform.login.bindLogin(gameCode, UnityScript.platform.login.user(gameCode, uid), "tifa", "pw", "");
        click("Security");
        // A guest gets no E-mail entry, and a platform account gets no Account entry, as the check
        // at the E-mail test shows.
        assertFalse(shows("E-mail"));
        click("Account");
        type("et_person_safe_account_name", "tifa");
        type("et_person_safe_account_pwd", "secret");
        click("btn_person_safe_account_bind");
        assertEquals("This account name is taken", ShadowToast.getTextOfLatestToast());
        type("et_person_safe_account_name", "cloud7");
        // The list tolerates being added to from whatever thread sends the request while the test
        // reads it later.
        List<URI> asked = new CopyOnWriteArrayList<>();
        // The JDK's URL connections ask the default CookieHandler about every request URI, so this
        // override records each address the bind sends. The finally block removes it so that later
        // tests are not affected.
        CookieHandler.setDefault(new CookieManager() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                asked.add(uri);
                return super.get(uri, headers);
            }
        });
        try {
            click("btn_person_safe_account_bind");
        } finally {
            CookieHandler.setDefault(null);
        }
        assertEquals("Bound account: cloud7", text("tv_person_safe_account_bound"));
        // The server stores the password that was typed.
        assertEquals("secret", UnityScript.platform.login.account(gameCode, "cloud7").password);
        // The password goes in the request's body, never in an address that servers log.
        assertFalse(asked.isEmpty());
        for (URI uri : asked) {
            assertFalse(uri.toString(), uri.toString().contains("secret"));
        }
    }

    @Test
    public void aPlatformAccountBindsAnEMailByItsCodeAndRebindsItOnceTheOldAddressIsChecked() throws Exception {
        open("cloud7");
        click("Security");
        click("E-mail");
        assertFalse(shows("Account"));
        type("et_person_safe_mail", "cloud@midgar");
        click("btn_person_safe_mail_send");
        // An address without a dot in its domain is refused with a toast.
        assertEquals("Enter an e-mail address", ShadowToast.getTextOfLatestToast());
        type("et_person_safe_mail", "cloud@midgar.example");
        click("btn_person_safe_mail_send");
        assertEquals("Code sent to cloud@midgar.example", text("tv_person_safe_mail_state"));
        String code = server.code("cloud@midgar.example");
        type("et_person_safe_mail_vcode", code.equals("000000") ? "111111" : "000000");
        click("btn_person_safe_mail_bind");
        assertEquals("the code is wrong", ShadowToast.getTextOfLatestToast());
        type("et_person_safe_mail_vcode", code);
        click("btn_person_safe_mail_bind");
        assertEquals("Bound e-mail: cloud@midgar.example", text("tv_person_safe_mail_state"));
        assertEquals("cloud@midgar.example", PlatformContext.getMember().getEmail());

        // A rebind first asks the code sent to the bound address, then binds the new one.
        click("btn_person_safe_mail_rebind");
        assertEquals("Code sent to cloud@midgar.example", text("tv_person_safe_mail_state"));
        type("et_person_safe_mail_vcode", server.code("cloud@midgar.example"));
        click("btn_person_safe_mail_bind");
        type("et_person_safe_mail", "cloud@seventh.example");
        click("btn_person_safe_mail_send");
        type("et_person_safe_mail_vcode", server.code("cloud@seventh.example"));
        click("btn_person_safe_mail_bind");
        assertEquals("Bound e-mail: cloud@seventh.example", text("tv_person_safe_mail_state"));
        // The new address is stored on the server's account as well as on the member.
        assertEquals("cloud@seventh.example", UnityScript.platform.login.account(gameCode, "cloud7").email);
    }

    /** The player changes the avatar to a picture of the gallery; unreadable leaves it empty (emptyPictures). */
    private static void changeAvatar(boolean unreadable) throws Exception {
        // The screen is kept before the click because the picker takes the front. Its result must
        // go back to this screen.
        Activity screen = UnityScript.foreground();
        UnityScript.click("Change avatar");
        Activity photo = UnityScript.foreground();
        assertTrue(photo instanceof EEETakePhotoActivity);
        // The gallery hands back a picture of 640x480.
        File picture = new File(photo.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(photo.isFinishing());
        if (unreadable) {
            emptyPictures(shadowOf(photo).getResultIntent());
        }
        // The request intent must match the one the screen used to start the picker for the
        // relayed result to reach it.
        shadowOf(screen).receiveResult(new Intent(screen, EEETakePhotoActivity.class), shadowOf(photo).getResultCode(),
                shadowOf(photo).getResultIntent());
        settle();
    }

    @Test
    public void withTheMemberRequestFailedOrAnUnreadableAvatarTheCentreShowsAndStopsLoading() throws Exception {
        login();
        role();
        click("Platform");
        // The member-info address now answers with an empty body. The centre must still show its
        // modules and must not stay loading.
        UnityScript.platform.route("/member_getMemberInfo.shtml", r -> "");
        click("Me");
        assertTrue(shows("Security") && shows("Messages") && shows("Records"));
        assertFalse(shows("rl_loading"));
        changeAvatar(true);
        // Waits up to 100 rounds of UnityScript.pass(50) for the loading view to go.
        for (int i = 0; i < 100 && shows("rl_loading"); i++) {
            UnityScript.pass(50);
        }
        assertFalse(shows("rl_loading"));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndBecomesTheMembersIcon() throws Exception {
        open(null);
        changeAvatar(false);
        // The icon address contains /img/. Its last path segment is the key to the bytes the
        // server stored.
        String icon = PlatformContext.getMember().getIcon();
        assertTrue(icon, icon.contains("/img/"));
        byte[] uploaded = server.image(icon.substring(icon.lastIndexOf('/') + 1));
        assertTrue(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth() > 0);
        // The picture shows over the box of the name's first letter.
        View avatar = UnityScript.find("iv_person_contain_icon");
        ViewGroup frame = (ViewGroup) avatar.getParent();
        // A ViewGroup draws its children in index order, so a higher index than the letter box
        // puts the picture on top.
        assertTrue(frame.indexOfChild(avatar) > frame.indexOfChild(UnityScript.find("rl_person_contain_icon")));
        assertServes(icon, uploaded);
    }
}
