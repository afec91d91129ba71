/*
 * Plays recorded voice files through the voice engine's VoiceManage player and turns its auto-stop
 * callback into a PlatformCalledPlayAudioAutoStop message to Unity. The callback is registered
 * once in the constructor, so every later StartPlay reports natural completion the same way.
 */
package api.pwrd.sdk.speech;

import com.fenbevo.voiceengine.PlayEventCallBack;
import com.fenbevo.voiceengine.VoiceManage;

public class SpeechPlayer {
    //com.fenbevo 的播放器，可注册播放自动结束回调
    private VoiceManage mFenbeVoManager = new VoiceManage();
    private AndroidSpeechManager mSpeechManager = null;
    public SpeechPlayer(AndroidSpeechManager speechManager){
        mSpeechManager = speechManager;
        mFenbeVoManager.SetPlayEventCallBack(new VoicePlayEvent());
    }

    private void OnVoicePlayAutoStop(){
        mSpeechManager.Log("OnVoicePlayAutoStop");
        mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
    }

    public void StartPlay(String fileName){
        mSpeechManager.Log("StartPlay： fileName = " + fileName);
        // If open or start fails, the player is stopped to reset it and the error is only logged;
        // Unity gets no message.
        if (!mFenbeVoManager.Open(false, fileName)) {
            mFenbeVoManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mFenbeVoManager.Open(false, fileName) is false. fileName is "+fileName);
            return;
        }
        if(!mFenbeVoManager.Start()){
            mFenbeVoManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mFenbeVoManager.Start() is false. fileName is "+fileName );
        }
    }

    public void StopPlay(){
        mSpeechManager.Log("StopPlay called!");
        mFenbeVoManager.Stop();
    }

    /**
     * Inner class so the engine's callback can reach the private OnVoicePlayAutoStop of this
     * player.
     */
    private class VoicePlayEvent implements PlayEventCallBack {
        public void PlayingIsAutoStop() {
            OnVoicePlayAutoStop();
        }
    }
}
