/*
 * Single entry point the Unity side calls for speech. The constructor builds one compressor and
 * one player, then uses an integer SDK type to pick one matching cloud and listener pair. Each
 * public method forwards to one of these objects, and results go back to Unity through CallUnity,
 * which messages the SpeechEngineCallback game object. The chosen listener shares mCompress and
 * mCloud, so recording, compression and upload all act on the same objects.
 */
package api.pwrd.sdk.speech;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import api.pwrd.core.unity.UnityMessenger;

public class AndroidSpeechManager {
    public static final String TAG = "com.freejoy.ff.speech";
    public static final String ERROR_TAG = "com.freejoy.ff.voiceengine error";

    private ISpeechListener mListener = null;
    private ISpeechCloud mCloud = null;
    private SpeechCompress mCompress = null;
    private SpeechPlayer mPlayer = null;

    private Activity mMainUnityActivity = null;
    private int sdkType;

    public AndroidSpeechManager(Activity mainUnityActivity, int sdktype) {
        // Set first because the listener base constructor reads it back through GetUnityPlayer
        // during initArc.
        mMainUnityActivity = mainUnityActivity;
        this.sdkType = sdktype;
        // Built before initArc because every listener constructor receives mCompress; running
        // initArc first would hand the listeners null.
        mCompress = new SpeechCompress(this);
        mPlayer = new SpeechPlayer(this);
        initArc();
    }

    public Activity GetUnityPlayer() {
        return mMainUnityActivity;
    }

    public void Log(String info){
        Log.i(TAG, info);
    }

    /**
     * The annotation silences Android's lint check on over-long log tags, which ERROR_TAG exceeds.
     */
    @SuppressLint("LongLogTag")
    public static void LogError(String info){
        Log.e(ERROR_TAG, info);
    }

    private void initArc() {
        // Type 9 picks the taiwan pair, any other value above 5 (for example 6, 7, 8 or 10) picks
        // the oversea pair, and 5 or below, including negatives, picks the domestic pair.
        if (sdkType == 9) {
            mCloud = new api.pwrd.sdk.speech.taiwan.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.taiwan.SpeechListener(this, mCompress, mCloud);
        } else if (sdkType > 5) {
            mCloud = new api.pwrd.sdk.speech.oversea.SpeechCloud();
            mListener = new api.pwrd.sdk.speech.oversea.SpeechListener(this, mCompress, mCloud);
        } else {
            mCloud = new api.pwrd.sdk.speech.domestic.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.domestic.SpeechListener(this, mCompress, mCloud);
        }
    }

    public void InitArc(String arcUserId, String arcDirectory) {
        mCloud.InitArc(arcUserId, arcDirectory);
    }

    public void UploadVoiceFile(String fileLocalPath) {
        mCloud.UploadVoiceFile(fileLocalPath);
    }

    public void DownloadVoiceFile(String remoteFileURL, String fileLocalPath) {
        mCloud.DownloadVoiceFile(remoteFileURL, fileLocalPath);
    }

    public void StartListener(String fileName) {
        // Sample rate is fixed at 8000 for every session; the listener derives its PCM path from
        // fileName.
        mListener.StartListener(8000, fileName);
    }

    //开始播放录好的音
    public void StartPlay(String fileName) {
        Log("Manager.StartPlay: start play audio");
        mPlayer.StartPlay(fileName);
    }

    public void StopListener() {
        mListener.StopListener();
    }

    public void StopPlay() {
        mPlayer.StopPlay();
    }

    public void CallUnity(String methodName) {
        // Passes an empty parameter string so Unity handlers always receive a string argument.
        CallUnity(methodName, "");
    }

    public void CallUnity(String methodName, String params) {
        UnityMessenger.SendMessageToGameObject("SpeechEngineCallback", methodName, params);
    }
}
