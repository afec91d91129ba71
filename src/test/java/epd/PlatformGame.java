package epd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import com.jph.takephoto.model.TImage;
import com.talnora.core.res.EfunResConfiguration;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import epd.utils.EEETakePhotoActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The game as the player reaches the platform centre: MainActivity started as the launcher does,
 * with the stand-in servers, the float button switched on and the SDK initialised by Unity; then
 * Unity's Login (the player plays as guest) and the role that logs in (submitloginInfo).
 */
public abstract class PlatformGame {
    protected static final String ROLE = "3;Malay 3;r42;Cloud;5;0;0;Avalanche;1538000000";

    protected MainActivity game;
    protected String gameCode;

    @Before
    public void launch() throws Exception {
        UnityPlayer.clearMessages();
        game = (MainActivity) UnityScript.launch(null);
        settle();
        game.unityIsReady("GameMain");
        gameCode = EfunResConfiguration.getGameCode(game);
        UnityScript.platform.centre.floatSwitch(gameCode).addProperty("code", "1");
        // No notice pages: the ads wall would open over the game after the login and pause it.
        UnityScript.platform.switchOf(gameCode, "notice").add("rawdata", com.google.gson.JsonParser.parseString("{}"));
        game.InitSDK();
    }

    @After
    public void end() {
        UnityScript.foreground();
        if (UnityScript.GAME != null) {
            UnityScript.GAME.pause().stop().destroy();
        }
        UnityMessenger.MAIN_GAMEOBJECT = null;
        UnityScript.stopServers();
    }

    /** Unity's Login; the player plays now as guest. */
    protected void login() throws Exception {
        game.Login();
        settle();
        click("Play now");
    }

    /** The role logs in, on the game's server and to the SDK. */
    protected void role() {
        UnityScript.roleLogsIn(game, ROLE);
        game.submitloginInfo(ROLE);
        settle();
    }

    protected static void settle() {
        for (int i = 0; i < 3; i++) {
            UnityScript.settle();
            UnityScript.foreground();
        }
    }

    protected static void click(String key) throws Exception {
        UnityScript.click(key);
        settle();
    }

    /** Whether a view on screen shows the key. */
    public static boolean shows(String key) {
        try {
            UnityScript.find(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected static void type(String key, String text) throws Exception {
        ((TextView) UnityScript.find(key)).setText(text);
    }

    /** Asserts that the URL answers the picture, a JPEG, as a browser or Glide asks it. */
    protected static void assertServes(String url, byte[] picture) throws Exception {
        URLConnection answer = new URL(url).openConnection();
        assertEquals("image/jpeg", answer.getContentType());
        assertArrayEquals(picture, answer.getInputStream().readAllBytes());
    }

    /**
     * Leaves the pictures the photo picker answered empty, as a failed compression does; the
     * decoder then reads nothing of them, as a device's does.
     */
    @SuppressWarnings("unchecked")
    protected static void emptyPictures(Intent result) throws IOException {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (TImage image : (ArrayList<TImage>) result.getSerializableExtra(EEETakePhotoActivity.EEETakePhotoSuccessPath)) {
            new FileOutputStream(image.getCompressPath()).close();
        }
    }

    /** A touch of the view at (x, y), as the screen passes it on. */
    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
