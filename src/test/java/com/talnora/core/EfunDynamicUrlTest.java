/*
 * Runs EfunDynamicUrl.initDynamicUrl against the local platform server and checks what it leaves
 * behind. It covers three cases: the fetched config read back through EfunResConfiguration and
 * EfunDynamicUrl lookups, the move from a failing preferred URL to the spare one, and the settings
 * that remain when neither URL answers. The init helper passes a callback that stores the finished
 * EfunDynamicUrlCmd and waits on the main looper through PlatformTestBase.await. A null getResult
 * afterwards is what the tests treat as no config fetched.
 */
package com.talnora.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.command.impl.EfunDynamicUrlCmd;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamic domains as the ads init fetches them at start, and the URLs read from them. */
@RunWith(RobolectricTestRunner.class)
public class EfunDynamicUrlTest extends PlatformTestBase {

    private EfunDynamicUrlCmd init(String preferredUrl, String spareUrl) throws Exception {
        AtomicReference<EfunDynamicUrlCmd> done = new AtomicReference<>();
        EfunDynamicUrl.initDynamicUrl(app, gameCode, preferredUrl, spareUrl, cmd -> done.set((EfunDynamicUrlCmd) cmd));
        return await(done);
    }

    @Test
    public void theFetchedConfigNamesEachServiceAndWinsOverTheSettings() throws Exception {
        String platform = EfunResourceUtil.findStringByName(app, "efunPlatformPreferredUrl");
        String moved = platform + "moved/";
        // The served config for this game is changed before the fetch, so its game URL differs
        // from the platform resource value. The finally block puts the served value back.
        server.dynamicConfig(gameCode).addProperty("efunGamePreferredUrl", moved);
        try {
            EfunDynamicUrlCmd cmd = init(EfunResConfiguration.getDynamicPreferredUrl(app),
                    EfunResConfiguration.getDynamicSpareUrl(app));
            assertEquals(moved, cmd.getResult().get("efunGamePreferredUrl"));
        } finally {
            server.dynamicConfig(gameCode).addProperty("efunGamePreferredUrl", platform);
        }
        // These checks run after the served value was restored and still see moved, so the lookups
        // answer from what init stored, not from the server.
        assertEquals(moved, EfunResConfiguration.getGamePreferredUrl(app));
        assertEquals(platform, EfunDynamicUrl.getDynamicUrl(app, "efunLogSpareUrl"));
        assertArrayEquals(new String[]{moved, "http://default/"}, EfunDynamicUrl.getPlatformDynamicUrls(app,
                new String[]{"efunGamePreferredUrl", "efunNoSuchUrl"}, new String[]{"x", "http://default/"}));
        assertEquals("y", new JSONObject(EfunDynamicUrl.getDynamicPlatformVersionContent(app)).optString("isSupportSerial"));
    }

    @Test
    public void aFailedPreferredUrlFallsBackToTheSpareOne() throws Exception {
        String cdn = EfunResConfiguration.getDynamicPreferredUrl(app);
        // The preferred URL is the CDN URL with gone/ appended, so its request lands on this path.
        // The hit counts taken beforehand let the test see exactly one request to the failing URL
        // and one to the spare.
        String gone = "/cdn/gone/dynamic/" + gameCode + ".json";
        int goneBefore = server.hits(gone);
        int spareBefore = server.hits("/cdn/dynamic/" + gameCode + ".json");
        EfunDynamicUrlCmd cmd = init(cdn + "gone/", EfunResConfiguration.getDynamicSpareUrl(app));
        assertNotNull(cmd.getResult());
        assertEquals(goneBefore + 1, server.hits(gone));
        assertEquals(spareBefore + 1, server.hits("/cdn/dynamic/" + gameCode + ".json"));
        // After a spare-URL fetch, the log URL equals its resource value, unlike the no-answer
        // case below, where getDynamicUrl gives an empty string.
        assertEquals(EfunResourceUtil.findStringByName(app, "efunLogPreferredUrl"),
                EfunDynamicUrl.getDynamicUrl(app, "efunLogPreferredUrl"));
    }

    @Test
    public void withNeitherUrlAnsweringTheSettingsStay() throws Exception {
        String cdn = EfunResConfiguration.getDynamicPreferredUrl(app);
        // A failing preferred URL with an empty spare leaves no fetched config. The command result
        // is null, getPlatformDynamicUrls gives null rather than the default x, getDynamicUrl
        // gives an empty string, and the game URL falls back to its resource value.
        EfunDynamicUrlCmd cmd = init(cdn + "gone/", "");
        assertNull(cmd.getResult());
        assertNull(EfunDynamicUrl.getPlatformDynamicUrls(app, new String[]{"efunGamePreferredUrl"}, new String[]{"x"})[0]);
        assertEquals("", EfunDynamicUrl.getDynamicUrl(app, "efunLogPreferredUrl"));
        assertEquals(EfunResourceUtil.findStringByName(app, "efunGamePreferredUrl"), EfunResConfiguration.getGamePreferredUrl(app));

        // The language chosen in game wins over the setting.
        assertEquals("en_US", EfunResConfiguration.getSDKLanguage(app));
        // A value saved as efunLanguage in Efun.db makes getSDKLanguage return it instead of the
        // en_US setting.
        EfunDatabase.saveSimpleInfo(app, "Efun.db", "efunLanguage", "th_TH");
        assertEquals("th_TH", EfunResConfiguration.getSDKLanguage(app));
    }
}
