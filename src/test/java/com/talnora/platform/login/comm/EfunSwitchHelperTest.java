/*
 * Checks how EfunSwitchHelper fetches the unify switches by type name. It parses each type's
 * answer into its own bean, keeps the login switch in Efun.db, and serves kept switches until
 * cleanUnifySwitch drops them. It also falls back from the preferred URL to the spare one. The ask
 * helper turns the callback API into a plain return value. Server hit counts on the switch path
 * show whether an answer came from the network or from what was kept.
 */
package com.talnora.platform.login.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnora.core.PlatformTestBase;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.platform.login.comm.bean.SwitchLoginBean;
import com.talnora.platform.login.comm.bean.SwitchNoticeBean;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unify switches as the login buttons, the notice wall and the web pages ask for them. */
@RunWith(RobolectricTestRunner.class)
public class EfunSwitchHelperTest extends PlatformTestBase {
    /**
     * Request path whose hit count tells a network answer apart from a kept one.
     */
    private static final String PATH = "/switch_unifySwitch.shtml";

    /**
     * Blocks on the callback: switchInitByTypeNames stores its answer in the reference, and the
     * inherited await hands it back, so each test reads the switches in sequence.
     */
    private SwitchParameters ask(String typeNames) throws Exception {
        AtomicReference<SwitchParameters> answer = new AtomicReference<>();
        EfunSwitchHelper.switchInitByTypeNames(app, typeNames, answer::set);
        return await(answer);
    }

    @Test
    public void switchJsonParsesIntoItsBeans() throws Exception {
        // Three type names in one comma-separated string, each filling its own bean on the
        // returned parameters.
        SwitchParameters switches = ask("login,notice,application");
        SwitchLoginBean login = switches.getSwitchLoginBean();
        assertEquals("1000", login.getCode());
        // Each login button's settings come as a JSON string, not an object, so they are parsed
        // again here to read their order.
        assertEquals("2", new JSONObject(login.getFb()).optString("order"));
        assertEquals("1", new JSONObject(login.getGoogle()).optString("order"));
        assertEquals("true", new JSONObject(login.getRawdata()).optString("userSwitchEnable"));
        SwitchNoticeBean notice = switches.getSwitchNoticeBean();
        assertEquals("1000", notice.getCode());
        String base = EfunResourceUtil.findStringByName(app, "efunLoginPreferredUrl");
        // Expected URLs are built from the resource's preferred base, so the test follows whatever
        // base the build holds.
        assertEquals(base + "notice_system.shtml", notice.getGameUrl());
        assertEquals(base + "notice_service.shtml", notice.getServiceUrl());
        assertEquals(base + "app_officialWebsite.shtml?from=sdk", new JSONObject(switches.getSwitchApplicationBean()
                .getRawdata()).getJSONObject("officialWebsite").getString("url"));

        // Kept the way the login buttons read it back: Efun.db "login" -> {"login": {...}}.
        String kept = EfunDatabase.getSimpleString(app, "Efun.db", "login");
        // The stored value wraps the bean's JSON under a "login" key, so it is unwrapped before
        // the bean is built.
        assertEquals("1000", new SwitchLoginBean(new JSONObject(kept).optString("login")).getCode());
    }

    @Test
    public void keptSwitchesAnswerUntilCleaned() throws Exception {
        ask("login");
        // Counted after the first ask, so later checks measure only new requests.
        int asked = server.hits(PATH);
        // The server now answers 1001; a kept answer still says 1000.
        server.switchOf(gameCode, "login").addProperty("code", "1001");
        try {
            assertEquals("1000", ask("login").getSwitchLoginBean().getCode());
            // An unchanged count proves the 1000 came from what was kept and not from the server.
            assertEquals(asked, server.hits(PATH));
            EfunSwitchHelper.cleanUnifySwitch(app);
            assertEquals("1001", ask("login").getSwitchLoginBean().getCode());
            assertEquals(asked + 1, server.hits(PATH));
        } finally {
            // Restores the server's switch even when an assertion above fails.
            server.switchOf(gameCode, "login").addProperty("code", "1000");
        }
    }

    @Test
    public void aFailedPreferredUrlFallsBackToTheSpareOne() throws Exception {
        String base = EfunResourceUtil.findStringByName(app, "efunLoginPreferredUrl");
        // The dynamic domains moved the login server's preferred URL somewhere that doesn't answer.
        EfunDynamicUrl.save(app, "{efunLoginPreferredUrl:'" + base + "gone/',efunLoginSpareUrl:'" + base + "'}");
        // Hits on the unreachable path before asking, to prove the preferred URL is tried first.
        int gone = server.hits("/gone" + PATH);
        assertEquals("1000", ask("notice").getSwitchNoticeBean().getCode());
        // One more hit on the dead path, and the notice still arrives, so the spare URL answered
        // it.
        assertEquals(gone + 1, server.hits("/gone" + PATH));

        // With neither answering, the callback still comes, with no beans.
        EfunDynamicUrl.save(app, "{efunLoginPreferredUrl:'" + base + "gone/',efunLoginSpareUrl:'" + base + "gone/'}");
        SwitchParameters none = ask("application");
        // With both URLs failing, the parameters still arrive but their beans stay null.
        assertNull(none.getSwitchApplicationBean());
        assertNull(none.getSwitchLoginBean());
    }
}
