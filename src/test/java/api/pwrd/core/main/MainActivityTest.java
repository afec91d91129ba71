/*
 * Robolectric tests that launch MainActivity through UnityScript and then call it the way the
 * game's C# side does, checking what reaches Unity in UnityPlayer's recorded message log. Each
 * test begins with a fresh launch, after the static log and MAIN_GAMEOBJECT have been cleared.
 * After every call that posts work, the tests call UnityScript.settle(), so the effects are
 * visible before the asserts run. Several checks rest on one rule: Unity receives nothing until
 * unityIsReady names a game object. received() turns the log into strings of the form
 * object.method(argument), so whole sequences can be compared with List.of.
 */
package api.pwrd.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.VideoView;

import api.pwrd.core.notify.Alarm;
import api.pwrd.core.restart.ProcessPhoenix;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.webview.WebViewWrapper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The host side as the game drives it: MainActivity started as the launcher does, called as Unity's C# calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity under test; start() replaces it with a new launch before each test.
     */
    private MainActivity game;

    @Before
    public void start() throws Exception {
        // The log and the target game object are static, so they are cleared before launching;
        // otherwise one test's messages would leak into the next test's received().
        UnityPlayer.clearMessages();
        UnityMessenger.MAIN_GAMEOBJECT = null;
        // Launches as the launcher would, and then settles so the activity's posted startup work
        // has run before any test step.
        game = (MainActivity) UnityScript.launch(null);
        UnityScript.settle();
    }

    @After
    public void clear() {
        // Reset after the test as well, so no later test class starts with this test's game object
        // already set.
        UnityMessenger.MAIN_GAMEOBJECT = null;
    }

    @AfterClass
    public static void stopServers() {
        // Stopped once for the whole class; aRefusedPermission... stops them itself before making
        // its own second launch.
        UnityScript.stopServers();
    }

    /**
     * A snapshot of every message sent to Unity so far, in send order, each one as its toString;
     * the log itself is left unchanged.
     */
    static List<String> received() {
        List<String> list = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            list.add(m.toString());
        }
        return list;
    }

    /**
     * The keyboard bridge's field is whatever EditText currently holds focus in the window; the
     * result is null when nothing has focus or the focus is on another kind of view.
     */
    private EditText hiddenEdit() {
        View focus = game.getWindow().getDecorView().findFocus();
        return focus instanceof EditText ? (EditText) focus : null;
    }

    @Test
    public void startsUpAndRelaysTheLifecycleOnceUnityIsReady() {
        assertTrue(MainActivity.isUnity());
        assertEquals(game, UnityPlayer.currentActivity);
        // Called before unityIsReady, so it must be dropped rather than queued; the empty log
        // below proves nothing was sent.
        game.onLowMemory();
        assertTrue("nothing reaches Unity before unityIsReady", received().isEmpty());

        // From here on, each callback arrives on GameMain in call order, and onTrimMemory passes
        // its level through as level:15.
        game.unityIsReady("GameMain");
        game.onPause();
        game.onResume();
        game.onLowMemory();
        game.onTrimMemory(15);
        assertEquals(List.of("GameMain.onPause()", "GameMain.onResume()", "GameMain.OnLowMemory()",
                "GameMain.OnTrimMemory(level:15)"), received());
        assertEquals("Final Fantasy", MainActivity.getApplicationName());
    }

    @Test
    public void keyboardBridgeSendsTypedTextToTheInputField() {
        // The arguments are the field name, the starting text, a type code and the caret at 2, the
        // end of "he"; the type codes are checked further down.
        game.showInputMethod("ChatInput", "he", 1, 2, 2, 0.5f);
        UnityScript.settle();
        game.unityIsReady("GameMain");
        EditText edit = hiddenEdit();
        assertNotNull(edit);
        assertEquals("he", edit.getText().toString());
        // The check that the text was set, together with the empty log, shows that the field is
        // filled but its events wait until unityIsReady.
        assertTrue("a code before unityIsReady is held back", received().isEmpty());

        // Inserting "llo" at the caret gives "hello", which sends UpdateText and then the caret at
        // 5 5; pressing Done sends the submit third.
        edit.getText().insert(edit.getSelectionStart(), "llo");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // updateSelection(1, 9) on the five-letter text leaves 1 to 5, with the end clamped to the
        // length, and it adds no message of its own: the log still holds exactly three.
        game.updateSelection(1, 9);
        UnityScript.settle();
        assertEquals(List.of("ChatInput.UpdateText(hello)", "ChatInput.UpdateSelectionFromAndroid(5 5)",
                "ChatInput.SubmitSoftInputMethod(hello)"), received());
        assertEquals(1, edit.getSelectionStart());
        assertEquals(5, edit.getSelectionEnd());

        // The same field is reused, and only its input type changes: code 3 gives a numeric
        // password, 7 gives an email address, and the unknown code 42 falls back to plain text.
        game.showInputMethod("ChatInput", "", 3, 0, 0, 1f);
        UnityScript.settle();
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, edit.getInputType());
        game.showInputMethod("ChatInput", "", 7, 0, 0, 1f);
        UnityScript.settle();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, edit.getInputType());
        game.showInputMethod("ChatInput", "", 42, 0, 0, 1f);
        UnityScript.settle();
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
        // Showing with empty text sent nothing, so the count stays at the three messages from
        // before.
        game.hideInputMethod();
        edit.setText("after");
        assertEquals("typing after hideInputMethod reaches no field", 3, received().size());
    }

    @Test
    public void splashLogosPlayInOrderThenUnityShows() {
        // The video view is found by its tag; it plays the logos in turn, and each completion
        // starts the next one.
        VideoView video = (VideoView) game.getWindow().getDecorView().findViewWithTag("videoview");
        assertNotNull(video);
        // The platform SDK's init success (SDK_TYPE 6) has started the logos already.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/raw/selogo"));
        // After the first logo finishes, the second starts only after a delay, so the main looper
        // is advanced 1600 ms and waitFor settles until the URI changes.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        UnityScript.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> shadowOf(video).getVideoURIString().endsWith("/raw/wmlogo"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        UnityScript.settle();
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/raw/fjlogo"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        UnityScript.settle();
        // Once the last logo finishes, the video view is removed from its parent and the Unity
        // player view is made visible.
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, game.getUnityPlayer().getVisibility());
    }

    /**
     * Settles up to 100 times until the condition holds and then asserts it, so a condition that
     * never comes true fails instead of hanging.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            UnityScript.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void deviceStatusAnswersAndBroadcastsReachUnity() {
        game.unityIsReady("GameMain");
        // Free space can never exceed total space; the version, the channel id and the simulator
        // flag are fixed answers for this build.
        assertTrue(game.getTotalDiskSpace() >= game.getFreeDiskSpace());
        assertEquals("1.17.1", game.GetVersion());
        assertEquals(1003, game.ReadChannelID());
        assertFalse(game.isSimulator());
        // A charging broadcast with level 40 out of scale 100 yields 40 / 100 = 0.4 from
        // getBatteryPower and true from isBatteryCharging, and it also sends DeviceStatusChanged
        // to GameMain.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        game.sendBroadcast(battery);
        UnityScript.settle();
        assertEquals(0.4f, game.getBatteryPower(), 0.001f);
        assertTrue(game.isBatteryCharging());
        assertTrue(received().stream().anyMatch(m -> m.startsWith("GameMain.DeviceStatusChanged")));
    }

    @Test
    public void restartDownloadAndCustomMessages() throws Exception {
        game.unityIsReady("GameMain");
        // logo_complete answers with an empty string, and its SDKLog message is the first one
        // Unity receives.
        assertEquals("", game.sendCustomMessage("logo_complete", ""));
        assertTrue(received().get(0).startsWith("GameMain.SDKLog("));
        // The SDK type is 6, and the user id is empty because no login has happened.
        assertEquals(6, game.GetSdkType());
        assertEquals("", game.GetUserId());

        // A file under the name the new apk will take; downloadApkAndInstall must delete it before
        // queueing exactly one DownloadManager request.
        File stale = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                game.getPackageName() + ".apk");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[] {1, 2, 3});
        game.downloadApkAndInstall("http://127.0.0.1:1/game.apk");
        assertFalse("an earlier update's apk is gone before the new one downloads under its name", stale.exists());
        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // restartApp starts ProcessPhoenix as the next activity and finishes this one.
        game.restartApp();
        Intent phoenix = shadowOf(game).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void alarmNotificationsAreSetCancelledAndShown() {
        // One minute ahead; the scheduled trigger time must match it to the millisecond.
        long at = System.currentTimeMillis() + 60_000;
        Alarm.SetAlarmNotification(7, at, 0, "Stamina", "Your stamina is full");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());

        // Handing the alarm's saved intent to a fresh receiver shows a notification titled
        // Stamina, and its content intent opens MainActivity.
        new Alarm().onReceive(game, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Stamina", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling id 7 removes the only scheduled alarm, and ClearAlarmNotification removes
        // every shown notification.
        Alarm.CancelAlarmNotification(7, "", "");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        Alarm.ClearAlarmNotification();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void inGameWebPageOpensAndItsCloseButtonTellsUnity() {
        // The page named Notice is set up, loaded and shown; after the settle, a WebViewDialog
        // should be among the shown dialogs.
        WebViewWrapper.init("Notice", 0, 0, 150, 0);
        WebViewWrapper.load("Notice", "http://127.0.0.1:1/notice.html");
        WebViewWrapper.show("Notice", false, 0, 0f);
        UnityScript.settle();
        android.app.Dialog dialog = null;
        // Keeps the last shown dialog that is a WebViewDialog; if none was shown, dialog stays
        // null and the next line fails.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof api.pwrd.core.webview.WebViewDialog ? shown : dialog;
        }
        assertTrue(dialog.isShowing());
        // The close button dismisses the dialog and sends exactly one message to the Notice
        // object, carrying the finish URL.
        dialog.findViewById(com.tortatix.ff.R.id.btn_close).performClick();
        UnityScript.settle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Notice.ReceivedMessage(uniwebview://finish)"), received());
    }

    @Test
    public void aRefusedPermissionIsExplainedAskedAgainAndEndsTheGame() throws Exception {
        // Stops the servers that the per-test launch started, and then launches a second activity,
        // passing the storage permission to launch.
        UnityScript.stopServers();
        String storage = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        MainActivity refusing = (MainActivity) UnityScript.launch(null, storage);
        UnityScript.settle();
        // The first dialog explains why the permission is needed; its positive button asks for the
        // storage permission again.
        android.app.AlertDialog explain = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The game needs this permission to run. Please allow it.",
                shadowOf(explain).getMessage().toString());
        explain.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        UnityScript.settle();
        assertEquals(storage, shadowOf(refusing).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 133 with result -1, denied, brings a dialog whose positive button opens the
        // app's settings screen.
        refusing.onRequestPermissionsResult(133, new String[] {storage}, new int[] {-1});
        android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Open settings", settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        UnityScript.settle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(refusing).getNextStartedActivity().getAction());
        // Coming back from settings with code 133 shows a retry dialog, and its negative button
        // finishes the activity.
        refusing.onActivityResult(133, 0, null);
        android.app.AlertDialog retry = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        retry.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        UnityScript.settle();
        assertTrue(refusing.isFinishing());
    }
}
