/*
 * Calls the ArcVoiceRecorder statics the way the game's script does: start an operation, then poll
 * a status until it leaves 0. Before each test the game is launched, Helper gets its activity, and
 * the recorder is initialised with a files-directory prefix. Setup then waits until a new
 * registration for that user reaches the test voice server. awaitTrue advances the simulated main
 * looper in step with real time, so the SDK's own threads and posted callbacks both progress. The
 * recorder's state is static and shared across tests, so each test leaves playback stopped.
 */
package helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.Microphone;
import com.unity3d.player.UnityScript;
import com.zenviro.arcvoice.ArcVoice;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import stubs.voice.VoiceServer;

/** The voice plug-in as Unity calls it: the statics of ArcVoiceRecorder, polled for their status. */
@RunWith(RobolectricTestRunner.class)
public class ArcVoiceRecorderTest {
    /**
     * File names given to the recorder are resolved against this folder, as the error messages
     * show: folder + "/v.dat".
     */
    private File folder;

    @Before
    public void startGame() throws Exception {
        Microphone.speak();
        Activity game = UnityScript.launch(null);
        Helper.Init(game);
        folder = game.getFilesDir();
        // Counting the registrations first means that only ones made by this test's Init can
        // satisfy the wait.
        int before = UnityScript.voice.registrations().size();
        // The trailing slash matters because the recorder receives bare file names to append to
        // this prefix.
        ArcVoiceRecorder.Init("app1", "key1", "VIRGINIA_GAMING", "alice", folder.getPath() + "/");
        assertEquals(1, ArcVoiceRecorder.IsInited());
        awaitTrue(() -> registeredSince(before));
    }

    /**
     * Runs once after all tests, since the servers and the shadow audio source are shared by every
     * test in the class.
     */
    @AfterClass
    public static void stopServers() {
        ShadowAudioRecord.clearSource();
        UnityScript.stopServers();
    }

    /** The SDK registered with the voice server, as alice of app1 with its key, in the region given. */
    private static boolean registeredSince(int before) {
        List<VoiceServer.Registration> all = UnityScript.voice.registrations();
        // Only entries added since before are scanned; the number combines the "xy#" prefix, the
        // app and the user.
        for (VoiceServer.Registration r : all.subList(before, all.size())) {
            if (r.number.equals("xy#app1/alice") && r.authToken.equals("key1") && r.region.equals("VIRGINIA_GAMING")) return true;
        }
        return false;
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Lets the game's frames go by, its clock going with the real one, until the condition holds. */
    private static void awaitTrue(Condition condition) throws Exception {
        // Waits up to 20 seconds of real time. Each round sleeps 20 ms and then advances the
        // looper by 20 ms, so the two clocks stay level.
        for (long end = System.currentTimeMillis() + 20000; !condition.holds(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static int await(IntSupplier status) throws Exception {
        // Status 0 means pending; the first non-zero value is returned, where these tests expect 1
        // for success and -1 for failure.
        awaitTrue(() -> status.getAsInt() != 0);
        return status.getAsInt();
    }

    @Test
    public void aRecordedVoiceGoesUpComesBackAndPlays() throws Exception {
        Microphone.speak();
        ArcVoiceRecorder.StartRecord("v.dat", "v.pcm");
        assertEquals(1, await(ArcVoiceRecorder::IsPrepared));
        // Records about one second of real time.
        Thread.sleep(1000);
        ArcVoiceRecorder.StopRecord();
        assertEquals(1, ArcVoiceRecorder.IsRecorded());
        byte[] voice = Files.readAllBytes(new File(folder, "v.dat").toPath());
        // At 38 bytes a frame, one second needs at least 40 frames, so at least 1520 bytes, and a
        // partial frame would break the modulo check.
        assertTrue("a second of 38-byte frames: " + voice.length, voice.length >= 40 * 38 && voice.length % 38 == 0);
        // The 16 kHz copy has each 8 kHz sample followed by the mean of it and the next one.
        ShortBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(new File(folder, "v.pcm").toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        assertTrue("a second at 16 kHz: " + pcm.limit(), pcm.limit() >= 16000);
        for (int i = 1; i + 1 < pcm.limit(); i += 2) {
            // Odd indices are interpolated. For neighbours 100 and 200 the middle is 150; for -1
            // and -2 it is -3 >> 1 = -2, because the arithmetic shift rounds down.
            assertEquals("sample " + i, (pcm.get(i - 1) + pcm.get(i + 1)) >> 1, pcm.get(i));
        }

        ArcVoiceRecorder.UploadVoice("v.dat");
        // Passing GetLastError as the message shows the recorder's reason if the status ends as
        // -1.
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, await(ArcVoiceRecorder::IsUploaded));
        String url = ArcVoiceRecorder.GetLastUploadedVoiceUrl();
        assertArrayEquals(voice, UnityScript.voice.stored(url));

        ArcVoiceRecorder.DownloadVoice(url, "back.dat");
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, await(ArcVoiceRecorder::IsDownloaded));
        assertArrayEquals(voice, Files.readAllBytes(new File(folder, "back.dat").toPath()));
        // After one upload and one download, the server must have counted exactly one event of
        // kind 20 and one of kind 21.
        assertEquals(1, UnityScript.voice.events(20));
        assertEquals(1, UnityScript.voice.events(21));

        ArcVoiceRecorder.StartPlayback("back.dat");
        assertEquals(1, await(ArcVoiceRecorder::IsPlayFinished));
        ArcVoiceRecorder.StopPlayback();
    }

    @Test
    public void recordingOnACallAndPlayingAMissingFileFail() throws Exception {
        ArcVoice.getInstance().joinSession("room1");
        ArcVoiceRecorder.StartRecord("v.dat", "v.pcm");
        // Failure on a call is immediate: both statuses read -1 without waiting.
        assertEquals(-1, ArcVoiceRecorder.IsPrepared());
        assertEquals(-1, ArcVoiceRecorder.IsRecorded());
        assertEquals("recording failed: " + folder + "/v.dat, CANNOT_RECORD_WHILE_ON_CALL", ArcVoiceRecorder.GetLastError());
        // Leaving the session keeps the call from affecting the playback check or later tests.
        ArcVoice.getInstance().leaveSession();

        ArcVoiceRecorder.StartPlayback("none.dat");
        // A missing file fails asynchronously, so here the status is polled, and the error names
        // the full path.
        assertEquals(-1, await(ArcVoiceRecorder::IsPlayFinished));
        assertEquals("playing failed: " + folder + "/none.dat, RECORDING_PLAYBACK_FAILURE", ArcVoiceRecorder.GetLastError());
    }

    @Test
    public void aVoiceFileShorterThanOneFrameFinishesPlaying() throws Exception {
        // Ten bytes is less than one 38-byte frame; playback must still report success rather than
        // hang.
        Files.write(new File(folder, "short.dat").toPath(), new byte[10]);
        try {
            ArcVoiceRecorder.StartPlayback("short.dat");
            assertEquals(ArcVoiceRecorder.GetLastError(), 1, await(ArcVoiceRecorder::IsPlayFinished));
        } finally {
            // Stopping in finally keeps a stuck playback from leaking into the next test through
            // the static recorder.
            ArcVoiceRecorder.StopPlayback();
        }
    }
}
