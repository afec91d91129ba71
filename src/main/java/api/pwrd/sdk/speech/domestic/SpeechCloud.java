/*
 * Wraps the Arc voice service for this build. InitArc stores the user id and directory, registers
 * with the service using an event handler and a file handler, and then obtains an audio recorder.
 * The handlers forward connection, error and transfer results to Unity through the manager's
 * CallUnity, packing transfer results as pipe-separated strings. Recording and recorder-playback
 * methods do nothing until InitArc has created the recorder, while upload and download go straight
 * to the service singleton.
 */
package api.pwrd.sdk.speech.domestic;

import android.util.Log;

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

public class SpeechCloud implements ISpeechCloud{
    public static final String TAG = "com.freejoy.ff.speech";
    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
    public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";
    public static final ArcRegion ARC_REGION = ArcRegion.BEIJING_GAMING;
    protected ArcAudioRecorder audioRecorder;
    public String arcUserId = "00000000";
    public String arcDirectory;
    private AndroidSpeechManager mSpeechManager;
    
    public SpeechCloud(AndroidSpeechManager speechManager){
        mSpeechManager = speechManager;
    }

    /**
     * Builds both handlers and passes them to a single register call, which also reads arcUserId
     * and arcDirectory, so those fields must be set beforehand, as InitArc does.
     */
    private void SetupArc() {
        // setup ArcVoiceEventHandler 处理通话事件、错误等等
        ArcVoiceEventHandler voiceEventHandler = new ArcVoiceEventHandler() {
            @Override
            public void onCallConnected() {
                Log.d(TAG, "onCallConnected");
                mSpeechManager.CallUnity("OnArcCallConnected");
            }

            @Override
            public void onCallDisconnected() {
                Log.d(TAG, "onCallDisconnected");
                mSpeechManager.CallUnity("OnArcCallDisconnected");
            }
            @Override
            public void onCallStatusUpdate(Map map) {
                Log.d(TAG, "onCallStatusUpdate");
                mSpeechManager.CallUnity("OnArcCallStatusUpdate");
            }

            @Override
            public void onError(ArcError arcError) {
                Log.d(TAG, "onError");
                mSpeechManager.CallUnity("OnArcError");
            }

            @Override
            public void onGroupCallNoAnswer(String s) {
                mSpeechManager.Log("onGroupCallNoAnswer [" + s + "]");
            }

            @Override
            public void onIncomingCallFromUser(String s) {
                mSpeechManager.Log("onIncomingCallFromUser [" + s + "]");
            }

            @Override
            public void onOutgoingCallRinging() {
                mSpeechManager.Log("onOutgoinCallRinging");
            }

            @Override
            public void onRegister() {
                Log.d(TAG, "onRegister");
                mSpeechManager.CallUnity("OnArcRegister");
            }
            @Override
            public void onUserCallNoAnswer(String s) {
                mSpeechManager.Log("onUserCallNoAnswer [" + s + "]");
            }
        };

        // setup ArcFileEventHandler   上传下载文件回调
        ArcFileEventHandler fileEventHandler = new ArcFileEventHandler() {
			@Override
			public void onAudioFileDownloadFailure(String fromUrl, String toFile, ArcError error, Exception e) {
				Log.d(TAG, "onAudioMessageReceiveFailure fromUrl : " + fromUrl + " toFile: " + toFile + " with error: " + error.name());
				// Payload is url|file|errorName|message, with the literal <null> as the fourth
				// field when no exception came with the failure.
				String res = fromUrl + "|" + toFile + "|" + error.name() + "|" + (e != null? e.getMessage():"<null>");
				mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", res);
                
				if(e != null)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onAudioFileDownloadSuccess(String fromUrl, String toFile) {
				Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + fromUrl + " toFile: " + toFile);
				// Payload is "fromUrl|toFile", e.g. "u|/sd/a.dat" for a download from u to
				// /sd/a.dat.
				String res = fromUrl + "|" + toFile;
				mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", res);
			}

			@Override
			public void onAudioFileUploadFailure(String fromFile, ArcError error) {
				Log.d(TAG, "onAudioFileUploadFailure fromFile: " + fromFile + " with error: " + error.name());
				// Payload is "fromFile|errorName".
				String res = fromFile + "|" + error.name();
				mSpeechManager.CallUnity("OnAudioFileUploadFailure", res);
			}

			@Override
			public void onAudioFileUploadSuccess(String toUrl, String fromFile) {
				Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + toUrl + " fromFile: " + fromFile);
				// Payload puts the remote URL first: "toUrl|fromFile", the reverse order of the
				// download callbacks.
				String res = toUrl + "|" + fromFile;
				mSpeechManager.CallUnity("OnAudioFileUploadSuccess", res);
			}
        };
        ArcVoice.getInstance().register(mSpeechManager.GetUnityPlayer(), ARC_APP_ID, ARC_APP_KEY, ARC_REGION, arcUserId, voiceEventHandler, arcDirectory, fileEventHandler);
        mSpeechManager.CallUnity("OnArcRegister");
    }

    /**
     * Only the playback-finished event reaches Unity, reusing the auto-stop message SpeechPlayer
     * sends; recording start and failure events are only logged.
     */
    public void SetupArcVoiceAudioRecorder() {
    	ArcAudioRecorderHandler handler = new ArcAudioRecorderHandler() {
            @Override
            public void onAudioPlaybackFailed(String filePath, ArcError error) {
                Log.d(TAG, "onAudioPlaybackFailed playing: " + filePath + " with error: " + error.name());
            }

            @Override
            public void onAudioPlaybackFinished(String filePath, boolean finished) {
                Log.d(TAG, "audioPlaybackFinished: " + filePath + " didFinish: " + finished);
                Log.d(TAG, "OnVoicePlayAutoStop");
                mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
            }

            @Override
            public void onAudioRecordingFailed(String filePath, ArcError error) {
                Log.d(TAG, "onAudioRecordingFailed recording to: " + filePath + " with error: " + error.name());
            }

            @Override
            public void onAudioRecordingStartSuccess(String filePath) {
                Log.d(TAG, "onAudioRecordingStartSuccess recording: " + filePath);
            }
        };
        // create ArcAudioRecorder from ArcVoice
        audioRecorder = ArcVoice.getInstance().getAudioRecorder(handler);
    }
    
    public void StartPlayVoiceRecording(String fileName)
    {
    	// Returns silently when called before InitArc, because no recorder exists yet.
    	if(audioRecorder == null) return;
    	
    	audioRecorder.startPlayingAudioRecording(fileName);
    }
    
    public void StopPlayVoiceRecording()
    {
    	if(audioRecorder == null) return;
    	
    	audioRecorder.stopPlayingAudioRecording();
    }

	@Override
	public void DownloadVoiceFile(String remoteFileURL, String fileLocalPath) {
		// The result comes back through the file handler's callbacks registered in SetupArc.
		ArcVoice.getInstance().downloadArcAudioFile(remoteFileURL, fileLocalPath);		
	}

	@Override
	public void InitArc(String arcUserId, String arcDirectory) {
		// Stored before SetupArc because register reads these fields; the recorder is obtained
		// second, after registration.
		this.arcUserId = arcUserId;
		this.arcDirectory = arcDirectory;
		SetupArc();	
		SetupArcVoiceAudioRecorder();		
	}

	@Override
	public void StartRecordVoice(String fileName, String pcmFileName) {
		// Silently does nothing before InitArc, because the recorder is created only there.
		if(audioRecorder == null) return;
		
		Log.d(TAG, "recording audio to : " + fileName);
		Log.d(TAG, "recording pcm audio to : " + pcmFileName);
    	audioRecorder.startRecordingAudio(fileName, pcmFileName);
	}

	@Override
	public void StopRecordVoice() {
		if(audioRecorder == null) return;
		
		audioRecorder.stopRecordingAudio();
	}

	@Override
	public void UploadVoiceFile(String fileLocalPath) {
		// Success or failure is reported through the file handler's upload callbacks.
		ArcVoice.getInstance().uploadArcAudioFile(fileLocalPath);		
	}
}
