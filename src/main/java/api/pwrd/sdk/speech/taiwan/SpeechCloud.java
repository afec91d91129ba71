/*
 * Connects the game's voice features to the ArcVoice service. InitArc stores the user id and
 * directory, registers with ArcVoice and obtains an audio recorder. After that, recording,
 * playback, upload and download calls go straight to the ArcVoice singleton or to that recorder.
 * Results come back through three anonymous handlers, which log each event through the speech
 * manager and forward many of them to Unity by method name, with any arguments joined by a
 * vertical bar.
 */
package api.pwrd.sdk.speech.taiwan;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;

import com.zenviro.arcvoice.ArcAudioRecorder;
import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class SpeechCloud  implements ISpeechCloud {
    /**
     * Null until SetupArcVoiceAudioRecorder runs, so each recording and playback method below
     * returns without effect before InitArc.
     */
    protected ArcAudioRecorder audioRecorder;
    public String arcUserId = "00000000"; // Unique identifier of user or device
    public String arcDirectory;
    public static final ArcRegion ARC_REGION = ArcRegion.VIRGINIA_GAMING;
    /**
     * Shared by every handler for logging and for calls into Unity; the constructor sets it once.
     */
    private AndroidSpeechManager mSpeechManager;
    public static final String TAG = "com.freejoy.ff.speech";

    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
    public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";

    public SpeechCloud(AndroidSpeechManager _manager){
        mSpeechManager =_manager;
    }

    public void InitArc(String uid, String arcDir){
        // The fields are assigned before SetupArc runs because register reads arcUserId and
        // arcDirectory from them.
        arcUserId = uid;
        arcDirectory = arcDir;
        this.SetupArc();
        this.SetupArcVoiceAudioRecorder();
    }

    /**
     * The outcome is reported through the file handler registered in SetupArc, which passes the
     * upload URL or the error name on to Unity.
     */
    public void UploadVoiceFile(String filePath){
        ArcVoice.getInstance().uploadArcAudioFile(filePath);
    }
    /**
     * As with upload, the outcome comes through the file handler, keyed by both the URL and the
     * save path.
     */
    public void DownloadVoiceFile(String fileUrl, String saveFile){
        ArcVoice.getInstance().downloadArcAudioFile(fileUrl, saveFile);
    }

    public void StartRecordVoice(String datFile, String pcmFile){
        // Without a recorder, because InitArc has not been called yet, the request is dropped
        // silently; nothing is logged or sent to Unity.
        if (audioRecorder == null) {
            return;
        }

        mSpeechManager.Log("recording audio to : " + datFile);
        mSpeechManager.Log("recording pcm audio to : " + pcmFile);

        audioRecorder.startRecordingAudio(datFile, pcmFile);
    }

    public void StopRecordVoice(){
        if (audioRecorder == null) {
            return;
        }

        audioRecorder.stopRecordingAudio();
    }

    /**
     * The end of playback is reported by onAudioPlaybackFinished in the recorder handler.
     */
    public void StartPlayVoiceRecording(String file){
        if (audioRecorder == null) {
            return;
        }

        audioRecorder.startPlayingAudioRecording(file);
    }

    public void StopPlayVoiceRecording(){
        if (audioRecorder == null) {
            return;
        }

        audioRecorder.stopPlayingAudioRecording();
    }

    /**
     * Builds the recorder handler and stores the recorder it yields; failures are only logged,
     * while a finished playback is also sent to Unity.
     */
    public void SetupArcVoiceAudioRecorder() {
        ArcAudioRecorderHandler rcHandler = new ArcAudioRecorderHandler() {
            @Override
            public void onAudioRecordingStartSuccess(String audioFile) {
                mSpeechManager.Log("onAudioRecordingStartSuccess recording: " + audioFile);
            }
            @Override
            public void onAudioRecordingFailed(String audioFile, ArcError retError) {
                mSpeechManager.Log("onAudioRecordingFailed recording to: " + audioFile + " with error: " + retError.name());
            }
            @Override
            public void onAudioPlaybackFinished(String audioFile, boolean didFinish) {
                mSpeechManager.Log("audioPlaybackFinished: " + audioFile + " didFinish: " + didFinish);
                // Unity gets PlatformCalledPlayAudioAutoStop whatever didFinish says, so this call
                // alone does not tell a completed playback from an interrupted one.
                mSpeechManager.Log("OnVoicePlayAutoStop");
                mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
            }
            @Override
            public void onAudioPlaybackFailed(String audioFile, ArcError retError) {
                mSpeechManager.Log("onAudioPlaybackFailed playing: " + audioFile + " with error: " + retError.name());
            }
        };

        audioRecorder = ArcVoice.getInstance().getAudioRecorder(rcHandler);
    }

    /**
     * Registers with ArcVoice once both handlers exist; it reads arcUserId and arcDirectory, so it
     * must run after InitArc has set them.
     */
    private void SetupArc() {
        /*
         * Event handler for ArcVoice. Registration, call and error events are delivered via this handler.
         */
        ArcVoiceEventHandler handler = new ArcVoiceEventHandler() {
            @Override
            public void onRegister() {
                mSpeechManager.Log("onRegister");
                mSpeechManager.CallUnity("OnArcRegister");
            }

            @Override
            public void onCallConnected() {
                mSpeechManager.Log("onCallConnected");
                mSpeechManager.CallUnity("OnArcCallConnected");
            }

            @Override
            public void onCallDisconnected() {
                mSpeechManager.Log("onCallDisconnected");
                mSpeechManager.CallUnity("OnArcCallDisconnected");
            }


            @Override
            public void onCallStatusUpdate(Map info) {
                mSpeechManager.Log("onCallStatusUpdate");
                // The info map is not forwarded; Unity receives only the event name.
                mSpeechManager.CallUnity("OnArcCallStatusUpdate");
            }

            @Override
            public void onError(ArcError err) {
                // The error value is neither logged nor forwarded, only the fact that an error
                // happened.
                mSpeechManager.Log("onError");
                mSpeechManager.CallUnity("OnArcError");
            }

            // This and the next three call events are only logged; Unity is not told about them.
            @Override
            public void onGroupCallNoAnswer(String group) { mSpeechManager.Log("onGroupCallNoAnswer [" + group + "]");
            }

            @Override
            public void onIncomingCallFromUser(String user) {
                mSpeechManager.Log("onIncomingCallFromUser [" + user + "]");
            }

            @Override
            public void onOutgoingCallRinging() { mSpeechManager.Log("onOutgoinCallRinging");
            }

            @Override
            public void onUserCallNoAnswer(String user) {
                mSpeechManager.Log("onUserCallNoAnswer [" + user + "]");
            }
        };

        /*
           Event handler for ArcVoice. Uploads and downloads via this handler.
         */
        ArcFileEventHandler fileHandler = new ArcFileEventHandler() {
            @Override
            public void onAudioFileDownloadSuccess(String audioUrl, String saveFile) {
                mSpeechManager.Log("onAudioFileDownloadSuccess fromUrl: " + audioUrl + " toFile: " + saveFile);
                // Fields are joined with a bar, so a URL U and a file F reach Unity as the single
                // string U|F.
                String params = audioUrl + "|" + saveFile;
                mSpeechManager.CallUnity("OnAudioFileDownloadSuccess",params);
            }

            @Override
            public void onAudioFileDownloadFailure(String audioUrl, String saveFile, ArcError retError, Exception exception) {
                mSpeechManager.Log("onAudioMessageReceiveFailure fromUrl : " + audioUrl + " toFile: " + saveFile + " with error: " + retError.name());
                // Adds the error name and the exception message, using <null> when there is no
                // exception, so Unity receives four bar-separated fields, for example
                // U|F|ERR|<null>.
                String params = audioUrl + "|" + saveFile + "|" + retError.name() + "|" + (exception != null ? exception.getMessage() : "<null>");
                mSpeechManager.CallUnity("OnAudioFileDownloadSuccess",params);
                if (exception != null) exception.printStackTrace();
            }

            @Override
            public void onAudioFileUploadSuccess(String uploadUrl, String audioFile) {
                mSpeechManager.Log("onAudioFileUploadSuccess toUrl: " + uploadUrl + " fromFile: " + audioFile);
                String params = uploadUrl + "|" + audioFile;
                mSpeechManager.CallUnity("OnAudioFileUploadSuccess",params);
            }

            @Override
            public void onAudioFileUploadFailure(String fileToUpload, ArcError uploadError) {
                mSpeechManager.Log("onAudioFileUploadFailure fromFile: " + fileToUpload + " with error: " + uploadError.name());

                // Two fields are sent: the local file and the error name.
                String params = fileToUpload + "|" + uploadError.name();
                mSpeechManager.CallUnity("OnAudioFileUploadFailure",params);
            }
        };


        ArcVoice.getInstance().register(mSpeechManager.GetUnityPlayer(), ARC_APP_ID, ARC_APP_KEY,ARC_REGION, arcUserId, handler, arcDirectory, fileHandler);
        // Unity is told OnArcRegister as soon as register returns, separately from the onRegister
        // callback, which sends the same name.
        mSpeechManager.CallUnity("OnArcRegister");
    }


}
