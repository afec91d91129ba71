/*
 * Bridges a Unity game and native Android: it sets up crash reporting, device info, a platform SDK
 * manager and speech support, and exposes public methods that the game calls to reach them. Calls
 * from the game that touch views are posted to a main-looper Handler, so widgets change only on
 * the UI thread. An invisible EditText stands in for Unity text fields: its text, selection,
 * submit and keyboard-hide events are relayed back to the game object named by currentInput. An
 * optional splash sequence plays three raw videos over a hidden Unity player, then reveals the
 * player and reports "logo_complete" to the platform. Lifecycle callbacks are forwarded to the
 * platform manager, and some are also sent to the game.
 */
package api.pwrd.core.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import api.pwrd.core.phone.PhoneObject;
import api.pwrd.core.restart.ProcessPhoenix;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.update.AppUpdateManager;
import api.pwrd.core.util.StringUtil;
import api.pwrd.sdk.base.PlatformManager;
import api.pwrd.sdk.base.SDKConst;
import api.pwrd.sdk.speech.AndroidSpeechManager;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.tortatix.ff.bugly.BuglyWrapper;
import com.tortatix.ff.bugly.EmptyBugly;
import com.tortatix.ff.bugly.IBuglyWrapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.banner_2;

/**
 * Android与Unity交互都在 MainActivity 这个类
 */
public class MainActivity extends AndroidPlugin {
    /**
     * Log tag shared by every log call in the class, including the static helpers.
     */
    private static String TAG = "com.freejoy.ff";
    /**
     * 当前的活动类
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Set in onCreate only when the activity is a UnityPlayerActivity; otherwise it stays null.
     */
    public static UnityPlayerActivity unityActivity;
    /**
     * Request code that onActivityResult compares against to route a file-chooser result into
     * uploadMessages.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending web file-chooser callback. It is static, so it outlives the activity instance until
     * onActivityResult delivers a result and clears it.
     */
    protected static ValueCallback<Uri> uploadMessages;
    // UI Handler messages 1-7
    private static final int MSG_REMOVE_VIDEO = 1;
    private static final int MSG_SHOW_SOFTINPUT = 2;
    private static final int MSG_SET_SELECTION = 3;
    private static final int MSG_HIDE_SOFTINPUT = 4;
    private static final int MSG_PLAY_VIDEO = 5;
    private static final int MSG_SET_UNITY_VISIBLE = 6;
    private static final int MSG_SHOW_EXITVIEW = 7;

    /**
     * Package prefix matched against the default input method id, so that on an emulator the user
     * is asked to pick another keyboard.
     */
    private static final String LATIN_IME = "com.android.inputmethod.latin";
    /**
     * Raw resource names played in array order; videoPlayCount indexes this array, and reaching
     * its length ends the splash sequence.
     */
    private static final String[] videos = {
            "selogo",
            "wmlogo",
            "fjlogo",
    };

    /**
     * Handler on the main looper; every MSG_* constant above is handled by it.
     */
    private Handler uihandler;
    private InputMethodManager inputManager;
    private VideoView videoView;
    private IBuglyWrapper buglyWrapper;
    // 是否播放启动视频
    private boolean playSplashVideo;
    /**
     * Invisible proxy field that receives real keyboard input for whichever Unity field is active.
     */
    private EditText hiddenEdit;
    /**
     * True only while MSG_SHOW_SOFTINPUT loads text into hiddenEdit, so that loading is not echoed
     * back to Unity as a user edit.
     */
    private boolean preventSelChange;
    /**
     * Index into videos of the clip that should play next; it is advanced by the video completion
     * listener.
     */
    private int videoPlayCount;
    /**
     * Remembers that the last layout pass saw the keyboard up, so OnKeyboardHide fires once per
     * open/close cycle and not on every layout pass.
     */
    private boolean keyboardOpened;

    /**
     * InputType flags chosen by setKeyboardType and applied to hiddenEdit when the keyboard is
     * shown.
     */
    private int inputType;
    /**
     * Name of the Unity game object that owns the active text field, or null when no field is
     * active; null turns off text and hide forwarding.
     */
    private String currentInput;

