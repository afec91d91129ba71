package api.pwrd.sdk.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import com.unity3d.player.Microphone;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** Voice clips as the game records and plays them through MainActivity, in the oversea and domestic variants. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity start(int sdkType) throws Exception {
        UnityPlayer.clearMessages();
        MainActivity game = (MainActivity) UnityScript.launch(sdkType);
        game.unityIsReady("GameMain");
        UnityScript.settle();
        UnityPlayer.clearMessages();
        return game;
    }

    @After
    public void stop() {
        ShadowAudioRecord.clearSource();
        UnityMessenger.MAIN_GAMEOBJECT = null;
    }

    @AfterClass
    public static void stopServers() {
        UnityScript.stopServers();
    }

    private static List<String> speechMessages() {
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            if (m.gameObject.equals("SpeechEngineCallback")) {
                list.add(m.method + "(" + m.argument + ")");
            }
        }
        return list;
    }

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
        Microphone.speak();
        game.StartListener(clip);
        Thread.sleep(300);
        game.StopListener();
        waitFor("OnCompressFileFinish(1)");
        assertEquals(List.of("OnStartSpeech()", "OnRecognizerFinish()", "OnCompressFileFinish(1)"), speechMessages());
        assertTrue(new File(clip).length() > 64);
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
        UnityScript.settle();
        assertTrue(speechMessages().isEmpty());

        byte[] pcm = new byte[16000];
        new SpeechCompress(null).WriteCompressedAudio(8000, pcm, clip);
        game.StartPlay(clip);
        game.StopPlay();
        UnityScript.settle();
        assertTrue("a clip stopped early does not report its end", speechMessages().isEmpty());
        game.StartPlay(clip);
        waitFor("PlatformCalledPlayAudioAutoStop()");
    }
}
