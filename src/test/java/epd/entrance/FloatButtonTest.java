package epd.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;


import com.dalsafen.game.window.view.FloatingBtn;
import com.google.gson.JsonParser;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.google.EfunGoogleProxy;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import epd.PlatformGame;
import epd.module.FragmentContainerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.platform.PlatformCentre;

/**
 * The platform centre's float button as the game reaches it: MainActivity started as the launcher
 * does, Unity's Login (the player plays as guest), then the role that logs in (submitloginInfo),
 * with the platform server stand-in answering member, float switch and switch config.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest extends PlatformGame {
    private PlatformCentre centre;

    @Before
    public void start() throws Exception {
        centre = UnityScript.platform.centre;
        login();
    }

    /** The float button in the game's windows, shown or not; null when there is none. */
    @SuppressWarnings("unchecked")
    private static FloatingBtn button() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View view : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
            if (view instanceof FloatingBtn) {
                return (FloatingBtn) view;
            }
        }
        return null;
    }

    private static List<String> received() {
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            list.add(m.method);
        }
        return list;
    }

    private static void passMillis(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theRoleLoggingInBringsTheButtonWithTheAllowedItemsAndADragSnapsItToTheEdgeWhereItHides() throws Exception {
        // An item type the platform centre has no module for is left out of the row.
        centre.floatSwitch(gameCode).getAsJsonArray("buttons").add(JsonParser.parseString("{type:'lottery',name:'Lottery'}"));
        role();
        FloatingBtn button = button();
        assertNotNull(button);
        assertTrue(button.isShown());
        assertEquals(EfunResConfiguration.getCurrentEfunUserId(game), epd.config.PlatformContext.getMember().getUid());
        assertEquals(1, UnityScript.platform.hits("/cdn/pfconfig/" + gameCode + "/en_US/switchConfig.json"));

        UnityScript.click("Platform");
        assertFalse(button.isShown());
        assertTrue(shows("Community") && shows("Service") && shows("Top up") && shows("Me"));
        assertFalse(shows("Lottery"));
        // Left alone, the row closes after 5 s and the button is back.
        passMillis(5000);
        assertFalse(shows("Community"));
        assertTrue(button.isShown());

        // Dragged to the right half and let go, it snaps to the right edge, whole; 5 s later it
        // hides half past that edge.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
        int width = game.getWindow().getDecorView().getWidth(), size = at.width, y = at.y;
        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        touch(button, MotionEvent.ACTION_MOVE, 60, 220);
        touch(button, MotionEvent.ACTION_MOVE, width - 40, 260);
        touch(button, MotionEvent.ACTION_UP, width - 40, 260);
        int snapped = at.x;
        assertTrue(snapped > width / 2 && snapped + size <= width && snapped + size > width - size);
        assertEquals(y + 60, at.y);
        passMillis(4900);
        assertEquals(snapped, at.x);
        passMillis(200);
        assertEquals(snapped + size / 2, at.x);
    }

    @Test
    public void eachItemOpensThePlatformScreenOnItsModuleAndBackOrCloseLeaveIt() throws Exception {
        role();
        String[][] items = {{"Community", "Community"}, {"Service", "Customer service"}, {"Top up", "Top up"}, {"Me", "Me"}};
        for (int i = 0; i < items.length; i++) {
            UnityScript.click("Platform");
            UnityScript.click(items[i][0]);
            settle();
            Activity screen = UnityScript.foreground();
            assertTrue(screen instanceof FragmentContainerActivity);
            // Community's home hides the back button (CommunityContainFr).
            // The person centre shows its own header in place of the title bar; the device's back leaves it.
            boolean person = i == 3;
            assertTrue(person ? shows("tv_person_contain_nickname") : shows(items[i][1]) && (i == 0 || shows("Back")) && shows("Close"));
            // The row's time runs out under the screen, and the button stays away.
            passMillis(6000);
            assertFalse(button().isShown());
            // The system pauses the game under the platform's screen and resumes it after.
            UnityScript.GAME.pause();
            // (The recharge screen's back reloads its pay page; its close leaves.)
            if (person) {
                screen.onBackPressed();
            } else {
                UnityScript.click("Close");
            }
            assertTrue(screen.isFinishing());
            UnityScript.GAME.resume();
            settle();
            assertTrue(button().isShown());
        }
        String clicks = EfunGoogleProxy.EfunFirebaseAnalytics.events().toString();
        for (String module : new String[]{"社区", "客服", "储值", "我的"}) {
            assertTrue(clicks.contains("category=" + module));
        }
    }

    @Test
    public void theGameInTheBackgroundHidesTheButtonAndOnlyItsTimeInFrontCountsAndLeavingRemovesIt() throws Exception {
        role();
        FloatingBtn button = button();
        String uid = EfunResConfiguration.getCurrentEfunUserId(game);
        UnityScript.GAME.pause();
        assertFalse(button.isShown());
        long before = EfunDatabase.getSimpleLong(game, "platform.db", "TOTAL_TIME");
        Thread.sleep(1500);
        UnityScript.GAME.resume();
        assertTrue(button.isShown());
        Thread.sleep(300);
        UnityScript.GAME.pause();
        long played = EfunDatabase.getSimpleLong(game, "platform.db", "TOTAL_TIME") - before;
        assertTrue(played + " ms", played >= 300 && played < 1500);
        UnityScript.GAME.resume();

        // The account screen's logout takes the platform away; the next role's login reports the
        // time counted (in whole minutes) with the last and the new user to the server.
        game.Logout();
        settle();
        UnityScript.click("Log out");
        settle();
        assertNull(button());
        assertTrue(received().contains("Logout"));
        login();
        role();
        assertEquals(uid + "_0_0-" + uid, centre.onlines().get(centre.onlines().size() - 1));
        assertTrue(button().isShown());

        UnityScript.GAME.pause().stop().destroy();
        assertNull(button());
        UnityScript.GAME = null;
    }

    @Test
    public void aFloatSwitchThatIsNotOpenShowsNoButton() throws Exception {
        centre.floatSwitch(gameCode).addProperty("code", "0");
        role();
        assertNull(button());
        assertEquals(0, UnityScript.platform.hits("/cdn/pfconfig/" + gameCode + "/en_US/switchConfig.json"));
    }
}