    private PhoneObject mPhoneObject = null;
    private PlatformManager mPlatform = null;
    private AppUpdateManager appUpdateManager = null;
    private AndroidSpeechManager mSpeechManager = null;
    private ActivityManager AndroidActivityManager = null;
    private static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    /**
     * Looks up the ActivityManager system service on first use and returns the cached instance on
     * later calls.
     */
    private ActivityManager GetActivityManager() {
        if (AndroidActivityManager == null) {
            AndroidActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        return AndroidActivityManager;
    }

    /**
     * Builds the hidden input layer and wires its listeners; it must run before initHandler's
     * soft-input messages and before hideInputMethod, because both use hiddenEdit and
     * inputManager.
     */
    private void InitSoftInput() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // add hidden edit inside layout
        final RelativeLayout layout = new RelativeLayout(this);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The field is 1000 by 1 pixels, with text size 1 and alpha 0. It can take focus and
        // receive IME input while staying invisible over the Unity view.
        hiddenEdit = new EditText(this);
        hiddenEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        hiddenEdit.setTextSize(1);
        hiddenEdit.setAlpha(0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1000, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(hiddenEdit, lp);

        // Listen keyboard show/hide
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Infers the keyboard state from how much of the root view the visible
                        // frame leaves uncovered, because the platform gives no direct keyboard
                        // show/hide callback.
                        Rect r = new Rect();
                        layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = layout.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        // For example, with a root height of 1920 and a visible bottom of 1100,
                        // the difference is 820. That exceeds 15% (288), so the keyboard counts as
                        // open. A difference of 0 means it has closed.
                        if (heightDifference > screenHeight * 0.15) {
                            keyboardOpened = true;
                        } else if (keyboardOpened) {
                            // Unity is only told about the hide when a field is still active.
                            // After hideInputMethod has cleared currentInput, a later close sends
                            // nothing.
                            if (currentInput != null) {
                                hideNavigationBar();
                                UnityMessenger.SendMessageToGameObject(
                                        currentInput,
                                        "OnKeyboardHide", "");
                            }
                            keyboardOpened = false;
                        }
                    }
                });

        // Listen content change
        hiddenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips echoing when no Unity field is active or when the change came from loading
                // text programmatically in MSG_SHOW_SOFTINPUT.
                if (currentInput == null || preventSelChange)
                    return;

                // Sends the full text first and then the caret range as "start end", so the game
                // can apply the new text before the selection.
                int selStart = hiddenEdit.getSelectionStart();
                int selEnd = hiddenEdit.getSelectionEnd();
                UnityMessenger.SendMessageToGameObject(
                        currentInput,
                        "UpdateText", charSequence.toString());
                UnityMessenger.SendMessageToGameObject(
                        currentInput,
                        "UpdateSelectionFromAndroid", selStart+" "+selEnd);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hiddenEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The IME Done action and a hardware Enter key-down both submit the current text;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event !=null && (event.getAction()== KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER))) {
                    UnityMessenger.SendMessageToGameObject(
                            currentInput,
                            "SubmitSoftInputMethod", textView.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads the SDK_TYPE integer from the application manifest metadata. Any failure, including
     * missing metadata, is logged and yields 0.
     */
    private int ReadSdkType() {
        int sdkType = 0;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS).applicationInfo;
            sdkType = appInfo.metaData.getInt("SDK_TYPE");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
        }
        Log.i(TAG, " SdkType : " + sdkType);
        return sdkType;
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName() {
        // Uses the static currentActivity, so it works only after onCreate has set that field; it
        // returns null if the package lookup fails.
        String applicationName = null;
        try {
            PackageManager packageManager = currentActivity
                    .getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    currentActivity.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return applicationName;
    }

    /**
     * 初始化 Bugly
     * @param sdkType SDK 类型，为 9 时禁用 Bugly
     */
    private void initBugly(int sdkType) {
        // Both branches assign an IBuglyWrapper, so onCreate can call initCrashReport without
        // checking which one was chosen.
        if (sdkType == 9) {
            Log.i(TAG, "禁用了bugly");
            buglyWrapper = new EmptyBugly();
        } else {
            Log.i(TAG, "启用了bugly");
            buglyWrapper = new BuglyWrapper();
        }
    }

    /**
     * Must run before initVideo and hideInputMethod in onCreate, because both post messages to
     * uihandler.
     */
    private void initHandler() {
        // UI messages handler
        uihandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each case runs on the main thread, so public methods called from the game thread
                // reach views only through these messages.
                switch (msg.what) {
                    case MSG_REMOVE_VIDEO:
                        // When the video view has already been detached or cleared, nothing
                        // happens, so duplicate remove requests do nothing.
                        if (videoView != null && videoView.getParent() != null) {
                            Log.i(TAG, "execute remove spalsh video!");
                            if (isUnity()) {
                                ((ViewGroup) videoView.getParent()).removeView(videoView);
                            }
                            // The reference is cleared even when the activity is not a Unity
                            // activity, which stops any further play requests.
                            videoView = null;
                        }
                        break;

                    case MSG_PLAY_VIDEO:
                        if (isUnity()) {
                            mUnityPlayer.setVisibility(View.VISIBLE);
                        }
                        // The index is range-checked against videos, so a stale play message after
                        // the last clip plays nothing.
                        if (videoPlayCount >= 0 && videoPlayCount < videos.length) {
                            String videoUrl = "android.resource://"
                                    + getPackageName() + "/raw/"
                                    + videos[videoPlayCount];
                            if (videoView != null) {
                                videoView.setVideoURI(Uri.parse(videoUrl));
                                videoView.start();
                            }
                        }
                        break;

                    case MSG_SHOW_SOFTINPUT:
                        // The flag is set before setText and cleared after setSelection, so the
                        // TextWatcher ignores the text and caret changes made here.
                        preventSelChange = true;
                        hiddenEdit.setInputType(inputType);
                        hiddenEdit.setText((String) msg.obj);
                        hiddenEdit.setSelection(msg.arg1, msg.arg2);
                        hiddenEdit.requestFocus();
                        inputManager.showSoftInput(hiddenEdit, InputMethodManager.SHOW_FORCED);

                        // On an emulator whose default keyboard id starts with LATIN_IME, the
                        // input-method picker is opened and a toast asks the user to switch to a
                        // keyboard that supports Chinese.
                        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                        if (isSimulator() && id != null && id.startsWith(LATIN_IME)){
                            inputManager.showInputMethodPicker();
                            Toast.makeText(MainActivity.this, "当前输入法不支持中文，请切换输入法", Toast.LENGTH_LONG).show();
                        }
                        preventSelChange = false;
                        break;

                    case MSG_HIDE_SOFTINPUT:
                        // Besides hiding the keyboard, this restores immersive mode and gives
                        // focus back to the Unity player so it receives key input again.
                        inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
                        hideNavigationBar();
                        if (isUnity()) {
                            mUnityPlayer.requestFocus();
                        }
                        break;

                    // The indices arrive already clamped to the text length by updateSelection.
                    case MSG_SET_SELECTION:
                        hiddenEdit.setSelection(msg.arg1, msg.arg2);
                        break;

                    // arg1 carries a View visibility constant set by setUnityPlayerVisible.
                    case MSG_SET_UNITY_VISIBLE:
                        if (isUnity()) {
                            mUnityPlayer.setVisibility(msg.arg1);
                        }
                        break;

                    case MSG_SHOW_EXITVIEW:
                        if (mPlatform != null) {
                            mPlatform.showExitView();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Passes the shared sdkType read in onCreate along with the static currentActivity, which is
     * already set by then.
     */
    private void initSpeechManager(int sdkType) {
        mSpeechManager = new AndroidSpeechManager(currentActivity, sdkType);
    }

    // region 启动视频播放
    private void initVideo() {
        // The splash sequence is used only by the Unity activity; other activities leave videoView
        // null, so playNextVideo and removeVideoView do nothing.
        if (!isUnity()) {
            return;
        }
        // The count is reset here and advanced only in the completion listener.
        videoPlayCount = 0;    // 记录当前计算播第几个视频
        // A one-shot Timer is used only for the pause after the first clip. The task cancels the
        // timer after running, and the non-play and error paths cancel it too.
        final Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                playNextVideo();
                timer.cancel();
            }
        };

        Log.i(TAG, "isSimulator=" + isSimulator());
        Log.i(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // Videos play only on devices that PhoneObject does not report as emulators and that run
        // API level 19 or higher. mPhoneObject must therefore exist before this line.
        playSplashVideo = !isSimulator() && Build.VERSION.SDK_INT >= 19;
        if (playSplashVideo) {
            ViewGroup.LayoutParams ldp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The splash layout is looked up by name at runtime, and the video view inside it is
            // found by its "videoview" tag rather than by an id.
            int layoutId = getResources().getIdentifier("splashvideo", "layout", getPackageName());
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(layoutId, null);

            addContentView(v, ldp);
            videoView = (VideoView) v.findViewWithTag("videoview");
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Trace: when clip 0 ends, the count becomes 1 and the next clip waits 1.5 s;
                    // when clip 1 ends, the count becomes 2 and the next clip plays at once; when
                    // clip 2 ends, the count becomes 3, which equals videos.length, so the view is
                    // removed.
                    videoPlayCount++;
                    Log.i(TAG, "video view completion! videoPlayCount=" + videoPlayCount);
                    if (videoPlayCount < videos.length) {
                        if (videoPlayCount == 1) {
                            // 第一个视频结束后延时播放下一个
                            timer.schedule(timerTask, 1500);
                        } else {
                            playNextVideo();
                        }
                    } else {
                        // mPlatform is read here when playback ends, long after onCreate has
                        // assigned it.
                        removeVideoView();
                        //通知平台Logo播放完毕
                        mPlatform.sendCustomMessage("logo_complete", "");
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Log.i(TAG, "video view error! videoPlayCount=" + videoPlayCount);
                    // On any playback error the rest of the sequence is abandoned and the Unity
                    // player is revealed; returning true marks the error as handled.
                    timer.cancel();
                    removeVideoView();
                    return true;
                }
            });
            if (isUnity()) {
                // hide unity player before play first video
                ((ViewGroup) mUnityPlayer.getParent()).removeView(mUnityPlayer);
                // Re-adding the player after the splash layout places it above the video in the
                // content frame, and it stays invisible until removeVideoView shows it.
                addContentView(mUnityPlayer, ldp);
                mUnityPlayer.requestFocus();
                mUnityPlayer.setVisibility(View.INVISIBLE);
                setUnityPlayerVisible(false);
            }
        } else {
            // No splash will play, so the unused timer thread is cancelled at once.
            timer.cancel();
        }
    }

    /**
     * Checks the static currentActivity rather than this instance, so it returns false before
     * onCreate has set that field.
     */
    public static boolean isUnity() {
        return currentActivity instanceof UnityPlayerActivity;
    }

    /**
     * Posts to the UI thread, because this is reached from the game thread and from the timer
     * thread.
     */
    private void playNextVideo() {
        if (videoView != null) {
            uihandler.obtainMessage(MSG_PLAY_VIDEO).sendToTarget();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes all the bytes as
     * UTF-8.
     */
    private static String readFully(InputStream inputStream) throws java.io.IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toString("UTF-8");
    }

    private void removeVideoView() {
        Log.i(TAG, "removeVideoView videoView:" + videoView);
        // Posts the visibility change before the remove message; the handler keeps posting order,
        // so the player is shown before the video view is detached.
        if (isUnity()) {
            if (videoView != null) {
                setUnityPlayerVisible(true);
                uihandler.obtainMessage(MSG_REMOVE_VIDEO).sendToTarget();
            }
        }
    }

    /**
     * Starts a "su" shell and writes each command followed by a newline, then "exit", waits for
     * the shell to finish, and returns its standard output.
     */
    private static String runForResult(String... command) {
        DataOutputStream dos = null;
        InputStream is = null;
        try {
            Process process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            is = process.getInputStream();
            for (String aCommand : command) {
                dos.writeBytes(aCommand + "\n");
                dos.flush();
            }
            dos.writeBytes("exit\n");
            dos.flush();
            process.waitFor();

            // Output is read only after waitFor returns. Any exception leads to the final return
            // of an empty string; the streams are closed in both cases.
            return readFully(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) dos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 将游戏传入的键盘类型转换为 InputType
     */
    private void setKeyboardType(int keyboardType) {
        // Mapping of game codes: 1 gives text; 2 and 4 give number; 3 gives numeric password; 5
        // and 6 give phone; 7 gives web email. Any other value falls back to plain text.
        switch (keyboardType) {
            case 1:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
            case 4:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 5:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 6:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 7:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Posts the change, so it can be called from any thread; the handler applies it only on the
     * Unity activity.
     */
    private void setUnityPlayerVisible(boolean visible) {
        Message message = uihandler.obtainMessage(MSG_SET_UNITY_VISIBLE);
        message.arg1 = visible ? View.VISIBLE : View.INVISIBLE;
        message.sendToTarget();
    }

    /**
     * Stores the callback that onActivityResult completes once a file-chooser activity returns
     * with FILECHOOSER_RESULTCODE.
     */
    public static void setUploadMessage(ValueCallback<Uri> valueCallback) {
        uploadMessages = valueCallback;
    }

    // endregion
    //--------------------------------- interface with Unity ---------------------------------
    // region Splash Video
    public void checkSplashVideo()
    {
        // Called by the game. playSplashVideo is fixed in initVideo during onCreate, so this
        // starts the first clip only where the splash layout was created.
        Log.i(TAG, "checkSplashVideo  playSplashVideo=" + playSplashVideo);
        if (playSplashVideo) {
            playNextVideo();
        }
    }

    /**
     * Empty: the splash sequence ends only through completion, error or removeVideoView.
     */
    public void hideSplashVideo()
    {
    }
    // endregion

    // region Soft Input
    // 开始显示输入法
    public void showInputMethod(String go, String text, int keyboardType,
                                int caratFrom, int caratTo, float top) {
        // top is a fraction of the Unity player height. caratFrom and caratTo are applied as the
        // selection of hiddenEdit once the text has been set.
        Log.e(TAG, "showInputMethod");

        // Update top margin (input field position)
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hiddenEdit.getLayoutParams();
        int screenHeight = mUnityPlayer.getHeight();
        // For example, a height of 1080 with top 1.0 gives 1080, which is clamped to 1077 so the
        // hidden field stays on screen.
        int topMarginInPixels = (int) (screenHeight * top);
        // Avoid cannot popup keyboard issue when top margin == screen height
        topMarginInPixels = Math.min(screenHeight-3, topMarginInPixels);
        lp.topMargin = topMarginInPixels;

        // The target object and keyboard type are set on the calling thread before the message is
        // posted, so the handler and listeners see them when it runs.
        currentInput = go;
        setKeyboardType(keyboardType);
        Message message = uihandler.obtainMessage(MSG_SHOW_SOFTINPUT, text);
        message.arg1 = caratFrom;
        message.arg2 = caratTo;
        message.sendToTarget();
    }

    // 更新输入法中的文本
    public void updateSelection(int selStart, int selEnd){
        // Does nothing until InitSoftInput has created the field.
        if (hiddenEdit != null){
            // Only the upper bound is clamped: with text length 5, a request of (3, 9) becomes (3,
            // 5).
            int maxLength = hiddenEdit.length();
            Message message = uihandler.obtainMessage(MSG_SET_SELECTION);
            message.arg1 = Math.min(maxLength, selStart);
            message.arg2 = Math.min(maxLength, selEnd);
            message.sendToTarget();
        }
    }

    // 隐藏输入法
    public void hideInputMethod(){
        Log.e(TAG, "hideInputMethod");
        // Hides right away on the calling thread, and the posted message hides again on the UI
        // thread, where it also restores the navigation bar and Unity focus.
        inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
        uihandler.obtainMessage(MSG_HIDE_SOFTINPUT, null).sendToTarget();
        // Clearing the target stops text updates and OnKeyboardHide from reaching the game after
        // this call.
        currentInput = null;
    }
    // endregion

    // region SDK Interface
    public boolean initIsSuccess() {
        // Reports false until PlatformManager exists, which is only after onCreate.
        return (mPlatform != null) ? mPlatform.initIsSuccess() : false;
    }

    public void InitSDK() {
        if (mPlatform != null) {
            mPlatform.InitSDK();
        }
    }

    public void Login() {
        if (mPlatform != null) {
            mPlatform.Login();
        }
    }

    public void Logout() {
        if (mPlatform != null) {
            mPlatform.Logout();
        }
    }

    /**
     * Defaults the quantity to 1 and delegates to the overload below.
     */
    public void PayOrder(int api_type, String order_id, String product_id, String product_name,
                         int product_price, String role_id, String server, String product_unit, String order_info) {
        PayOrder(api_type, order_id, product_id, product_name, product_price, 1,
                role_id, server, product_unit, order_info);
    }

    /**
     * Defaults sign and type to empty strings and delegates to the full overload, so every pay
     * request ends there.
     */
    public void PayOrder(int api_type, String order_id, String product_id, String product_name,
                         int product_price, int quantity, String role_id, String server, String product_unit, String order_info) {
        PayOrder(api_type, order_id, product_id, product_name, product_price,
                quantity, role_id, server, product_unit, order_info, "", "");
    }

    /**
     * Only this overload reaches the platform, and it does nothing while mPlatform is null.
     */
    public void PayOrder(int api_type, String order_id, String product_id, String product_name,
                         int product_price, int quantity, String role_id, String server, String product_unit, String order_info, String sign, String type) {
        Log.i(TAG, "PayOrder start");
        if (mPlatform != null) {
            Log.i(TAG, "PayOrder execute :" + api_type);
            mPlatform.PayOrder(api_type, order_id, product_id, product_name, product_price,
                    quantity, role_id, server, product_unit, order_info, sign, type);
        }
    }

    public void ShareImage(String title, String content, String shareType, String picPath) {
        Log.i(TAG, "ShareImage start");
        if (mPlatform != null) {
            Log.i(TAG, "ShareImage execute:" + title + "," + shareType);
            mPlatform.ShareImage(title, content, shareType, picPath);
        }
    }

    public void submitAchivement(String achievementName) {
        Log.i(TAG, "submitAchivement: " + achievementName);
        if (mPlatform != null) {
            mPlatform.submitAchivement(achievementName);
        }
    }

    public void submitCreateRoleInfo(String serverRoleInfo) {
        Log.e(TAG, "submitCreateRoleInfo: " + serverRoleInfo);
        if (mPlatform != null) {
            mPlatform.submitCreateRoleInfo(serverRoleInfo);
        }
    }

    public void submitFirstCharge(String purchaseInfo) {
        Log.i(TAG, "submitFirstCharge: " + purchaseInfo);
        if (mPlatform != null) {
            mPlatform.submitFirstCharge(purchaseInfo);
        }
    }

    public void submitResourceLoaded(String value) {
        Log.i(TAG, "submitResourceLoaded: " + value);
        if (mPlatform != null) {
            mPlatform.submitResourceLoaded(value);
        }
    }

    public void submitRoleLevelChange(String roleLoginInfo) {
        Log.i(TAG, "submitRoleLevelChange: " + roleLoginInfo);
        if (mPlatform != null) {
            mPlatform.submitRoleLevelChange(roleLoginInfo);
        }
    }


    public void submitRoleVipLevelChange(String value) {
        Log.i(TAG, "submitRoleVipLevelChange: " + value);
        if (mPlatform != null) {
            mPlatform.submitRoleVipLevelChange(value);
        }
    }

    public void submitloginInfo(String loginInfo) {
        Log.e(TAG, "submitloginInfo: " + loginInfo);
        if (mPlatform != null) {
            mPlatform.submitloginInfo(loginInfo);
        }
    }

    // endregion

    public void ChangeLanguage(String args) {
        if (mPlatform != null) {
            mPlatform.ChangeLanguage(args);
        }
    }

    /**
     * Each speech call is forwarded to AndroidSpeechManager and ignored until initSpeechManager
     * has run.
     */
    public void UploadVoiceFile(String args) {
        if (mSpeechManager != null) {
            mSpeechManager.UploadVoiceFile(args);
        }
    }

    public void DownloadVoiceFile(String filePath, String getFileUrl) {
        if (mSpeechManager != null) {
            mSpeechManager.DownloadVoiceFile(filePath, getFileUrl);
        }
    }

    public void StartListener(String args) {
        if (mSpeechManager != null) {
            mSpeechManager.StartListener(args);
        }
    }

    public void StopListener() {
        if (mSpeechManager != null) {
            mSpeechManager.StopListener();
        }
    }

    public void StartPlay(String args) {
        if (mSpeechManager != null) {
            mSpeechManager.StartPlay(args);
        }
    }

    public void StopPlay() {
        if (mSpeechManager != null) {
            mSpeechManager.StopPlay();
        }
    }

    public void InitArc(String args, String language) {
        if (mSpeechManager != null) {
            mSpeechManager.InitArc(args, language);
        }
    }

    /**
     * Always throws an unchecked RuntimeException on the caller's thread.
     */
    public void DEBUG_Throw_Exception() {
        throw new RuntimeException();
    }

    //region 获取 Plugin相关
    public int getTotalMemory() {
        // The PhoneObject getters below return fixed fallbacks (0, false, null or -1) while
        // mPhoneObject is unset.
        return (mPhoneObject != null) ? mPhoneObject.getTotalMemory() : 0;
    }

    public int getAvailMemory() {
        return (mPhoneObject != null) ? mPhoneObject.getAvailMemory() : 0;
    }

    /**
     * Reads system-wide available memory from ActivityManager.MemoryInfo, in bytes; any exception
     * is logged and 0 is returned.
     */
    public long getAvailMem() {
        try {
            ActivityManager activityManager = GetActivityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception ex) {
            Log.e(TAG, "getAvailMem err!\n" + ex.getMessage());
        }
        return 0;
    }

    public long getFreeDiskSpace() {
        return (mPhoneObject != null) ? mPhoneObject.getFreeDiskSpace() : 0;
    }

    public long getTotalDiskSpace() {
        return (mPhoneObject != null) ? mPhoneObject.getTotalDiskSpace() : 0;
    }

    public String getDumpsysMemoryInfo() {
        try {
            Log.i(TAG, "getpack: " + getApplication().getPackageName());
            // runForResult returns an empty string when the shell fails; null comes back only if
            // building the command throws.
            return runForResult("dumpsys meminfo " + getApplication().getPackageName());
        } catch (Exception e) {
            return null;
        }

    }

    public int getMemoryInfoPss() {
        try {
            ActivityManager activityManager = GetActivityManager();
            // Asks for memory info of this process only, so index 0 is its entry; total PSS is
            // reported in kilobytes, and any exception gives 0.
            Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0];
            return memoryInfo.getTotalPss();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isSimulator() {
        return (mPhoneObject != null) ? mPhoneObject.isSimulator() : false;
    }

    public String GetVersion() {
        return (mPhoneObject != null) ? mPhoneObject.GetVersion() : null;
    }

    public float getBatteryPower() {
        return (mPhoneObject != null) ? mPhoneObject.getBatteryPower() : 0;
    }

    public int getWifiSignalStrength() {
        return (mPhoneObject != null) ? mPhoneObject.getWifiSignalStrength() : 0;
    }

    public int getSubChannelID() {
        Log.i(TAG, "getSubChannelID");
        return (mPlatform != null) ? mPlatform.getSubChannelID() : 0;
    }

    public int getChannelID() {
        Log.i(TAG, "getChannelID");
        return (mPlatform != null) ? mPlatform.getChannelID() : 0;
    }

    /**
     * Falls back to "none" rather than null or an empty string, unlike the other string getters
     * here.
     */
    public String getChannelName() {
        return (mPlatform != null) ? mPlatform.getChannelName() : "none";
    }

    public int getConnectivityType() {
        // -1 is the fallback used before PhoneObject exists.
        return (mPhoneObject != null) ? mPhoneObject.getConnectivityType() : -1;
    }

    public boolean isBatteryCharging() {
        return (mPhoneObject != null) ? mPhoneObject.isBatteryCharging() : false;
    }

    /**
     * SDKConst.SDK_TYPE_NONE is returned while no platform manager exists.
     */
    public int GetSdkType() {
        return (mPlatform != null) ? mPlatform.GetSdkType() : SDKConst.SDK_TYPE_NONE;
    }

    /**
     * Same lookup as ReadSdkType but for the CHANNEL_ID metadata key; it is public so the game can
     * call it, and it returns 0 on any failure.
     */
    public int ReadChannelID() {
        int channelID = 0;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS).applicationInfo;
            channelID = appInfo.metaData.getInt("CHANNEL_ID");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
        }
        Log.i(TAG, " CHANNEL_ID : " + channelID);
        return channelID;
    }

    /**
     * The user id, token and app id fall back to an empty string or 0 until the platform manager
     * exists.
     */
    public String GetUserId()
    {
        return (mPlatform != null) ? mPlatform.GetUserId() : "";
    }

    public String GetUserToken()
    {
        return (mPlatform != null) ? mPlatform.GetUserToken() : "";
    }

    public long GetAppID()
    {
        return (mPlatform != null) ? mPlatform.GetAppID() : 0;
    }
    //endregion

    //region unity event hooks
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs first, before the static activity reference is set and before super.onCreate.
        banner_2.showBanner(this);

        Log.e(TAG, "onCreate");
        // Set before super.onCreate so isUnity, getApplicationName and initSpeechManager see this
        // instance.
        currentActivity = this;
        if (isUnity()) {
            unityActivity = (UnityPlayerActivity) currentActivity;
        }

        super.onCreate(savedInstanceState);

        // Setup
        int sdkType = ReadSdkType();
        // The sdkType read from the manifest on the line above is shared by the crash wrapper, the
        // speech manager and the platform manager.
        initBugly(sdkType);

        buglyWrapper.initCrashReport(this, BUGLY_APPID, false);
        // createInstance must run before onPause and onResume call CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(currentActivity);
        // PhoneObject is created and initialised before initVideo, because initVideo calls
        // isSimulator.
        mPhoneObject = new PhoneObject(this);
        appUpdateManager = new AppUpdateManager(this);
        mPhoneObject.init();

        // 初始化输入框
        InitSoftInput();
        // Message handler setup
        initHandler();
        // Video setup and play
        initVideo();
        // Speech init
        initSpeechManager(sdkType);

        // The platform manager is built last, after the listeners that use it. The final
        // hideInputMethod call then needs hiddenEdit and uihandler, which are already set up.
        mPlatform = new PlatformManager(sdkType);
        mPlatform.onCreate(savedInstanceState);

        // 启动时先隐藏输入法
        hideInputMethod();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged, newConfig:" + newConfig);
        super.onConfigurationChanged(newConfig);

        if (mPlatform != null) {
            mPlatform.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Platform teardown runs before PhoneObject is finished and before the superclass is
        // destroyed.
        if (mPlatform != null) {
            mPlatform.onDestroy();
        }
        mPhoneObject.finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown, keyCode:" + keyCode + ",event:" + event);

        if (mPlatform != null) {
            // Gives the platform the first chance at each key; only keys it does not consume reach
            // the superclass.
            if (mPlatform.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        // Low-memory and trim events go to the game's main object, with the trim level formatted
        // as text, for example "level:15".
        UnityMessenger.SendMessageToMain("OnLowMemory", "");
        super.onLowMemory();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both arrays are joined with "|" for the log before the platform and the superclass see
        // the result.
        Log.e(TAG, "onRequestPermissionsResult, requestCode:" + requestCode
                + ",permissions:" + StringUtil.Join("|", permissions) + ",grantResults:" + StringUtil.Join("|", grantResults));
        if (mPlatform != null) {
            mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent, intent:" + intent);
        super.onNewIntent(intent);

        if (mPlatform != null) {
            mPlatform.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
        // The pause is sent to the game after the superclass pause and before the platform's
        // pause; cookie sync stops last.
        UnityMessenger.SendMessageToMain("onPause", "");
        if (mPlatform != null) {
            mPlatform.onPause();
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        if (cookieSyncManager != null) {
            cookieSyncManager.stopSync();
        }
    }

    @Override
    protected void onRestart() {
        Log.e(TAG, "onRestart");
        super.onRestart();
        if (mPlatform != null) {
            mPlatform.onRestart();
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        UnityMessenger.SendMessageToMain("onResume", "");
        if (mPlatform != null) {
            mPlatform.onResume();
        }
        // Cookie sync restarts on resume, matching the stopSync call in onPause.
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        if (cookieSyncManager != null) {
            cookieSyncManager.startSync();
        }
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        if (mPlatform != null) {
            mPlatform.onStart();
        }
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        if (mPlatform != null) {
            mPlatform.onStop();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        UnityMessenger.SendMessageToMain("OnTrimMemory", String.format("level:%d", level));
        super.onTrimMemory(level);
    }

    @Override
    public void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (mPlatform != null) {
            mPlatform.onAttachedToWindow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + data);


        // The platform decides whether the superclass also handles this result.
        if(mPlatform.allowSuperOnActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // 文件选择结果回传给网页
        if (requestCode == FILECHOOSER_RESULTCODE && uploadMessages != null) {
            // A cancelled chooser or missing data yields null, so the web callback always receives
            // a reply.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            uploadMessages.onReceiveValue(result);
            // Clearing the static callback ensures it receives exactly one value.
            uploadMessages = null;
        }

        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    public void unityIsReady(String gameObjectName) {
        // Records with UnityMessenger the game object name that the SendMessageToMain calls in
        // this class target.
        UnityMessenger.SetMainGameObject(gameObjectName);
    }

    @SuppressLint("InlinedApi")
    public void hideNavigationBar() {
        // Sets only the hide-navigation flag, so any other system UI flags set earlier are
        // replaced.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    public void downloadApkAndInstall(String json){
        if (null != appUpdateManager) {
            appUpdateManager.downloadApkAndInstall(json);
        }
    }

    /**
     * 执行游戏重启，外部不要调用，应该调用 restartApp
     */
    public void executeRestartApp() {
        // Restarts the process through ProcessPhoenix, using the static activity as context.
        ProcessPhoenix.triggerRebirth(currentActivity);
    }

    /**
     * 调用平台的程序重启服务，如果平台无需要则直接执行重启。
     */
    public void restartApp() {
        // Restarts at once when there is no platform or when waitPlatformExit returns false; when
        // it returns true, no restart happens here.
        if(this.mPlatform == null || !this.mPlatform.waitPlatformExit()){
        executeRestartApp();
        }
    }

    public void showExitView() {
        // Posted to the UI thread because the platform's exit view is shown through uihandler.
        this.uihandler.obtainMessage(MSG_SHOW_EXITVIEW, null).sendToTarget();
    }

    /**
     * 调用平台自定义事件
     */
    public String sendCustomMessage(String eventType, String extra) {
        if (mPlatform != null) {
            // The platform result is both logged to the game as an "SDKLog" message ("收到事件" means
            // event received) and returned to the caller.
            String result = mPlatform.sendCustomMessage(eventType, extra);
            UnityMessenger.SendMessageToMain("SDKLog", "收到事件：" + eventType + "/" + extra + " 返回：" + result);
            return result;
        }

        // Without a platform manager the event is still logged to the game, and an empty string is
        // returned.
        UnityMessenger.SendMessageToMain("SDKLog", "收到事件：" + eventType + "/" + extra + ", mPlatform 为 null");
        return "";
    }
}
