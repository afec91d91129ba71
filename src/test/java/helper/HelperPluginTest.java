/*
 * Exercises the helper plug-in statics (AntiCheat, MemoryHelper, ImmersiveMode, IFlyTranslator)
 * against a launched game activity. Each test clears Helper's static context and launches the
 * game. Some tests first check behaviour with no context, then call Helper.Init. Package, process
 * and memory data come from the ActivityManager and PackageManager shadows, so results can be
 * checked without a device.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.unity3d.player.UnityScript;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helper plug-in classes as Unity's C# calls them, once Helper.Init has the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class HelperPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity game;
    private ActivityManager activityManager;

    @Before
    public void start() throws Exception {
        // Helper's context is static and survives between tests; clearing it is what makes the "no
        // context" checks below meaningful.
        Helper.SetContext(null);
        game = UnityScript.launch(null);
        activityManager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @AfterClass
    public static void stopServers() {
        UnityScript.stopServers();
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        // Builds a process entry with pid 1 that lists its own name as its only package, with the
        // chosen importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 1, new String[] {name});
        info.importance = importance;
        return info;
    }

    @Test
    public void antiCheatFindsListedPackagesAndProcesses() {
        // With no context yet, a search returns false instead of failing.
        assertFalse("no context yet", AntiCheat.FindCheatPackage("cheat"));
        Helper.Init(game);
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "org.speedhack.cheat";
        shadowOf(game.getPackageManager()).installPackage(cheat);
        // The argument holds #-separated patterns. "speed.ack" is found inside org.speedhack.cheat
        // because the dot matches any character.
        assertTrue(AntiCheat.FindCheatPackage("gameguardian#speed.ack"));
        // "^cheat" is anchored and the installed name starts with "org.", so the search fails; the
        // match is a search within the name, not a full match.
        assertFalse(AntiCheat.FindCheatPackage("gameguardian#^cheat"));
        assertFalse(AntiCheat.FindCheatPackage(""));

        // Importance 100 is the foreground level and 400 the background level; memedit appears
        // inside the second process name.
        shadowOf(activityManager).setProcesses(List.of(process("com.se.finalfantasy", 100), process("x.memedit:remote", 400)));
        assertTrue(AntiCheat.FindCheatProcess("memedit"));
        assertFalse(AntiCheat.FindCheatProcess("gameguardian"));
    }

    @Test
    public void memoryHelperCleansBackgroundProcessesAndMeasures() {
        // Before Init there is no context, and the memory query returns -1.
        assertEquals(-1, MemoryHelper.GetAvailableMemory());
        Helper.Init(game);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 << 20 is 536870912 bytes, that is 512 MiB.
        memory.availMem = 512L << 20;
        shadowOf(activityManager).setMemoryInfo(memory);
        assertEquals(512L << 20, MemoryHelper.GetAvailableMemory());
        shadowOf(activityManager).setProcesses(List.of(process("com.se.finalfantasy", 100), process("com.idle.app", 400)));
        MemoryHelper.CleanMemory();
        // Only the background (400) package is killed; the foreground game process is left alone.
        assertEquals("com.idle.app", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void immersiveModeHidesTheSystemBarsWhileFocused() {
        Helper.Init(game);
        View decor = game.getWindow().getDecorView();
        // The window must have focus first, since the bars are hidden only while focused.
        decor.getViewRootImpl().windowFocusChanged(true);
        UnityScript.settle();
        ImmersiveMode.Apply();
        // Runs 700 ms of main-looper time so that any delayed work posted by Apply takes effect
        // before the flag is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void iFlyTranslatorTranslatesARecordedFile() throws Exception {
        Helper.Init(game);
        IFlyTranslator.Init("app", folder.getRoot().getPath() + "/");
        UnityScript.settle();
        assertEquals(1, IFlyTranslator.IsInited());

        byte[] tone = new byte[16000];
        // One second of 8000 Hz, 16-bit audio: 8000 sine samples of amplitude 6000, stored low
        // byte first.
        for (int i = 0; i < tone.length / 2; i++) {
            short s = (short) (6000 * Math.sin(i / 3.0));
            tone[2 * i] = (byte) s;
            tone[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "said.pcm"))) {
            out.write(tone);
        }
        // The rate "8000" matches how the tone was written. The test expects success with an empty
        // result.
        IFlyTranslator.Translate("said.pcm", "8000", "zh_cn", "mandarin");
        UnityScript.settle();
        assertEquals(1, IFlyTranslator.IsTranslated());
        assertEquals("", IFlyTranslator.GetResult());

        IFlyTranslator.Translate("missing.pcm", "8000", "zh_cn", "mandarin");
        // A missing file fails immediately, with a "load file failed" error.
        assertEquals(-1, IFlyTranslator.IsTranslated());
        assertTrue(IFlyTranslator.GetLastError().startsWith("load file failed"));
    }
}
