/*
 * Drives the platform centre's web screens through the game's UI and checks what their WebView is
 * told to do. Each test logs in and picks a role first, then opens a screen through UnityScript
 * clicks. It then reads the URL the WebView shadow last loaded, or calls the page's
 * window.platform bridge directly. Client callbacks such as onReceivedError and onPageFinished are
 * fired by hand, because Robolectric runs no page. Results that leave the screen, such as a
 * picture pick, are routed back through the activity shadows in the order the system would deliver
 * them.
 */
package epd.module.Recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunStringUtil;
import com.unity3d.player.UnityScript;

import epd.PlatformGame;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.CommonWebFr;
import epd.module.FragmentContainerActivity;
import epd.utils.EEETakePhotoActivity;
import epd.widget.webview.SeaPlatformNative2JS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform centre's web pages as the player reaches them: the game logs in, the role logs in,
 * the float button's row opens the platform screen. Robolectric's WebView runs no page: the tests
 * read the URLs loaded and call the page's bridge (window.platform) as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PlatformGame {
    /**
     * Pay base URL for the logged-in game. The pay page and the community page are both checked as
     * this prefix followed by a page name.
     */
    private String base;

    @Before
    public void start() throws Exception {
        // Login must come before the role step, and base is read only after both, so every page
        // opened below belongs to a logged-in role.
        login();
        role();
        base = EfunResConfiguration.getEfunPayPreferredUrl(game);
    }

    /** The platform screen on the float button's item; its web view. */
    private static WebView open(String item) throws Exception {
        // The float button's Platform entry opens the row list; the named row then opens the
        // screen, and settle lets it load before js_web is looked up.
        UnityScript.click("Platform");
        UnityScript.click(item);
        settle();
        return (WebView) UnityScript.find("js_web");
    }

    private static String query(String url, String name) {
        // Returns null when the parameter is absent, so a missing field fails the equality checks
        // below instead of throwing.
        return Uri.parse(url).getQueryParameter(name);
    }

    @Test
    public void topUpLoadsThePayPageSignedForTheRoleBackReloadsItAndCloseLeaves() throws Exception {
        WebView web = open("Top up");
        Activity screen = UnityScript.foreground();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "payForward_toPayByPlatform.shtml?"));
        assertEquals(EfunResConfiguration.getCurrentEfunUserId(game), query(url, "userId"));
        // The expected signature is rebuilt from the URL's own parameters. The order is gameCode,
        // serverCode, efunLevel, creditId, userId, the literal "app", then time, with the
        // epd_store_key string resource last. Any other order or source yields a different digest.
        assertEquals(EfunStringUtil.toMd5(query(url, "gameCode") + query(url, "serverCode") + query(url, "efunLevel")
                + query(url, "creditId") + query(url, "userId") + "app" + query(url, "time")
                + game.getString(game.getResources().getIdentifier("epd_store_key", "string", game.getPackageName())), true),
                query(url, "md5Str"));
        // The signed URL is fetched for real, so whatever serves base must answer it with the
        // refusal text and the string r42.
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("r42") && page.contains("No payment can be made here."));
        }
        // Blanking the view first means the next check can only pass if Back actually reloaded the
        // pay URL.
        web.loadUrl("about:blank");
        UnityScript.click("Back");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Back only reloads the page; the screen must stay open until Close.
        assertFalse(screen.isFinishing());
        UnityScript.click("Close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherRoleLoggingInWithoutALogoutGetsThePayPageForThatRole() throws Exception {
        // Semicolon-separated role record. As the checks below show, its first field becomes
        // serverCode, its third roleId and its fifth efunLevel.
        String other = "4;Malay 4;r43;Tifa;9;0;0;Avalanche;1538000100";
        UnityScript.roleLogsIn(game, other);
        // The same record is also submitted straight to the game with no logout in between; the
        // pay URL built afterwards must carry r43, 4 and 9, not the earlier role.
        game.submitloginInfo(other);
        settle();
        String url = shadowOf(open("Top up")).getLastLoadedUrl();
        assertEquals("r43", query(url, "roleId"));
        assertEquals("4", query(url, "serverCode"));
        assertEquals("9", query(url, "efunLevel"));
    }

    @Test
    public void thePayPageWithNoNetworkSaysSoAndBackStillReloadsIt() throws Exception {
        WebView web = open("Top up");
        Activity screen = UnityScript.foreground();
        String url = shadowOf(web).getLastLoadedUrl();
        // Simulates a failed host lookup through the client's four-argument error callback; the
        // screen must answer with the network toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        assertEquals("The page could not load. Check your network and try again.", ShadowToast.getTextOfLatestToast());
        web.loadUrl("about:blank");
        UnityScript.click("Back");
        // After the error the stored pay URL is still the one Back reloads.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCommunityPagePicksAPictureThroughTheBridgeAndGetsItsUrlAndAFacebookCloseReloadsIt() throws Exception {
        open("Top up");
        // A community or person entry opens its page in the screen as the module grids do.
        FragmentContainerActivity screen = (FragmentContainerActivity) UnityScript.foreground();
        BaseModuleInfo entry = new BaseModuleInfo("Forum", CommonWebFr.class.getName(), "2-3");
        String page = base + "web_community.shtml";
        entry.setUrl(page);
        // Swaps the community entry into the open container, as a module grid would; settle then
        // lets CommonWebFr load the entry's URL.
        screen.replaceFr(entry);
        settle();
        WebView web = (WebView) UnityScript.find("js_web");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        ((SeaPlatformNative2JS) shadowOf(web).getJavascriptInterface("platform")).pickImage("shown");
        // Idling the main looper lets the bridge's work run before the started activity is looked
        // for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pick must be started for a result so that the outcome comes back to this screen.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EEETakePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The player picks a picture in the gallery.
        Activity photos = Robolectric.buildActivity(EEETakePhotoActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(photos).getNextStartedActivityForResult();
        File picture = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG at full quality gives the upload a real image to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(photos.isFinishing());
        // Forwards the photo activity's result code and intent to the screen, as the system does
        // once it finishes.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        settle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "shown({\"imageUrl\":\"";
        // The callback receives a one-field JSON object whose image URL lies under base plus
        // image/web/ and ends in .jpg, although a PNG was picked.
        assertTrue(script, script.startsWith(prefix + base + "image/web/") && script.endsWith(".jpg\"})"));
        // Drops the prefix and the three trailing characters `"})`, leaving only the bare URL.
        String url = script.substring(prefix.length(), script.length() - 3);
        assertServes(url, UnityScript.platform.web.image(url));

        web.loadUrl("https://m.facebook.com/plugins/close_popup.php#_=_");
        // Robolectric never finishes a page, so onPageFinished is fired for the close-popup URL;
        // the client must then reload the community page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/plugins/close_popup.php#_=_");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        ((SeaPlatformNative2JS) shadowOf(web).getJavascriptInterface("platform")).close();
        // The bridge's close takes effect only once the main looper runs, and it finishes the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
