/*
 * Drives the push module the way Android and Firebase do. Token delivery starts
 * EfunFirebaseInstanceIDService, incoming messages go through EfunFirebaseMessagingService, local
 * pushes become AlarmManager alarms fired by sending their PendingIntent, and a boot broadcast
 * re-arms those alarms. Each test uses the IEfunPush made in setUp and checks the outcome on three
 * sides: Firebase topics, the PushServer user records held by the shared platform server, and the
 * notifications and alarms read through Robolectric shadows. Server requests complete in the
 * background, so the checks poll with waitFor, which fails the test when the condition isn't met
 * within 10 s.
 */
package com.talnora.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talnora.core.PlatformTestBase;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.interfaces.feature.push.EfunPushFactory;
import com.talnora.interfaces.feature.push.IEfunPush;
import com.talnora.push.utils.NotificationUtil;
import com.talnora.sdk.entrance.entity.EfunPushEntity;
import com.unity3d.player.UnityScript;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.platform.PushServer;

/** Push jobs as their hosts start them: Firebase (token, message), AlarmManager, the device's boot. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends PlatformTestBase {
    /**
     * User id stamped on every local push built by schedule. The first server test logs in with
     * the same id.
     */
    private static final String USER = "20411";
    /**
     * Captured when each test instance is built. The alarm-push test replaces the default zone,
     * and restoreZone sets this one back after every test so later tests see the original clock.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private IEfunPush push;

    @Before
    public void setUp() {
        push = EfunPushFactory.getInstance().create(app);
        // NotificationUtil's messages are held statically, so they would carry over between tests
        // and break the isEmpty and size checks on getNotificationMessages.
        NotificationUtil.clearNotificationMessages();
        // The player is not in the game.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces Robolectric's process list, so this cached entry is the only
        // process reported for the package.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // until returns false only after its 10 s limit, and this turns that timeout into a test
        // failure.
        assertTrue(until(done));
    }

    /** Firebase hands the token it made to the app's service, as its host starts it. */
    private String deliverToken() {
        // After getToken, the test expects the next started service to carry the INSTANCE_ID_EVENT
        // action. That intent is then run through the app's service, which is how the token
        // reaches the SDK.
        String token = FirebaseInstanceId.getInstance().getToken();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", started.getAction());
        run(EfunFirebaseInstanceIDService.class, started);
        return token;
    }

    private static void run(Class<? extends Service> service, Intent intent) {
        // create then startCommand walks the service through its start as the system would. Idling
        // the main looper afterwards runs whatever the service posted to it.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendBroadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ScheduledAlarm> alarms(String action) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Local pushes and the alarm push share one AlarmManager, so alarms are told apart by
            // the action of the Intent saved in their PendingIntent.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) found.add(alarm);
        }
        return found;
    }

    /** The device restarts: every alarm is gone. */
    private void reboot() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Every alarm is cancelled first, so any alarm present after the boot broadcast was set
        // again by the receiver.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) am.cancel(alarm.operation);
        sendBroadcast(Intent.ACTION_BOOT_COMPLETED);
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent delivers the broadcast AlarmManager would send at trigger
        // time, and the idle lets the receiver run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", so a wrong key fails the
        // equality check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private void schedule(String key, long waitSeconds, String title, String body) {
        // The wait time is in seconds: 600 means a trigger about 600000 ms after now, as the first
        // local-push test checks.
        push.efunPushScheduleLocal(app, new EfunPushEntity.BuildPushScheduleLocal().setKey(key).setWaitTime(waitSeconds)
                .setTitle(title).setBody(body).setUserId(USER).setRoleId("r42").setServerCode("3").build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewTokenIsRegisteredWithThePushServer() throws Exception {
        // Unsubscribing first means the containsAll check below can only pass if token delivery
        // subscribed the topic again.
        String topic = "efun_" + gameCode + "_en-US";
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        String token = deliverToken();
        assertTrue(FirebaseMessaging.getInstance().topics().containsAll(List.of(gameCode, topic)));

        push.onLogin(app, new EfunPushEntity.BuildLogin().setUserId(USER).setStore("s1").build());
        // onLogin reports the token in the background, so the test polls the server record instead
        // of checking once.
        waitFor(() -> server.push.user(gameCode, USER).tokens.containsKey(token));
        // The server knew no switch: the device reported its own, on, with the store's topic.
        waitFor(() -> Boolean.TRUE.equals(server.push.user(gameCode, USER).notice));
        assertEquals(topic, server.push.user(gameCode, USER).noticeTopic);
        // The store set at login (s1) adds a second topic named by the base topic plus _s1.
        assertTrue(FirebaseMessaging.getInstance().topics().contains(topic + "_s1"));
    }

    @Test
    public void aKnownTokenIsNotSentAgainAndARefreshedOneIsAtTheNextLogin() throws Exception {
        String first = deliverToken();
        EfunPushEntity login = new EfunPushEntity.BuildLogin().setUserId("20412").build();
        push.onLogin(app, login);
        waitFor(() -> server.push.user(gameCode, "20412").tokens.containsKey(first));
        // Counts taken before the second login with the same known token. requestInit must run
        // again, but reportToken must not, because the server already holds this token.
        int reports = server.hits("/firebase/reportToken.shtml");
        int inits = server.hits("/firebase/requestInit.shtml");
        push.onLogin(app, login);
        waitFor(() -> server.hits("/firebase/requestInit.shtml") > inits);
        // About 60 rounds of 5 ms let a late token report arrive before the report count is
        // compared.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(reports, server.hits("/firebase/reportToken.shtml"));

        // Deleting the instance id makes the next delivered token differ, and the next login must
        // report that new token.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String second = deliverToken();
        assertFalse(first.equals(second));
        push.onLogin(app, login);
        waitFor(() -> server.push.user(gameCode, "20412").tokens.containsKey(second));
    }

    @Test
    public void theSwitchGroupsAndGuildAreKeptByTheServerAndComeBackAtTheNextLogin() throws Exception {
        String token = deliverToken();
        // The same record object is read in every wait below, so each poll sees the requests that
        // have landed so far.
        PushServer.User kept = server.push.user(gameCode, "20413");
        EfunPushEntity login = new EfunPushEntity.BuildLogin().setUserId("20413").build();
        // The role login adds server code 3 and role r42, which the server keys as r42@3 for guild
        // entries.
        EfunPushEntity role = new EfunPushEntity.BuildLoginRole().setUserId("20413").setServerCode("3").setRoleId("r42").build();
        push.onLogin(app, login);
        push.onLoginRole(app, role);
        waitFor(() -> kept.tokens.containsKey(token));
        push.efunPushTriggerGuild(app, new EfunPushEntity.BuildPushTriggerGuild().setUserId("20413").setServerCode("3")
                .setRoleId("r42").setGuildId("g7").setNoticeState(true).setQuitGuild(false).build());
        push.efunPushActiveGroup(app, new EfunPushEntity.BuildActiveGroup().setUserId("20413").setServerCode("3")
                .setRoleId("r42").setTopicName("moogles").build());
        AtomicReference<String> answer = new AtomicReference<>();
        // The global switch is turned off. The callback stores ok on success, or the error code
        // and message, so a failure shows its reason in the assertion.
        push.efunPushTriggerGlobal(app, new EfunPushEntity.BuildTriggerGlobal().setUserId("20413").setNoticeState(false)
                .setCallback(new EfunFirebaseCallback() {
                    public void beforeRequest() {
                    }

                    public void requestError(String code, String msg) {
                        answer.set(code + " " + msg);
                    }

                    public void requestSuccess() {
                        answer.set("ok");
                    }
                }).build());
        assertEquals("ok", await(answer));
        assertFalse(push.efunPushGlobalState(app));
        // Guild g7 with notices on is stored as g7:open under r42@3, and the group moogles is
        // stored with the efun_ prefix as efun_moogles.
        waitFor(() -> "g7:open".equals(kept.guilds.get("r42@3")) && kept.groups.contains("efun_moogles"));
        assertEquals(Boolean.FALSE, kept.notice);

        // Logout removes the token from the server record and drops the group topic. The next
        // login and role login must restore both the group and guild topics from what the server
        // kept, and the switch must still read off.
        push.onLogout(app);
        waitFor(() -> !kept.tokens.containsKey(token));
        assertFalse(FirebaseMessaging.getInstance().topics().contains("efun_moogles"));
        push.onLogin(app, login);
        push.onLoginRole(app, role);
        waitFor(() -> FirebaseMessaging.getInstance().topics().containsAll(List.of("efun_moogles", "efun_" + gameCode + "_g7"))
                && kept.tokens.containsKey(token));
        assertFalse(push.efunPushGlobalState(app));
    }

    @Test
    public void joiningAnotherGuildStopsTheOldGuildsPushes() throws Exception {
        deliverToken();
        String oldGuild = "efun_" + gameCode + "_g21";
        String newGuild = "efun_" + gameCode + "_g22";
        push.efunPushTriggerGuild(app, new EfunPushEntity.BuildPushTriggerGuild().setUserId("20415").setServerCode("3")
                .setRoleId("r42").setGuildId("g21").setNoticeState(true).setQuitGuild(false).build());
        waitFor(() -> FirebaseMessaging.getInstance().topics().contains(oldGuild));
        push.efunPushTriggerGuild(app, new EfunPushEntity.BuildPushTriggerGuild().setUserId("20415").setServerCode("3")
                .setRoleId("r42").setGuildId("g22").setNoticeState(true).setQuitGuild(false).build());
        waitFor(() -> FirebaseMessaging.getInstance().topics().contains(newGuild));
        // Only the new guild's topic is left, because joining g22 unsubscribed the g21 topic.
        assertFalse(FirebaseMessaging.getInstance().topics().contains(oldGuild));
    }

    @Test
    public void aReceivedMessageBecomesANotificationThatOpensTheGame() throws Exception {
        // Title and body travel as gcm.notification extras in the message intent that the
        // messaging service receives.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("gcm.notification.title", "Moogle mail");
        message.putExtra("gcm.notification.body", "Your chocobo is back");
        run(EfunFirebaseMessagingService.class, message);
        Notification shown = notifications().get(0);
        assertEquals("Moogle mail", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Your chocobo is back", text(shown, Notification.EXTRA_TEXT));

        // Sending the content intent acts as a tap. It must start the game's MainActivity and
        // leave NotificationUtil with no stored messages.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("api.pwrd.core.main.MainActivity", opened.getComponent().getClassName());
        assertTrue(NotificationUtil.getNotificationMessages().isEmpty());
    }

    @Test
    public void aMessageWithNoTextShowsNothing() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("gcm.notification.title", "Moogle mail");
        run(EfunFirebaseMessagingService.class, message);
        // Neither a title with no body nor a message with no extras may post a notification.
        run(EfunFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aLocalPushFiresAtItsTimeAndIsSetAgainAfterABoot() throws Exception {
        long now = System.currentTimeMillis();
        schedule("stamina", 600, "Stamina", "Your stamina is full");
        List<ScheduledAlarm> set = alarms("com.egame.local.NOTICE");
        assertEquals(1, set.size());
        long at = set.get(0).getTriggerAtMs();
        // The 5 s tolerance covers the time that passes between reading now and scheduling the
        // push.
        assertTrue(Math.abs(at - (now + 600_000)) < 5000);
        assertTrue(notifications().isEmpty());

        reboot();
        set = alarms("com.egame.local.NOTICE");
        assertEquals(1, set.size());
        // The boot re-arms the alarm at the stored trigger time rather than starting a fresh 600 s
        // wait.
        assertEquals(at, set.get(0).getTriggerAtMs());

        fire(set.get(0));
        Notification shown = notifications().get(0);
        assertEquals("Stamina", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Your stamina is full", text(shown, Notification.EXTRA_TEXT));
        // Shown once: the next boot sets nothing again.
        reboot();
        assertTrue(alarms("com.egame.local.NOTICE").isEmpty());
    }

    @Test
    public void inAppModeTheGamesStartSetsTheLocalPushesAgain() throws Exception {
        schedule("raid", 3600, "Raid", "The raid opens");
        long at = alarms("com.egame.local.NOTICE").get(0).getTriggerAtMs();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled and efun_localpush_mode is switched to app in the manifest
        // metadata. The boot broadcast then has to leave it unset.
        am.cancel(alarms("com.egame.local.NOTICE").get(0).operation);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("efun_localpush_mode", "app");
        sendBroadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue("app mode ignores the boot", alarms("com.egame.local.NOTICE").isEmpty());

        // In app mode, launching the game activity restores the alarm, again at its stored trigger
        // time.
        Activity game = UnityScript.launch(null);
        UnityScript.settle();
        assertNotNull(game);
        assertEquals(at, alarms("com.egame.local.NOTICE").get(0).getTriggerAtMs());
    }

    @Test
    public void aLocalPushSetAgainReplacesItsAlarmAndOneWhoseTimeHasPassedShowsAtOnce() throws Exception {
        schedule("stamina", 600, "Stamina", "Half full");
        schedule("stamina", 1200, "Stamina", "Full");
        List<ScheduledAlarm> set = alarms("com.egame.local.NOTICE");
        assertEquals(1, set.size());
        EfunLocalPushEntity stamina = new EfunLocalPushEntity.BuilderDelayedPush("stamina").build();
        // efunLocalNoticeCheckByKey tells whether a local push with the key is stored. Scheduling
        // the same key twice leaves one alarm, and cancelling clears both the alarm and the stored
        // entry.
        assertTrue(new EfunFirebaseManager().efunLocalNoticeCheckByKey(app, stamina));
        push.efunPushCancelLocal(app, new EfunPushEntity.BuildPushScheduleLocal().setKey("stamina").build());
        assertTrue(alarms("com.egame.local.NOTICE").isEmpty());
        assertFalse(new EfunFirebaseManager().efunLocalNoticeCheckByKey(app, stamina));

        // A negative wait puts the trigger time in the past, so no alarm is set and the
        // notification is posted at once.
        schedule("late", -30, "Daily bonus", "Collect it now");
        assertTrue(alarms("com.egame.local.NOTICE").isEmpty());
        assertEquals("Collect it now", text(notifications().get(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void theAlarmPushShowsTheTextsInTheirWindowAndIsArmedAgainAfterABoot() throws Exception {
        reboot();
        List<ScheduledAlarm> set = alarms("com.talnora.alarmpush");
        assertEquals(1, set.size());
        // The alarm push repeats every 8 minutes, read from the interval of its scheduled alarm.
        assertEquals(8 * 60_000L, set.get(0).getIntervalMs());

        // The device's clock says 12:02: the noon text is in its window (11:57 to 12:05), 20:00's is not.
        long real = new Date().getTime();
        long day = 24 * 3600_000L;
        // offset is the zone offset that makes the local time 12:02 right now: the wanted
        // milliseconds of day minus the current UTC milliseconds of day, taken modulo one day. For
        // example, at 16:02 UTC it is 20 h. Above 12 h, a day is taken off, so 20 h becomes −4 h,
        // and the offset stays within ±12 h.
        long offset = Math.floorMod(12 * 3600_000L + 2 * 60_000L - real % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "push-test"));
        fire(set.get(0));
        Notification shown = notifications().get(0);
        // The title is the app label. The body is the noon text, and exactly one message is
        // stored, so the 20:00 text was not shown.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), text(shown, Notification.EXTRA_TITLE));
        assertEquals("Lunch break: the chocobo races are open", text(shown, Notification.EXTRA_TEXT));
        assertEquals(1, NotificationUtil.getNotificationMessages().size());
    }
}
