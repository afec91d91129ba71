package api.pwrd.sdk.efun;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * The game with the efun adapter (SDK_TYPE 6): MainActivity started as the launcher does, Unity
 * ready; what Unity receives, as method(argument).
 */
public abstract class EfunGame {
    protected MainActivity game;

    @Before
    public void start() throws Exception {
        UnityPlayer.clearMessages();
        game = (MainActivity) UnityScript.launch(null);
        UnityScript.settle();
        game.unityIsReady("GameMain");
    }

    @After
    public void clear() {
        UnityMessenger.MAIN_GAMEOBJECT = null;
    }

    protected static List<String> received() {
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            list.add(m.method + "(" + m.argument + ")");
        }
        return list;
    }
}
