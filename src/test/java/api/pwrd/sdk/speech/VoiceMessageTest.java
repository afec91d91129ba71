/*
 * Exercises voice messages end to end: the game activity registers a user with the voice server,
 * records and compresses a clip, uploads it, and downloads it back, reporting each outcome to
 * Unity's SpeechEngineCallback. The local start performs InitArc and waits for its registration
 * callbacks, then clears the log so each test sees only its own replies. waitFor settles the game
 * and moves the main looper's clock forward by the real time that passed, and answer takes the
 * single reply to one call and returns its argument.
 */
package api.pwrd.sdk.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api.pwrd.core.main.MainActivity;

import com.unity3d.player.Microphone;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.voice.VoiceServer;

/**
 * Voice messages through MainActivity as Unity calls it, with the voice SDK of the taiwan (SDK_TYPE 9)
 * and domestic (SDK_TYPE 5) variants talking to the voice server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest extends SpeechGame {
    /**
     * Requires exactly two OnArcRegister messages, not just one, so the game has finished
     * registering before the test goes on.
     */
    private MainActivity start(int sdkType, String userId) throws Exception {
        MainActivity game = start(sdkType);
        game.InitArc(userId, folder.getRoot().getPath());
        // once as register returns, once when the server has answered (a second InitArc in the
        // process may also report the end of the earlier configuration's call: OnArcCallDisconnected)
        waitFor(m -> m.stream().filter("OnArcRegister()"::equals).count() == 2, "OnArcRegister() twice");
        UnityPlayer.clearMessages();
        return game;
    }

    private interface Condition {
        boolean holds(List<String> messages);
    }

    /** Lets the game run, its clock going with the real one (the SDK's retries wait on it), until the condition holds. */
    private static void waitFor(Condition condition, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.holds(speechMessages()); ) {
            assertTrue(speechMessages() + " lacks " + what, System.currentTimeMillis() < end);
            long before = System.currentTimeMillis();
            UnityScript.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
        }
    }

    /**
     * Waits for the first message, requires exactly one, and strips "method(" and the closing
     * parenthesis. For example, "OnAudioFileUploadSuccess(id|/tmp/clip.dat)" gives
     * "id|/tmp/clip.dat". Clearing the log lets the next answer start from nothing.
     */
    private static String answer(String method) throws InterruptedException {
        waitFor(m -> !m.isEmpty(), method);
        List<String> messages = speechMessages();
        assertEquals(messages.toString(), 1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith(method + "("));
        UnityPlayer.clearMessages();
        return messages.get(0).substring(method.length() + 1, messages.get(0).length() - 1);
    }

    /**
     * A registration counts only if its number, its region and its auth token all match.
     */
    private static boolean registered(String number, String region) {
        for (VoiceServer.Registration r : UnityScript.voice.registrations()) {
            if (r.number.equals(number) && r.region.equals(region) && r.authToken.equals("YOUR_ARC_APP_KEY")) return true;
        }
        return false;
    }

    @Test
    public void taiwanVariantRecordsUploadsAndDownloadsAVoiceMessage() throws Exception {
        MainActivity game = start(9, "alice");
        // The registered number combines the configured app id with the user id given to InitArc.
        assertTrue(registered("xy#YOUR_ARC_APP_ID/alice", "VIRGINIA_GAMING"));

        File clip = new File(folder.getRoot(), "clip.dat");
        Microphone.speak();
        game.StartListener(clip.getPath());
        // One second of real recording time so that the clip contains speech frames.
        Thread.sleep(1000);
        game.StopListener();
        waitFor(m -> m.size() >= 2, "OnCompressFileFinish");
        // Unlike the domestic speech test, this variant sends no OnStartSpeech before recognition
        // finishes.
        assertEquals(List.of("OnRecognizerFinish()", "OnCompressFileFinish(1)"), speechMessages());
        assertFalse("the recording is removed once compressed", new File(folder.getRoot(), "clip.pcm").exists());
        UnityPlayer.clearMessages();

        game.UploadVoiceFile(clip.getPath());
        // The upload reply is the remote id, a bar, and the local path that was uploaded.
        String[] uploaded = answer("OnAudioFileUploadSuccess").split("\\|");
        assertEquals(clip.getPath(), uploaded[1]);
        byte[] voice = Files.readAllBytes(clip.toPath());
        // The server must hold byte for byte what was on disk.
        assertArrayEquals(voice, UnityScript.voice.stored(uploaded[0]));

        File copy = new File(folder.getRoot(), "copy.dat");
        game.DownloadVoiceFile(uploaded[0], copy.getPath());
        // The download reply echoes the remote id and the local destination, and the copy must
        // match the upload.
        assertEquals(uploaded[0] + "|" + copy, answer("OnAudioFileDownloadSuccess"));
        assertArrayEquals(voice, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void domesticVariantRegistersInItsRegion() throws Exception {
        start(5, "bob");
        assertTrue(registered("xy#YOUR_ARC_APP_ID/bob", "BEIJING_GAMING"));
    }

    @Test
    public void aMissingFileOrAnUnknownUrlIsReportedToUnity() throws Exception {
        MainActivity game = start(9, "carol");
        String missing = new File(folder.getRoot(), "none.dat").getPath();
        game.UploadVoiceFile(missing);
        // A missing file fails the upload with INVALID_FILE and no remote id.
        assertEquals(missing + "|INVALID_FILE", answer("OnAudioFileUploadFailure"));

        // The discovery URL comes from the app's string resources; resolving an absolute path
        // keeps its scheme and host and replaces only the path.
        URI discovery = URI.create(game.getString(game.getResources().getIdentifier("arc_discovery_url", "string", game.getPackageName())));
        String unknown = discovery.resolve("/storage/none").toString();
        game.DownloadVoiceFile(unknown, missing);
        // The failed download is reported through the success callback, with four fields: the URL,
        // the destination, DOWNLOAD_FAILURE and a detail containing the 403 status.
        String[] fields = answer("OnAudioFileDownloadSuccess").split("\\|");
        assertEquals(List.of(unknown, missing, "DOWNLOAD_FAILURE"), List.of(fields).subList(0, 3));
        assertTrue(fields[3], fields[3].contains("403"));
        assertEquals(4, fields.length);
    }
}
