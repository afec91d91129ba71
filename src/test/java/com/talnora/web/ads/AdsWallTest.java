/*
 * Drives the game's MainActivity through the calls Unity makes (launch, unityIsReady, InitSDK,
 * Login) and checks the notice wall that opens after a login. Helpers settle pending work, read
 * the foreground activity, find the wall's WebView by walking its views, and name the page from
 * its URL. closeAll presses Close until the wall is gone, collecting the page names, and closed
 * counts the game's close-callback log lines. The tests cover page order, the once-a-day tick,
 * links and redirects, JS dialogs, and an empty notice switch. Servers stop after each test.
 */
package com.talnora.web.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import api.pwrd.core.main.MainActivity;

import com.google.gson.JsonParser;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.os.login.entrance.EfunLoginActivity;
import com.talnora.web.ads.util.EfunAdsWallUtil;
import com.talnora.web.ads.view.KRADSWebView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The notice and ads wall after a login (market AE), as PlatformObject opens it: the pages of the
 * platform's "notice" switch one by one, closed by the player as on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsWallTest {
    /**
     * Space-separated in the order closeAll joins names, so the two are compared as strings.
     */
    private static final String PAGES = "notice_pay.shtml notice_sns.shtml notice_consult.shtml notice_service.shtml";
    private MainActivity game;

    @Before
    public void start() throws Exception {
        // Cleared so the LoginSuccess lookup finds only this test's message.
        UnityPlayer.clearMessages();
        game = (MainActivity) UnityScript.launch(null);
        game.unityIsReady("GameMain");
        game.InitSDK();
        settle();
    }

    @After
    public void stop() {
        UnityScript.stopServers();
    }

    /**
     * Login → LoginSuccess, as Unity calls it: the player plays now as a guest on the login page
     * (later logins go by themselves).
     */
    private void loginSuccess() throws Exception {
        game.Login();
        // Only the first login shows the login page; later ones log in by themselves, so the click
        // is conditional.
        if (settle() instanceof EfunLoginActivity) {
            click("Play now");
        }
    }

    private static Activity settle() {
        // The top activity is read between two settles, so work started on either side of that
        // read has run before it is returned.
        UnityScript.settle();
        Activity top = UnityScript.foreground();
        UnityScript.settle();
        return top;
    }

    private static void click(String key) throws Exception {
        UnityScript.click(key);
        settle();
    }

    private static WebView web() {
        Activity top = settle();
        assertTrue("the wall is up", top instanceof KRADSWebView);
        // Searches the wall's window from its decor view and asserts first that the wall really is
        // on top.
        return find(top.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: the first WebView found in child order is returned, or null when the
            // subtree holds none.
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView web = find(group.getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    /** The notice page the wall shows now, by its name. */
    private static String page() {
        String url = web().getUrl();
        // Takes the text between the last '/' and the first '?', for example
        // ".../notice_pay.shtml?userid=..." gives "notice_pay.shtml"; the URL needs a query string
        // after its last slash.
        return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
    }

    /** Closes each page the wall shows; the names of those it showed. */
    private static String closeAll() throws Exception {
        StringBuilder shown = new StringBuilder();
        // Each Close moves to the next page; the loop ends once the foreground is no longer the
        // wall.
        while (settle() instanceof KRADSWebView) {
            // The space goes only before the second and later names, so "a" then "a b".
            shown.append(shown.length() > 0 ? " " : "").append(page());
            click("Close");
        }
        return shown.toString();
    }

    /** How often the game's close callback heard that the wall closed. */
    private static long closed() {
        // Logs pile up over a test, so the count is cumulative, which is why the daily test
        // expects 3.
        return ShadowLog.getLogsForTag("com.example.ff.efun").stream().filter(l -> l.msg.equals("广告墙关闭")).count();
    }

    @Test
    public void afterLoginTheNoticePagesShowOneAfterAnotherAndTheLastCloseEndsTheWall() throws Exception {
        loginSuccess();
        String url = web().getUrl();
        // Unity got LoginSuccess (user id, sign, timestamp, ...); the page is asked for with that
        // login, the game and the language.
        String[] login = UnityPlayer.messages().stream().filter(m -> m.method.equals("LoginSuccess")).findFirst()
                .get().argument.split(",");
        // LoginSuccess's argument is comma-separated, with user id, sign and timestamp first, and
        // those values must appear in that order in the page's query.
        assertTrue(url, url.startsWith(EfunResConfiguration.getUrl(game, "efunLoginPreferredUrl") + "notice_pay.shtml?userid="
                + login[0] + "&sign=" + login[1] + "&timestamp=" + login[2] + "&"));
        assertTrue(url, url.endsWith("&gameCode=" + EfunResConfiguration.getGameCode(game) + "&language="
                + EfunResConfiguration.getSDKLanguage(game)));
        // The served page is fetched by its URL to check it is the top-up centre.
        assertTrue(UnityScript.page(url).contains("<title>Top-up centre</title>"));
        assertTrue(UnityScript.find("Don't show again today").isShown());

        assertEquals(PAGES, closeAll());
        // Four pages closed but only one close callback, sent after the last.
        assertEquals(1, closed());
        assertTrue(settle() instanceof MainActivity);
    }

    @Test
    public void tickingDontShowTodayKeepsTheWallShutTheSameDayOnly() throws Exception {
        // Ticked and unticked again: not kept.
        loginSuccess();
        click("Don't show again today");
        // The second click unticks the first, so nothing is kept and the wall shows again on the
        // next login.
        click("Don't show again today");
        assertEquals(PAGES, closeAll());
        loginSuccess();
        click("Don't show again today");
        assertEquals(PAGES, closeAll());

        loginSuccess();
        assertFalse(settle() instanceof KRADSWebView);
        // The third login opens no wall, yet the callback still fires, giving one close per login.
        assertEquals(3, closed());

        // The next day it shows again.
        EfunAdsWallUtil.saveLastDailyTime(game, System.currentTimeMillis() - 24 * 3600 * 1000L);
        loginSuccess();
        assertEquals("notice_pay.shtml", page());
    }

    @Test
    public void aLinkInAPageOpensOutsideTheWallButARedirectWhileLoadingStaysIn() throws Exception {
        loginSuccess();
        WebView web = web();
        String pay = web.getUrl();
        UnityScript.link("Official website");
        settle();
        // Intents sent outside the app; the link is the first, with ACTION_VIEW on the linked
        // page, while the wall stays on the pay page.
        Intent outside = UnityScript.OUTSIDE.get(0);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().endsWith("/notice_site.shtml?from=pay"));
        assertEquals(pay, web().getUrl());

        // Marks the page as loading, so the same link now counts as a redirect and loads inside
        // the wall.
        shadowOf(web).getWebViewClient().onPageStarted(web, pay, null);
        UnityScript.link("Official website");
        settle();
        // Still one outside intent: the second click opened nothing outside.
        assertEquals(1, UnityScript.OUTSIDE.size());
        assertTrue(web().getUrl().endsWith("/notice_site.shtml?from=pay"));
    }

    @Test
    public void noOnAPagesConfirmOrPromptDialogAnswersTheRefusal() throws Exception {
        loginSuccess();
        WebView web = web();
        // The listener does nothing; the shadow records whether NO cancelled the result.
        JsResult confirm = new JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "Leave this page?", confirm);
        click("NO");
        JsPromptResult prompt = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "Your name?", "", prompt);
        click("NO");
        assertTrue(shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
    }

    @Test
    public void aNoticeSwitchWithNoPagesOpensNothing() throws Exception {
        // An empty rawdata gives the notice switch no pages.
        UnityScript.platform.switchOf(EfunResConfiguration.getGameCode(game), "notice").add("rawdata", JsonParser.parseString("{}"));
        loginSuccess();
        assertTrue(settle() instanceof MainActivity);
        // Even with no wall shown, the game hears one close.
        assertEquals(1, closed());
    }
}
