/*
 * Records, compresses and plays voice clips through the game activity in the domestic (SDK type 5)
 * and oversea (SDK type 6) variants, checking the SpeechEngineCallback messages that Unity
 * receives. Recording runs in real time, so the tests sleep while the microphone captures and then
 * settle until the expected message arrives.
 */
package api.pwrd.sdk.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.pwrd.core.main.MainActivity;

import com.unity3d.player.Microphone;
import com.unity3d.player.UnityScript;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice clips as the game records and plays them through MainActivity, in the oversea and domestic variants. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest extends SpeechGame {
    /**
     * Settles up to 300 rounds until the message appears; the failing assertion lists what did
     * arrive.
     */
    private static void waitFor(String message) throws InterruptedException {
        for (int i = 0; i < 300 && !speechMessages().contains(message); i++) {
            UnityScript.settle();
        }
        assertTrue(speechMessages() + " lacks " + message, speechMessages().contains(message));
    }

    @Test
    public void domesticVariantRecognisesCompressesAndPlaysAClip() throws Exception {
        MainActivity game = start(5);
        String clip = new File(folder.getRoot(), "clip.dat").getPath();
        // Gives the microphone sound to capture; the silence test below skips this and gets the
        // no-speech error instead.
        Microphone.speak();
        game.StartListener(clip);
        Thread.sleep(300);
        game.StopListener();
        waitFor("OnCompressFileFinish(1)");
        assertEquals(List.of("OnStartSpeech()", "OnRecognizerFinish()", "OnCompressFileFinish(1)"), speechMessages());
        // More than 64 bytes means the file holds frames beyond the 64-byte voice-file header.
        assertTrue(new File(clip).length() > 64);
        // The raw recording sits beside the clip under the same name with .pcm in place of .dat.
        assertFalse("the recording is removed once compressed", new File(clip.replace(".dat", ".pcm")).exists());

        game.StartPlay(clip);
        waitFor("PlatformCalledPlayAudioAutoStop()");
    }

    @Test
    public void domesticVariantReportsSilenceAsASpeechError() throws Exception {
        MainActivity game = start(5);
        game.StartListener(new File(folder.getRoot(), "quiet.dat").getPath());
        Thread.sleep(100);
        game.StopListener();
        waitFor("OnSpeechError(No speech was heard (10118))");
    }

    @Test
    public void overseaVariantOnlyPlaysClips() throws Exception {
        MainActivity game = start(6);
        String clip = new File(folder.getRoot(), "clip.dat").getPath();
        game.StartListener(clip);
        game.StopListener();
        // In this variant, listening produces no callback at all.
        UnityScript.settle();
        assertTrue(speechMessages().isEmpty());

        // 16000 zero bytes of 16-bit audio at 8000 Hz is 8000 samples, one second of silence,
        // written directly as a voice file.
        byte[] pcm = new byte[16000];
        new SpeechCompress(null).WriteCompressedAudio(8000, pcm, clip);
        game.StartPlay(clip);
        // Stopped at once, the clip sends no auto-stop message; only the second, unstopped play
        // reports it.
        game.StopPlay();
        UnityScript.settle();
        assertTrue("a clip stopped early does not report its end", speechMessages().isEmpty());
        game.StartPlay(clip);
        waitFor("PlatformCalledPlayAudioAutoStop()");
    }
}
