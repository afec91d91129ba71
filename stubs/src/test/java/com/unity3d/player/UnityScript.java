/*
 * The Unity engine stand-in's script runner: the start of the program. Robolectric, as the Android
 * host, launches the manifest's launcher activity (MainActivity); then each line of the script is
 * one call the game makes, or one thing the player does on screen. It prints what Unity receives
 * (UnityPlayer), what each call returns, what shows on screen (a web view: the text of its page,
 * fetched as the browser engine would), each toast, each page opened outside the app and each
 * script the app runs in a page (PAGE <-). Run it with ./start SCRIPT. As the device, it runs the
 * services the app starts (SERVICE), fires the alarms that come due as time passes (ALARM), prints
 * each notification posted once (NOTIFICATION "title" "text" -> the component its tap reaches), and
 * hands the token Firebase makes at the start to the app's token service.
 *
 *   MethodName arg ...              a method of MainActivity
 *   pkg.Class.method arg ...        a static method of a plug-in class
 *   let NAME = new pkg.Class arg .. a plug-in object; then NAME.method arg ...
 *   @click TEXT|ID (a view on screen, else the button of the top web page: its onclick's call to the app,
 *                   else a row the lists on screen bring as a finger scrolls them on)
 *   @type [ID|HINT] "text" (replaces the field's text; no key: at the focused field's cursor, over its selection)
 *   @back (from a page outside the app: back in the app)  @screen  @screenshot FILE.png
 *   @grant PERMISSION ... (the player turns these on, as on the app's settings page)
 *   @swipe TEXT (the list row showing the text, to the left: its menu opens)
 *   @pick FILE (the file, in the gallery the app opened)
 *   @link TEXT (the link of the text in the page of the top web view)
 *   @wait MS (time passes for the game and its background work; alarms come due)
 *   @push "title" "body" [key=value ...] (a Firebase message to the app's messaging service)
 *   @boot (BOOT_COMPLETED to the app's receivers)
 *   @sdk_type N (before the first call: the SDK_TYPE another flavour's manifest carries)
 *   @refuse PERMISSION ... (before the first call: the player refuses these whenever the app asks)
 * Arguments are words or "quoted strings", converted to the parameter types; $sms and $mail stand
 * for the last word (the code or password) of the last SMS or mail the platform server sent;
 * currentActivity passes UnityPlayer.currentActivity where an Activity or Context is taken.
 * The role the game logs in with (submitloginInfo) is one of the user's roles on the game's own
 * server, as the platform server stand-in answers them.
 * The device is a player's Google Play phone: Play services installed; memory, disk and process
 * figures from this machine, the battery at 80 %, Wi-Fi at -55 dBm. An activity started over
 * another pauses and stops it; when the top one finishes, the one below restarts and resumes, and
 * the one on top has window focus. A page outside the app covers it until the player comes back
 * (@back, @pick, or touching the app); the activity that opened it for a result then gets it. The
 * SCREEN line says (system bars hidden) while the top window hides both bars; a touch shows those
 * hidden without an immersive flag. The device's media player and video views play each file (an
 * existing file, or a URL) for MEDIA_MS of the game's time (@wait), then complete; a playing video
 * view shows as (video NAME).
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.pwrd.sdk.base.RoleInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnora.core.res.EfunResConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.platform.PlatformServer;
import stubs.voice.VoiceServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityScript {
    private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    /** The platform server stand-in the game talks to, started with the game. */
    public static PlatformServer platform;
    /** The voice server stand-in the voice SDK talks to. */
    public static VoiceServer voice;

    /** The game as launched, for the system's part in its lifecycle (pause, stop, destroy). */
    public static ActivityController<? extends Activity> GAME;
    /** The activities started after the game, oldest first, until they end. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** The intents the app sent outside (a browser, another app), oldest first. */
    public static final List<Intent> OUTSIDE = new ArrayList<>();
    /** The pages web views showed, by URL. */
    private static final Map<String, String> PAGES = new HashMap<>();

    private final Map<String, Object> objects = new HashMap<>();
    private Activity game;
    private String lastScreen = "";
    private int toasts;

    @Test
    public void run() throws Exception {
        String path = System.getProperty("unity.script");
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("! " + cause);
                }
                try {
                    settle();
                    answerPermissions();
                    screen(false);
                } catch (Throwable e) {
                    // A failure of work the line started (on the main looper) ends that work only.
                    System.out.println("! " + e);
                }
            }
        } finally {
            stopServers();
        }
    }

    /** Starts the server stand-ins on loopback, at the ports the app's settings name. */
    public static void startServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        platform = PlatformServer.start(app.getResources().getInteger(
                app.getResources().getIdentifier("platform_server_port", "integer", app.getPackageName())));
        voice = VoiceServer.start(app.getString(
                app.getResources().getIdentifier("arc_discovery_url", "string", app.getPackageName())));
    }

    public static void stopServers() {
        if (platform != null) {
            platform.stop();
            platform = null;
        }
        if (voice != null) {
            voice.stop();
            voice = null;
        }
    }

    /**
     * Starts the servers, then the game as the launcher does, with the manifest's permissions
     * granted but those the player refuses.
     */
    public static Activity launch(Integer sdkType, String... refused) throws Exception {
        startServers();
        STARTED.clear();
        OUTSIDE.clear();
        // The device's clock reads the time of the run, as a player's does (Robolectric's starts in 1970).
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Microphone.quiet();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (sdkType != null) {
            info.applicationInfo.metaData.putInt("SDK_TYPE", sdkType);
        }
        PackageInfo withPermissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (withPermissions.requestedPermissions != null) {
            shadowOf(app).grantPermissions(withPermissions.requestedPermissions);
            shadowOf(app).denyPermissions(refused);
        }
        phone(app);
        // The device's networks name their type as a device's do ("WIFI", "MOBILE").
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            Field name = NetworkInfo.class.getDeclaredField("mTypeName");
            name.setAccessible(true);
            name.set(network, network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Firebase makes the device's token as the app starts; it reaches the app's token service.
        FirebaseInstanceId.getInstance().getToken();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        GAME = Robolectric.buildActivity(type, launcher).setup(new Bundle());
        resumed = GAME;
        away = null;
        inFocus = null;
        focus();
        return GAME.get();
    }

    private void step(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            words.add(read(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2)));
        }
        String head = words.remove(0);
        if (head.equals("@sdk_type")) {
            game = launch(Integer.parseInt(words.get(0)), refused);
            return;
        }
        if (head.equals("@refuse") && game == null) {
            refused = words.toArray(new String[0]);
            return;
        }
        if (game == null) {
            game = launch(null, refused);
            settle();
        }
        if (away != null && List.of("@click", "@swipe", "@type", "@link").contains(head)) {
            comeBack(Activity.RESULT_CANCELED, null); // the player touching the app is back in it
        }
        switch (head) {
            case "@click": press(words.get(0)); return;
            case "@swipe": swipe(words.get(0)); return;
            case "@pick": pick(words.get(0)); return;
            case "@type": type(words.size() > 1 ? find(words.get(0)) : focused(), words.get(words.size() - 1), words.size() == 1); return;
            case "@grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(words.toArray(new String[0])); return;
            case "@back": back(); return;
            case "@wait": pass(Long.parseLong(words.get(0))); return;
            case "@screen": screen(true); return;
            case "@screenshot": screenshot(words.get(0)); return;
            case "@link": link(words.get(0)); return;
            case "@push": push(words); return;
            case "@boot": boot(); return;
            case "let":
                String className = words.get(3);
                objects.put(words.get(0), construct(Class.forName(className), words.subList(4, words.size())));
                System.out.println("= new " + className);
                return;
            default:
        }
        Object target = game;
        Class<?> type = game.getClass();
        String method = head;
        int dot = head.lastIndexOf('.');
        if (dot > 0) {
            String owner = head.substring(0, dot);
            method = head.substring(dot + 1);
            target = objects.get(owner);
            type = target != null ? target.getClass() : Class.forName(owner);
        }
        if (target == game && method.equals("submitloginInfo")) {
            roleLogsIn(game, words.get(0));
        }
        Object result = invoke(type, target, method, words);
        if (result != null) {
            System.out.println("= " + result);
        }
    }

    /**
     * The game's own server, where the game logs its role in (submitloginInfo's "zone id;zone
     * name;role id;name;level;..."): the role is one of the user's roles on that server, as the
     * platform server stand-in answers them.
     */
    public static void roleLogsIn(Context context, String loginInfo) {
        RoleInfo role = new RoleInfo(loginInfo);
        JsonArray roles = platform.cs.roles(EfunResConfiguration.getGameCode(context),
                EfunResConfiguration.getCurrentEfunUserId(context), String.valueOf(role.zoneId));
        roles.asList().removeIf(r -> r.getAsJsonObject().get("roleid").getAsString().equals(role.roleId));
        JsonObject known = new JsonObject();
        known.addProperty("subgame", String.valueOf(role.zoneId));
        known.addProperty("roleid", role.roleId);
        known.addProperty("level", role.lv);
        known.addProperty("name", role.roleName);
        roles.add(known);
    }

    private static Object invoke(Class<?> type, Object target, String name, List<String> args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()
                    && (target != null || Modifier.isStatic(method.getModifiers()))) {
                return method.invoke(target, convert(method.getParameterTypes(), args));
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Object construct(Class<?> type, List<String> args) throws Exception {
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.getParameterCount() == args.size()) {
                return constructor.newInstance(convert(constructor.getParameterTypes(), args));
            }
        }
        throw new NoSuchMethodException(type.getName() + " constructor with " + args.size() + " arguments");
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String a = args.get(i);
            Class<?> t = types[i];
            values[i] = t == int.class || t == Integer.class ? Integer.valueOf(a)
                    : t == long.class || t == Long.class ? Long.valueOf(a)
                    : t == float.class || t == Float.class ? Float.valueOf(a)
                    : t == double.class || t == Double.class ? Double.valueOf(a)
                    : t == boolean.class || t == Boolean.class ? Boolean.valueOf(a)
                    : a.equals("currentActivity") && Context.class.isAssignableFrom(t) ? UnityPlayer.currentActivity
                    : a.equals("null") ? null : a;
        }
        return values;
    }

    /** Lets time pass, on the clock of the game's main looper and for its background work alike. */
    public static void pass(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            alarms();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            play(Math.min(50, left));
        }
    }

    /** Runs the main looper's due work until the background work has finished, within a bound. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 3 && ForkJoinPool.commonPool().isQuiescent() && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        for (View view : (List<View>) views.get(instance)) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    private void screen(boolean always) throws Exception {
        if (game == null) {
            return;
        }
        device();
        Activity top = foreground();
        StringBuilder text = new StringBuilder();
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            text.append(i == 0 ? " |" : " | window:");
            collect(windows.get(i), text);
        }
        scripts(windows);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        }
        String now = (top == null ? "(none)" : top.getClass().getName() + bars(top)) + text;
        if (always || !now.equals(lastScreen)) {
            System.out.println("SCREEN " + now);
        }
        lastScreen = now;
    }

    /** " (system bars hidden)" while the activity's window hides both the status bar and the navigation bar. */
    private static String bars(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        boolean status = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0
                || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        return status && (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 ? " (system bars hidden)" : "";
    }

    /**
     * The player touches the screen: as on a device, the bars that a window hid without an
     * immersive flag show again, and the window hears of it.
     */
    private static void touch() throws Exception {
        int hiding = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        for (View window : windows()) {
            int flags = window.getSystemUiVisibility();
            if ((flags & hiding) != 0 && (flags & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == 0) {
                window.setSystemUiVisibility(flags & ~hiding);
                window.dispatchSystemUiVisibilityChanged(flags & ~hiding);
            }
        }
    }

    /**
     * Ends the started activities that finished and starts those the app asked for, as the system
     * does, pausing and stopping the one each covers and resuming the one a finished one uncovers;
     * the last one started, else the game.
     */
    public static Activity foreground() {
        ActivityController<?> ending = null;
        for (ActivityController<?> done : new ArrayList<>(STARTED)) {
            if (done.get().isFinishing()) {
                if (done == resumed) {
                    ending = done.pause();
                    resumed = null;
                } else {
                    done.destroy();
                }
                STARTED.remove(done);
            }
        }
        Intent next;
        Activity current = STARTED.isEmpty() ? null : STARTED.get(STARTED.size() - 1).get();
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                OUTSIDE.add(next);
                System.out.println("OUTSIDE " + next.getAction() + " " + next.getDataString());
                // The page covers the app until the player comes back from it.
                ActivityController<?> below = cover();
                asking = below != null ? below.stop() : away != null ? asking : null;
                away = next;
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<?> below = cover();
                STARTED.add(Robolectric.buildActivity(type, next).setup());
                resumed = STARTED.get(STARTED.size() - 1);
                away = null;
                if (below != null) {
                    below.stop();
                }
                current = STARTED.get(STARTED.size() - 1).get();
                System.out.println("STARTED " + type.getName());
            } catch (Throwable e) {
                System.out.println("! could not start " + next + ": " + e);
            }
        }
        uncover(ending);
        focus();
        return current != null ? current : UnityPlayer.currentActivity;
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown() || view.getAlpha() == 0 || !onScreen(view)) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text.append(" [").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("_]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(view.isClickable() ? " [" : " ").append(((TextView) view).getText()).append(view.isClickable() ? "]" : "");
        } else if (view instanceof VideoView && shadowOf((VideoView) view).getCurrentVideoState() == ShadowVideoView.START) {
            text.append(" (video ").append(Uri.parse(String.valueOf(shadowOf((VideoView) view).getVideoURIString())).getLastPathSegment()).append(')');
        } else if (view.isClickable() && view.getContentDescription() != null) {
            text.append(" [").append(view.getContentDescription()).append(']');
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            String page = page(((WebView) view).getUrl()).replaceAll("(?s).*<body>|</body>.*|<script>.*?</script>", "");
            text.append(" {").append(page.replaceAll("<(?:a|button) [^>]*>([^<]*)</(?:a|button)>", "[$1]").replaceAll("<[^>]+>", " ")
                    .replaceAll("\\s+", " ").trim()).append('}');
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The page at the URL, as a browser engine fetches it ("" for one it can't). */
    public static String page(String url) {
        return PAGES.computeIfAbsent(url, u -> {
            try {
                return u.startsWith("http") ? new String(new URL(u).openStream().readAllBytes(), StandardCharsets.UTF_8) : "";
            } catch (Exception e) {
                return "(" + e + ")";
            }
        });
    }

    /**
     * Follows the link of the text in the page of the top web view, as the browser engine does
     * when the player taps it: the page's client may take it, else the web view loads it.
     */
    public static void link(String text) throws Exception {
        WebView web = topWebView();
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(
                web == null ? "" : page(web.getUrl()));
        if (!link.find()) {
            throw new IllegalArgumentException("no page on screen links " + text);
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, link.group(1))) {
            web.loadUrl(link.group(1));
        }
    }

    /** The web view of the topmost window that shows one, or null. */
    private static WebView topWebView() throws Exception {
        List<View> windows = windows();
        WebView web = null;
        for (int i = windows.size() - 1; i >= 0 && web == null; i--) {
            web = webView(windows.get(i));
        }
        return web;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The shown view, top window first, whose text, hint, description or id name is the key. */
    public static View find(String key) throws Exception {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), key);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing on screen shows " + key);
    }

    private static View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (matches(view, key) && onScreen(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matches(View view, String key) {
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            if (key.contentEquals(t.getText()) || (t.getHint() != null && key.contentEquals(t.getHint()))) {
                return true;
            }
        }
        if (view.getContentDescription() != null && key.contentEquals(view.getContentDescription())) {
            return true;
        }
        try {
            return view.getId() != View.NO_ID && key.equals(view.getResources().getResourceEntryName(view.getId()));
        } catch (Exception e) {
            return false;
        }
    }

    /** Clicks the view showing the key, or the clickable view holding it, or the list item it is. */
    public static void click(String key) throws Exception {
        View view = reach(key);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The focused view of the topmost window that has one, where the keyboard types. */
    private static View focused() throws Exception {
        List<View> windows = windows();
        View focused = null;
        for (int i = windows.size() - 1; i >= 0 && focused == null; i--) {
            focused = windows.get(i).findFocus();
        }
        return focused;
    }

    /** Types the text into the field: over its whole text, or at its cursor, replacing the selection, as keys do. */
    private static void type(View view, String text, boolean atCursor) {
        TextView field = (TextView) view;
        field.requestFocus();
        if (field.getEditableText() != null) {
            android.text.Editable typed = field.getEditableText();
            int from = 0, to = typed.length();
            if (atCursor && field.getSelectionStart() >= 0) {
                from = Math.min(field.getSelectionStart(), field.getSelectionEnd());
                to = Math.max(field.getSelectionStart(), field.getSelectionEnd());
            } else if (atCursor) {
                from = to;
            }
            typed.replace(from, to, text);
        } else {
            field.setText(text);
        }
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    private static void back() throws Exception {
        if (away != null) {
            comeBack(Activity.RESULT_CANCELED, null);
            return;
        }
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void screenshot(String file) throws Exception {
        List<View> windows = windows();
        View bottom = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bottom.getWidth(), 1), Math.max(bottom.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("= " + file);
    }

    /** The word, or for $sms and $mail the last word of the last SMS or mail sent, as the player reads it. */
    private static String read(String word) {
        List<String> sent = word.equals("$sms") ? platform.login.texts() : word.equals("$mail") ? platform.login.mails() : null;
        if (sent == null || sent.isEmpty()) {
            return word;
        }
        String last = sent.get(sent.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** The last script the app ran in each web view's page. */
    private final Map<WebView, String> scripts = new HashMap<>();

    /**
     * Whether the view lies inside its window and its parents, where a parent that scrolls (a list,
     * pager or scroll view) brings into sight what lies beyond it that way; a row's swipe menu, not
     * open, lies beside the row.
     */
    private static boolean onScreen(View view) {
        Rect shown = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View child = view; !shown.isEmpty() && child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            shown.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            if (parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                shown.set(0, shown.top, parent.getWidth(), shown.bottom);
            }
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1)) {
                shown.set(shown.left, 0, shown.right, parent.getHeight());
            }
            if (!shown.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
        }
        return true;
    }

    /** Clicks the view showing the key; with none, the button of the top web page showing it, else a list's row. */
    private static void press(String key) throws Exception {
        touch();
        try {
            find(key);
        } catch (IllegalArgumentException e) {
            if (webButton(key)) {
                return;
            }
        }
        click(key);
    }

    /**
     * The view showing the key; while none does, the player's finger scrolls the lists on screen
     * on (the top window's first), settling after each drag, so the lists' scroll listeners load
     * their next pages, until the view shows or no list scrolls further.
     */
    private static View reach(String key) throws Exception {
        Set<View> ended = Collections.newSetFromMap(new IdentityHashMap<>());
        while (true) {
            try {
                return find(key);
            } catch (IllegalArgumentException e) {
                List<View> windows = windows();
                View list = null;
                for (int i = windows.size() - 1; i >= 0 && list == null; i--) {
                    list = scrollable(windows.get(i), ended);
                }
                if (list == null) {
                    throw e;
                }
                StringBuilder before = new StringBuilder(), after = new StringBuilder();
                collect(list, before);
                drag(list);
                settle();
                collect(list, after);
                if (after.toString().equals(before.toString())) {
                    ended.add(list);
                }
            }
        }
    }

    /** The first list, pager page or scroll view in sight, in the tree of the view, that can scroll further down. */
    private static View scrollable(View view, Set<View> ended) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup && view.canScrollVertically(1) && !ended.contains(view) && onScreen(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) view).getChildAt(i), ended);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The finger drags the list up by half its height and holds still before lifting, so the list
     * scrolls (dragging, then idle) without a fling.
     */
    private static void drag(View list) {
        float x = list.getWidth() / 2f, from = list.getHeight() * 3 / 4f, to = list.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = from + (to - from) * Math.min(i, 10) / 10;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10 + (i > 10 ? 500 : 0), action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Presses the button of the text in the page of the top web view: its onclick's call to an
     * object the app added to the page (NAME.method('arg', ...)) runs, as the browser engine runs it.
     */
    private static boolean webButton(String text) throws Exception {
        WebView web = topWebView();
        Matcher button = Pattern.compile("<button [^>]*onclick=\"(?:window\\.)?(\\w+)\\.(\\w+)\\(([^)]*)\\)[^\"]*\"[^>]*>"
                + Pattern.quote(text) + "</button>").matcher(web == null ? "" : page(web.getUrl()));
        if (!button.find()) {
            return false;
        }
        Object bridge = shadowOf(web).getJavascriptInterface(button.group(1));
        if (bridge == null) {
            throw new IllegalStateException("the page has no " + button.group(1));
        }
        List<String> args = new ArrayList<>();
        for (String arg : button.group(3).split(",")) {
            if (!arg.isBlank()) {
                args.add(arg.trim().replaceAll("^['\"]|['\"]$", ""));
            }
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(button.group(2)) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.invoke(bridge, convert(method.getParameterTypes(), args));
                return true;
            }
        }
        throw new NoSuchMethodException("the page's " + button.group(1) + " has no " + button.group(2));
    }

    /** Prints each script the app ran in a page on screen since the last line ("PAGE <- script"). */
    private void scripts(List<View> windows) {
        for (View window : windows) {
            WebView web = webView(window);
            String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
            if (script != null && !script.equals(scripts.put(web, script))) {
                System.out.println("PAGE <- " + script);
            }
        }
    }

    /**
     * Swipes the row of the list showing the text to the left: the finger's touches go to the list,
     * whose row opens its menu.
     */
    private static void swipe(String text) throws Exception {
        touch();
        View row = find(text);
        while (!(row.getParent() instanceof AdapterView || row.getParent().getClass().getName().endsWith("RecyclerView"))) {
            row = (View) row.getParent();
        }
        float y = row.getTop() + row.getHeight() / 2f, from = row.getRight() - 10, to = row.getLeft() + 10;
        long down = SystemClock.uptimeMillis();
        View list = (View) row.getParent();
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from - 60},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) move[0], move[1], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The player picks the file in the gallery the app opened (GET_CONTENT), the page on top: the
     * activity that asked gets RESULT_OK and the file's URI; when it then ends with a result, the
     * activity under it, which started it for one, gets that result, as the system hands it back.
     */
    private static void pick(String file) throws Exception {
        boolean open = away != null && asking != null && Intent.ACTION_GET_CONTENT.equals(away.getAction());
        if (!open || !new File(file).isFile()) {
            throw new IllegalStateException(!open ? "no gallery is open" : "no file " + file);
        }
        ActivityController<?> asker = asking;
        comeBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
        settle();
        if (asker.get().isFinishing()) {
            Activity caller = STARTED.size() > 1 ? STARTED.get(STARTED.size() - 2).get() : GAME.get();
            shadowOf(caller).receiveResult(asker.getIntent(), shadowOf(asker.get()).getResultCode(), shadowOf(asker.get()).getResultIntent());
        }
    }

    /** The services running, by class name, until they stop. */
    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    /** The notifications printed, each once. */
    private static final Set<Notification> NOTIFIED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int startId;

    /**
     * Fires the alarms whose time has come on the device clock, as AlarmManager does: their
     * PendingIntent is sent (printed with the component it reaches); a repeating one is set again
     * at its next time still to come.
     */
    private static void alarms() {
        AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime > now) {
                continue;
            }
            System.out.println("ALARM " + opens(alarm.operation));
            shadowOf(manager).fireAlarm(alarm);
            if (alarm.interval > 0) {
                long next = alarm.triggerAtTime + alarm.interval * ((now - alarm.triggerAtTime) / alarm.interval + 1);
                manager.setRepeating(alarm.type, next, alarm.interval, alarm.operation);
            }
        }
    }

    /**
     * The device's part between lines: the services the app started run, as the system runs
     * them, until none is left to start; then each notification newly posted is printed once.
     */
    private static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is in the foreground while one of its activities is on screen, else in the background.
        boolean onScreen = away == null && (GAME != null && !GAME.get().isFinishing() || STARTED.stream().anyMatch(a -> !a.get().isFinishing()));
        for (ActivityManager.RunningAppProcessInfo process : app.getSystemService(ActivityManager.class).getRunningAppProcesses()) {
            process.importance = onScreen ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; settle()) {
            try {
                String name = next.getComponent() != null ? next.getComponent().getClassName()
                        : app.getPackageManager().resolveService(next, 0).serviceInfo.name;
                ServiceController<?> service = SERVICES.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    SERVICES.put(name, service);
                }
                System.out.println("SERVICE " + name + (next.getAction() != null ? " " + next.getAction() : ""));
                service.withIntent(next).startCommand(0, ++startId);
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                    SERVICES.remove(name);
                }
            } catch (Throwable e) {
                System.out.println("! could not run service " + next + ": " + e);
            }
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (NOTIFIED.add(shown)) {
                System.out.println("NOTIFICATION \"" + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" -> " + opens(shown.contentIntent));
            }
        }
    }

    /** The component a PendingIntent reaches (an activity, receiver or service), resolved as the system does. */
    private static String opens(PendingIntent pending) {
        if (pending == null) {
            return "(nothing)";
        }
        ShadowPendingIntent shadow = shadowOf(pending);
        Intent intent = shadow.getSavedIntent();
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = shadow.isActivityIntent() ? packages.queryIntentActivities(intent, 0)
                : shadow.isBroadcastIntent() ? packages.queryBroadcastReceivers(intent, 0) : packages.queryIntentServices(intent, 0);
        return found.isEmpty() ? intent.getAction()
                : found.get(0).activityInfo != null ? found.get(0).activityInfo.name : found.get(0).serviceInfo.name;
    }

    /**
     * A Firebase message reaches the device: the manifest's MESSAGING_EVENT service is started
     * with the notification's title and body and the data as extras, as Firebase does.
     */
    private static void push(List<String> words) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.notification.title", words.get(0)).putExtra("gcm.notification.body", words.get(1));
        for (String pair : words.subList(2, words.size())) {
            message.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        ResolveInfo service = app.getPackageManager().resolveService(message, 0);
        app.startService(message.setComponent(new ComponentName(app, service.serviceInfo.name)));
    }

    /** The device has booted: BOOT_COMPLETED goes to each receiver of the manifest that takes it. */
    private static void boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /** How long the device's media player and video views play each file, in ms of the game's time. */
    public static final int MEDIA_MS = 2000;
    /** The started activity (or the game) that is resumed, on top. */
    private static ActivityController<?> resumed;
    /** The page outside the app (a browser, the settings, the gallery) over it, until the player comes back. */
    private static Intent away;
    /** The activity that page covered, which opened it. */
    private static ActivityController<?> asking;
    /** The activity whose window has focus. */
    private static ActivityController<?> inFocus;
    /** How long each playing video view has played. */
    private static final Map<VideoView, Long> PLAYED = new WeakHashMap<>();
    /** The permissions the player refuses (@refuse). */
    private String[] refused = {};
    /** The last permission request of each activity that the player answered. */
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();
    private final Map<String, Integer> refusals = new HashMap<>();

    /** The activity on top: the last one started, else the game. */
    private static ActivityController<?> top() {
        return STARTED.isEmpty() ? GAME : STARTED.get(STARTED.size() - 1);
    }

    /** Pauses the resumed activity on top, which a new one is about to cover; it is stopped once that one shows. */
    private static ActivityController<?> cover() {
        ActivityController<?> below = resumed != null && resumed == top() ? resumed.pause() : null;
        resumed = null;
        return below;
    }

    /** Restarts and resumes the activity a finished one uncovered, then stops and destroys that one. */
    private static void uncover(ActivityController<?> ending) {
        ActivityController<?> top = top();
        if (resumed == null && away == null && top != null && !top.get().isFinishing() && !top.get().isDestroyed()) {
            resumed = top.restart().resume();
        }
        if (ending != null) {
            ending.stop().destroy();
        }
    }

    /**
     * Gives window focus to the resumed activity on top, as the window manager does, taking it from
     * the one that had it (now covered, or ended).
     */
    private static void focus() {
        ActivityController<?> top = resumed != null && !resumed.get().isFinishing() ? resumed : null;
        if (top != inFocus) {
            if (inFocus != null && !inFocus.get().isDestroyed()) {
                inFocus.windowFocusChanged(false);
            }
            inFocus = top;
            if (top != null) {
                top.windowFocusChanged(true);
            }
        }
    }

    /**
     * The player comes back from the page outside the app: the activity it covered gets the page's
     * result (when it opened the page for one), then restarts and resumes.
     */
    private static void comeBack(int code, Intent data) throws Exception {
        Intent page = away;
        away = null;
        if (asking != null && requestCode(page) >= 0) {
            shadowOf(asking.get()).receiveResult(page, code, data);
        }
        asking = null;
        uncover(null);
    }

    /** The request code the app started the intent with (-1: none, no result wanted), as the system keeps it. */
    private static int requestCode(Intent intent) throws Exception {
        Method find = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
        find.setAccessible(true);
        Object started = find.invoke(Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), intent);
        Field code = started.getClass().getDeclaredField("requestCode");
        code.setAccessible(true);
        return code.getInt(started);
    }

    /**
     * Makes the device a player's Google Play phone: Play services installed; memory and disk as
     * this machine has them; the battery at 80 %, discharging; Wi-Fi at -55 dBm; a media player
     * that plays each file that exists (or URL) for MEDIA_MS.
     */
    private static void phone(Application app) throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = kb("/proc/meminfo", "MemTotal") << 10;
        memory.availMem = kb("/proc/meminfo", "MemAvailable") << 10;
        memory.threshold = memory.totalMem / 16;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()), blocks(storage.getUsableSpace()));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            app.sendStickyBroadcast(battery); // (Robolectric prints each broadcast's receivers on stderr)
        } finally {
            System.setErr(err);
        }
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-55);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(media -> {
            try {
                String name = (String) source.get(media);
                return name.contains("://") || new File(name).isFile() ? new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0) : null;
            } catch (IllegalAccessException e) {
                return null;
            }
        });
    }

    /** The figure in kB of a line "Key: N kB" of a /proc file of this machine (0 when absent). */
    private static long kb(String file, String key) {
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                if (line.startsWith(key + ":")) {
                    return Long.parseLong(line.replaceAll("\\D", ""));
                }
            }
        } catch (Exception e) {
            // not a Linux machine: 0
        }
        return 0;
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** The video views on screen play as time passes; each completes after MEDIA_MS. */
    private static void play(long ms) {
        try {
            for (View window : windows()) {
                play(window, ms);
            }
        } catch (Exception e) {
            System.out.println("! " + e);
        }
    }

    private static void play(View view, long ms) {
        if (view instanceof VideoView) {
            VideoView video = (VideoView) view;
            ShadowVideoView player = shadowOf(video);
            if (player.getCurrentVideoState() != ShadowVideoView.START) {
                if (player.getCurrentVideoState() != ShadowVideoView.PAUSE) {
                    PLAYED.remove(video);
                }
            } else if (PLAYED.merge(video, ms, Long::sum) >= MEDIA_MS) {
                PLAYED.remove(video);
                video.stopPlayback();
                if (player.getOnCompletionListener() != null) {
                    player.getOnCompletionListener().onCompletion(null);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            play(((ViewGroup) view).getChildAt(i), ms);
        }
    }

    /**
     * Answers each new permission request of the app as the player does in the system's dialog:
     * the refused permissions are refused (from the second time on with "don't ask again"), the
     * others granted.
     */
    private void answerPermissions() {
        List<ActivityController<?>> live = new ArrayList<>(STARTED);
        live.add(0, GAME);
        for (ActivityController<?> controller : live) {
            Activity activity = controller == null ? null : controller.get();
            ShadowActivity.PermissionsRequest asked = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
            if (asked == null || answered.get(activity) == asked || activity.isDestroyed()) {
                continue;
            }
            answered.put(activity, asked);
            Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = asked.requestedPermissions[i];
                results[i] = activity.checkSelfPermission(permission);
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, refusals.merge(permission, 1, Integer::sum) < 2);
                }
                System.out.println("PERMISSION <- " + permission + (results[i] == PackageManager.PERMISSION_GRANTED ? " allowed" : " refused"));
            }
            // As the system's dialog does, the answer ends the request, so the app may ask again.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                    ReflectionHelpers.ClassParameter.from(Intent.class, answer));
            settle();
        }
    }

    /** The device's ActivityManager: a process's memory as this machine counts this one's. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = (int) kb("/proc/self/smaps_rollup", "Pss");
                infos[i].otherPrivateDirty = (int) kb("/proc/self/smaps_rollup", "Private_Dirty");
            }
            return infos;
        }
    }
}
