/*
 * Drives the movie-texture Facade with texture ids, as the C# side does, and reads its replies as
 * JSON posted to the MovieTexture object's OnNativeMessage. The media framework is Robolectric's
 * ShadowMediaPlayer, which knows only the files registered with addMediaInfo; time passes only
 * when the test idles the main looper. In these tests, MethodIDType 0 is the reply to a load,
 * carrying Result, and 1 is the reply when playback ends, carrying CompletedType.
 */
package com.dorreza.movietexture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The movie-texture plug-in as Unity's C# drives it: one Facade, calls by texture id. */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    private static final String VIDEO = "/sdcard/movie/intro.mp4";

    private Facade facade;

    /**
     * Runs a Unity activity through its lifecycle, then empties the message log so that lastReply
     * sees only this test's replies. A fresh Facade per test keeps bindings from leaking between
     * tests.
     */
    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.clearMessages();
        // The device's media framework knows one 3-second video at VIDEO.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 10));
        facade = new Facade();
        facade.SetListener("MovieTexture", "OnNativeMessage");
    }

    /**
     * Fails if the latest message went to any other object or method than the listener set in
     * setUp.
     */
    private static JSONObject lastReply() throws Exception {
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        UnityPlayer.Message last = messages.get(messages.size() - 1);
        assertEquals("MovieTexture", last.gameObject);
        assertEquals("OnNativeMessage", last.method);
        return new JSONObject(last.argument);
    }

    /**
     * Advances the paused main looper by ms and runs every task that falls due in that time,
     * including media callbacks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsPlaysAndStopsAVideoOnABoundTexture() throws Exception {
        facade.BindTexture(5);
        facade.LoadAsyncAtAbsolutePath(5, VIDEO);
        idle(20);
        JSONObject loaded = lastReply();
        assertEquals(0, loaded.getInt("MethodIDType"));
        assertEquals(5, loaded.getInt("NativeTextureID"));
        assertEquals(0, loaded.getInt("Result"));
        assertEquals(3000, facade.GetDuration(5));

        facade.SetLooping(5, true);
        facade.SetVolume(5, 0.5f);
        facade.Play(5);
        assertTrue(facade.IsPlaying(5));
        assertTrue(facade.IsLooping(5));
        // One second of playback; pausing afterwards leaves the position free for the seek.
        idle(1000);
        facade.Pause(5);
        assertTrue(facade.IsPaused(5));
        assertFalse(facade.IsPlaying(5));
        facade.SeekTo(5, 2000);
        // The seek completes on the looper, so 10 ms of idling is needed before the position reads
        // 2000.
        idle(10);
        assertEquals(2000, facade.GetCurrentPosition(5));
        facade.Resume(5);
        assertTrue(facade.IsPlaying(5));

        facade.Stop(5);
        JSONObject stopped = lastReply();
        assertEquals(1, stopped.getInt("MethodIDType"));
        assertEquals(5, stopped.getInt("NativeTextureID"));
        // An explicit Stop gives CompletedType 1, whereas playing to the end gives 0.
        assertEquals(1, stopped.getInt("CompletedType"));
        assertFalse(facade.IsPlaying(5));
    }

    @Test
    public void aVideoPlayedToItsEndReportsCompletion() throws Exception {
        facade.BindTexture(7);
        facade.LoadAsyncAtAbsolutePath(7, VIDEO);
        idle(20);
        facade.Play(7);
        // 3100 ms is past the 3000 ms duration, and looping is off, so the end is reached.
        idle(3100);
        JSONObject completed = lastReply();
        assertEquals(1, completed.getInt("MethodIDType"));
        assertEquals(7, completed.getInt("NativeTextureID"));
        assertEquals(0, completed.getInt("CompletedType"));
    }

    @Test
    public void anUnboundTextureOrAMissingFileIsHarmless() throws Exception {
        // Texture 9 was never bound, so load, play and stop send nothing and its queries give
        // false and 0.
        facade.LoadAsyncAtAbsolutePath(9, VIDEO);
        facade.Play(9);
        facade.Stop(9);
        idle(20);
        assertTrue(UnityPlayer.messages().isEmpty());
        assertFalse(facade.IsPlaying(9));
        assertEquals(0, facade.GetDuration(9));

        facade.BindTexture(3);
        facade.LoadAsyncAtAbsolutePath(3, "/sdcard/movie/missing.mp4");
        // A path unknown to the media framework fails at once, without idling, with Result 1.
        JSONObject failed = lastReply();
        assertEquals(0, failed.getInt("MethodIDType"));
        assertEquals(1, failed.getInt("Result"));
        // LoadAsync with a relative path fails the same way.
        facade.LoadAsync(3, "movie/missing.mp4");
        assertEquals(1, lastReply().getInt("Result"));
    }

    @Test
    public void aVideoThatFailsWhilePreparingReportsTheFailedLoad() throws Exception {
        String broken = "/sdcard/movie/broken.mp4";
        // The media framework opens this file, but its preparation never ends; the decoder fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), new ShadowMediaPlayer.MediaInfo(3000, -1));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the player's shadow so the test can raise the error itself;
        // a one-element array because the lambda cannot assign a local.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        facade.BindTexture(4);
        facade.LoadAsyncAtAbsolutePath(4, broken);
        idle(20);
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1010);
        JSONObject failed = lastReply();
        assertEquals(0, failed.getInt("MethodIDType"));
        assertEquals(4, failed.getInt("NativeTextureID"));
        // An error during preparation gives Result 2, kept apart from the missing file's 1.
        assertEquals(2, failed.getInt("Result"));
    }
}
