/*
 * Drives the game activity's SDK entry points as Unity would call them: start-up, the lifecycle,
 * language changes, role reports and picture sharing. Each test checks what reaches the analytics
 * trackers, the started activities, the shared-picture file and the Unity messages that received()
 * returns. Tracker logs are only compared by the entries added since a snapshot taken before the
 * calls, so events logged earlier do not affect a test. The channel rules are switched by
 * rewriting CHANNEL_ID in the installed package's metadata between calls.
 */
package api.pwrd.sdk.efun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;


import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.ads.performad.PerforMadUtil;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.google.EfunGoogleProxy;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.unity3d.player.UnityScript;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The platform SDK (SDK_TYPE 6, market AE) as the game drives it through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlatformObjectTest extends EfunGame {
    /** A role as the game sends it: zone;zone name;role id;name;level;vip;balance;party;created. */
    private static final String ROLE = "3;Malay 3;r42;Cloud;%d;%d;0;Avalanche;1538000000";
    /**
     * Fixed place the sharing adapter writes its copy of a picture to; the Line URL and the tweet
     * text below both name it, and the Weibo test checks that it is absent.
     */
    private static final File SHARED = new File("/sdcard/share.jpg");

    /**
     * Runs after every test so that a copy left by one share test cannot satisfy or break another
     * test's check on SHARED.
     */
    @After
    public void removeShared() {
        // The adapter copies shared pictures to the device's /sdcard, here the host's.
        SHARED.delete();
        // The parent directory goes too, and only after its file, because File.delete removes a
        // directory only when it is empty.
        SHARED.getParentFile().delete();
    }

    /**
     * Returns the entries appended since the snapshot, copied so that later logging cannot change
     * them. For example, a snapshot of 2 entries and a log of 5 now gives entries 3 to 5. It
     * assumes the log only grows; a shorter log makes subList fail.
     */
    private static List<String> after(List<String> before, List<String> now) {
        return new ArrayList<>(now.subList(before.size(), now.size()));
    }

    /**
     * Writes an 8 by 6 PNG into the cache directory under a fixed name, so each call overwrites
     * the previous picture and returns the same path.
     */
    private File picture() throws Exception {
        File file = new File(game.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks the first view whose text matches, then settles so that anything the click sends to
     * Unity is delivered before the caller reads received(). With no matching view, get(0) throws
     * and the test fails.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        UnityScript.settle();
    }

    @Test
    public void startUpInitialisesTheSdkAndTheLifecycleReachesTheTrackers() {
        game.InitSDK();
        assertTrue(game.initIsSuccess());
        assertEquals(List.of("InitSuccess()"), received());
        // The ads delegate's init fetched the dynamic URLs and started the S2S ads and Facebook.
        String dynamic = "/cdn/dynamic/" + EfunResConfiguration.getGameCode(game) + ".json";
        // The dynamic-URL request completes asynchronously, so the loop settles until the server
        // has a hit; the cap of 100 rounds turns a request that never comes into a failed
        // assertion instead of a hang.
        for (int i = 0; i < 100 && UnityScript.platform.hits(dynamic) == 0; i++) {
            UnityScript.settle();
        }
        assertTrue(UnityScript.platform.hits(dynamic) > 0);
        assertTrue(EfunAdsPlatform.starts().contains("s2s"));
        assertTrue(FacebookSdk.isInitialized());

        // The snapshot limits the comparison to the two events that pause and resume add, which
        // must arrive in that order.
        List<String> before = AppEventsLogger.events();
        game.onPause();
        game.onResume();
        assertEquals(List.of("fb_mobile_deactivate_app", "fb_mobile_activate_app"), after(before, AppEventsLogger.events()));
    }

    @Test
    public void changeLanguageSwitchesTheSdkLanguage() {
        game.ChangeLanguage("thai");
        assertEquals("th_TH", EfunResConfiguration.getSDKLanguage(game));
        game.ChangeLanguage("zhcn");
        assertEquals("zh_CH", EfunResConfiguration.getSDKLanguage(game));
        game.ChangeLanguage("indo");
        assertEquals("en_ID", EfunResConfiguration.getSDKLanguage(game));
        // The language set by the previous call, en_ID, is what the unknown name must leave in
        // place.
        game.ChangeLanguage("klingon");
        assertEquals("an unsupported language leaves the SDK's", "en_ID", EfunResConfiguration.getSDKLanguage(game));
    }

    @Test
    public void roleEventsAreTrackedByTheChannelRules() {
        List<String> appsFlyer = AppsFlyerLib.getInstance().events();
        List<String> firebase = EfunGoogleProxy.EfunFirebaseAnalytics.events();
        List<String> facebook = AppEventsLogger.events();
        // The two %d fields of ROLE are the level and the VIP level, so this role is at level 3
        // with VIP 0.
        game.submitloginInfo(String.format(ROLE, 3, 0));
        game.submitCreateRoleInfo(String.format(ROLE, 3, 0));
        // Channel 1003: one level event per change, the lowest threshold crossed.
        game.submitRoleLevelChange(String.format(ROLE, 7, 0));
        game.submitRoleLevelChange(String.format(ROLE, 12, 0));
        game.submitRoleVipLevelChange(String.format(ROLE, 12, 2));
        game.submitFirstCharge(String.format(ROLE, 12, 2));
        game.submitResourceLoaded(String.format(ROLE, 12, 2));
        // Delivers queued work before the three logs are read; AppsFlyer and Firebase record each
        // name followed by an empty parameter map, while Facebook records the bare name.
        UnityScript.settle();
        List<String> events = List.of("Lv1 {}", "Lv4 {}", "Lv10 {}", "VIP1 {}", "fr {}", "rl {}");
        assertEquals(events, after(appsFlyer, AppsFlyerLib.getInstance().events()));
        assertEquals(events, after(firebase, EfunGoogleProxy.EfunFirebaseAnalytics.events()));
        assertEquals(List.of("Lv1", "Lv4", "Lv10", "VIP1", "fr", "rl"), after(facebook, AppEventsLogger.events()));
        // Adjust (no app token) and the MAD tracker (no conversion id) are off in these settings.
        assertTrue(EfunAdjustProxy.getInstance().events().isEmpty());
        assertTrue(PerforMadUtil.getInstance().events().isEmpty());
        // The identity getters confirm that these expectations belong to SDK type 6 on channel
        // 1003.
        assertEquals(6, game.GetSdkType());
        assertEquals(1003, game.getChannelID());
        assertEquals("efun.malay", game.getChannelName());
        assertEquals(1003L, game.GetAppID());
    }

    @Test
    public void theThaiAndVietChannelsHaveTheirOwnThresholdsAndOtherChannelsNone() {
        // This is the metadata object the package manager returns, so writing CHANNEL_ID into it
        // changes the channel seen by the following calls without restarting the game.
        android.os.Bundle meta = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        List<String> appsFlyer = AppsFlyerLib.getInstance().events();
        // Under 1004, login at level 1 adds nothing, the change to level 2 gives Lv2, the change
        // to 9 gives Lv3, and VIP 3 to 12 gives VIP4.
        meta.putInt("CHANNEL_ID", 1004);
        game.submitloginInfo(String.format(ROLE, 1, 3));
        game.submitRoleLevelChange(String.format(ROLE, 2, 3));
        game.submitRoleLevelChange(String.format(ROLE, 9, 3));
        game.submitRoleVipLevelChange(String.format(ROLE, 9, 12));
        // Under 1007, neither the level change to 20 nor the VIP change to 15 adds an event, so
        // the list holds only the 1004 events.
        meta.putInt("CHANNEL_ID", 1007);
        game.submitRoleLevelChange(String.format(ROLE, 20, 12));
        game.submitRoleVipLevelChange(String.format(ROLE, 20, 15));
        // Puts back the channel that the other tests expect.
        meta.putInt("CHANNEL_ID", 1003);
        UnityScript.settle();
        assertEquals(List.of("Lv2 {}", "Lv3 {}", "VIP4 {}"), after(appsFlyer, AppsFlyerLib.getInstance().events()));
    }

    @Test
    public void shareImageOnFacebookLineAndTwitterTellsUnityTheOutcome() throws Exception {
        String picture = picture().getPath();
        ShadowActivity screen = shadowOf(game);
        // A picture that exists gives Success; the same call with a path that does not exist gives
        // Failed, and both are reported in call order.
        game.ShareImage("Facebook", "Join me", picture, "http://game/");
        game.ShareImage("Facebook", "Join me", picture + ".gone", "http://game/");
        UnityScript.settle();
        assertEquals(List.of("ShareImageSuccess(Facebook)", "ShareImageFailed(Facebook)"), received());

        // Line sharing needs the Line app to be installed, so the test registers a package under
        // its name with the shadow package manager.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(game.getPackageManager()).installPackage(line);
        game.ShareImage("Line", "Join me", picture, "http://game/");
        ShadowActivity.IntentForResult opened = screen.getNextStartedActivityForResult();
        // The URI carries the copy at SHARED rather than the cache picture, which is why SHARED is
        // expected to exist afterwards.
        assertEquals("line://msg/image//sdcard/share.jpg", opened.intent.getDataString());
        assertTrue(SHARED.isFile());
        // Feeds RESULT_OK back as the activity result; the success message is the third message
        // received.
        screen.receiveResult(opened.intent, Activity.RESULT_OK, null);
        UnityScript.settle();
        assertEquals("ShareImageSuccess(Line)", received().get(2));

        game.ShareImage("Twitter", "Join me", picture, "http://game/");
        Intent compose = screen.getNextStartedActivityForResult().intent;
        // setup takes the composer through its lifecycle so its views exist for click to find; the
        // intent is the one the game started.
        click(Robolectric.buildActivity(ComposerActivity.class, compose).setup().get(), "Tweet");
        assertEquals("ShareImageSuccess(Twitter)", received().get(3));
        // The latest tweet ends with the text, the link and the file URI of the SHARED copy, in
        // that order.
        assertTrue(ComposerActivity.tweets().get(ComposerActivity.tweets().size() - 1)
                .endsWith(" Join me http://game/ file:///sdcard/share.jpg"));
        game.ShareImage("Twitter", "Join me", picture, "http://game/");
        // A second share opens a new composer; Cancel makes the fifth message Failed.
        click(Robolectric.buildActivity(ComposerActivity.class, screen.getNextStartedActivityForResult().intent).setup().get(), "Cancel");
        assertEquals("ShareImageFailed(Twitter)", received().get(4));
    }

    @Test
    public void harmlessMistakesChangeNothing() throws Exception {
        // An unknown platform name starts no activity, writes no copy and, as the final check
        // shows, sends Unity nothing.
        game.ShareImage("Weibo", "Join me", picture().getPath(), "http://game/");
        UnityScript.settle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(SHARED.exists());

        // A role string without its nine fields counts as a level-0 role.
        List<String> appsFlyer = AppsFlyerLib.getInstance().events();
        // Create with three fields yields the Lv1, as a create at level 3 does above; the
        // five-field change naming level 12 adds no Lv10 because it also counts as level 0.
        game.submitCreateRoleInfo("3;Malay 3;r42");
        game.submitRoleLevelChange("3;Malay 3;r42;Cloud;12");
        UnityScript.settle();
        assertEquals(List.of("Lv1 {}"), after(appsFlyer, AppsFlyerLib.getInstance().events()));
        assertTrue(received().isEmpty());
    }

    @Test
    public void aRoleWithoutItsCreateTimeKeepsItsOtherFields() {
        List<String> appsFlyer = AppsFlyerLib.getInstance().events();
        // The create time is left empty; login alone adds nothing, so the single Lv4 is the change
        // from 3 to 7, read just as a full role would be.
        game.submitloginInfo("3;Malay 3;r42;Cloud;3;0;0;Avalanche;");
        game.submitRoleLevelChange("3;Malay 3;r42;Cloud;7;0;0;Avalanche;");
        UnityScript.settle();
        assertEquals(List.of("Lv4 {}"), after(appsFlyer, AppsFlyerLib.getInstance().events()));
    }
}
