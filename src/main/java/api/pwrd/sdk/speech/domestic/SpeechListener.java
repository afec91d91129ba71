/*
 * Speech-to-text listener for the domestic build. The constructor initialises the recognizer
 * library with the activity context, creates a recognizer and fixes its language settings. Each
 * StartListener points the recognizer at the PCM path from the base class and starts listening.
 * Partial results are appended to voiceResult; on the last one, the full text goes to Unity as
 * OnRecognizerFinish and the PCM recording is compressed into the .dat file.
 */
package api.pwrd.sdk.speech.domestic;

import android.os.Bundle;
import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.JsonParser;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {
    private SpeechRecognizer mVoice = null;

    public SpeechListener(AndroidSpeechManager manager, SpeechCompress compress,ISpeechCloud speechCloud) {
        super(manager,compress,speechCloud);
        Log.i(AndroidSpeechManager.TAG, "SpeechUtility.createUtility called!");
        // Called before createRecognizer so the recognizer is created against an initialised
        // library.
        SpeechUtility.createUtility(mContex, "appid=YOUR_IFLYTEK_APP_ID");
        Log.i(AndroidSpeechManager.TAG, "SpeechUtility.createUtility called! finish");
        // mInitListener is declared further down, but instance field initializers run before the
        // constructor body, so it is already non-null here; voiceListener is likewise ready before
        // StartListener.
        mVoice = SpeechRecognizer.createRecognizer(mContex, mInitListener);
        SetParameter();
    }

    /**
     * Session-independent settings for Mandarin dictation; the sample rate and audio path change
     * per session and are set in StartListener instead.
     */
    private void SetParameter(){
        mVoice.setParameter("language", "zh_cn");
        mVoice.setParameter("accent", "mandarin");
        mVoice.setParameter("vad_bos", "4000");
        mVoice.setParameter("vad_eos", "4000");
        mVoice.setParameter("asr_ptt","0");
        mVoice.setParameter("domain", "iat");
        mVoice.setParameter("cloud_grammar", null);
    }

    private RecognizerListener voiceListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.i(AndroidSpeechManager.TAG ,"onBeginOfSpeech called");
            speechManager.CallUnity("OnStartSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(AndroidSpeechManager.TAG ,"onEndOfSpeech called");
        }

        @Override
        public void onError(SpeechError error) {
            Log.i(AndroidSpeechManager.TAG ,"onError called"+error.toString());
            speechManager.CallUnity("OnSpeechError",error.toString());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is parsed to plain text and appended, so a sentence delivered in
            // three chunks reaches Unity as their concatenation.
            voiceResult += JsonParser.parseIatResult(results.getResultString());
            Log.i("test", results.getResultString());
            if (isLast) {
                Log.i(AndroidSpeechManager.TAG ," onResult called res is "+ results.getResultString());
                // Unity receives the text before compression starts; CompressFile then runs inside
                // this callback and sends its own OnCompressFileFinish.
                speechManager.CallUnity("OnRecognizerFinish", voiceResult);
                CompressFile();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }
    };

    @Override
    public void StartListener(Integer sampleRate,String fileName) {
        super.StartListener(sampleRate,fileName);
        // Set after super.StartListener so that mPcmFileName already holds the derived .pcm path
        // where the recognizer saves captured audio for CompressFile.
        mVoice.setParameter("sample_rate",sampleRate.toString());
        mVoice.setParameter("asr_audio_path", mPcmFileName);
        // The return code is only logged; a nonzero value does not notify Unity.
        int res = mVoice.startListening(voiceListener);
        Log.i(AndroidSpeechManager.TAG ,"StartListener called finish! res is "+res);
    }

    @Override
    public void StopListener() {
        super.StopListener();
        mVoice.stopListening();
    }


    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A nonzero code means initialisation failed; it is only logged, and the recognizer
            // created in the constructor is still used.
            if (code != 0) {
                Log.i(AndroidSpeechManager.TAG,"初始化语音识别器失败,错误码："+code);
            }else{
            	Log.i(AndroidSpeechManager.TAG, "InitListener success!!");
            }
        }
    };
}
