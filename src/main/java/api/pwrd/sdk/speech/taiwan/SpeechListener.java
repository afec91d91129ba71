/*
 * Records speech for the base listener through the cloud object. StartListener runs the base setup
 * and then starts recording to the base class's dat and pcm file names. StopListener stops both,
 * sends the recognition result to Unity, then compresses the file.
 */
package api.pwrd.sdk.speech.taiwan;

import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {

    /**
     * 初始化
     */
    public SpeechListener(AndroidSpeechManager _manager, SpeechCompress _compress, ISpeechCloud _speechCloud) {
        super(_manager, _compress, _speechCloud);

    }


    @Override
    public void StartListener(Integer expire, String filePath) {
        // The expire argument is ignored; 16000 is always passed to the base.
        super.StartListener(16000, filePath);
        mSpeechCloud.StartRecordVoice(mDatFileName, mPcmFileName);

        Log.i("com.freejoy.ff.speech", "StartListener called finish!");
    }

    @Override
    public void StopListener() {
        super.StopListener();
        mSpeechCloud.StopRecordVoice();

        speechManager.CallUnity("OnRecognizerFinish", voiceResult);

        CompressFile();
    }


}
