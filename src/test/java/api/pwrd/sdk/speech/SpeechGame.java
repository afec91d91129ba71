package api.pwrd.sdk.speech;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The game as it records and plays voice: MainActivity started as the launcher does in an SDK_TYPE's
 * variant, Unity ready; what Unity's SpeechEngineCallback receives.
 */
public abstract class SpeechGame {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The game of the variant, Unity ready and nothing received yet. */
    protected static MainActivity start(int sdkType) throws Exception {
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

    protected static List<String> speechMessages() {
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            if (m.gameObject.equals("SpeechEngineCallback")) {
                list.add(m.method + "(" + m.argument + ")");
            }
        }
        return list;
    }
}
