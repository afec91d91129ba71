/*
 * Shared recording state for the recognizer-backed listeners. StartListener stores the target .dat
 * path, the derived .pcm path and the sample rate, and clears the accumulated text. Subclasses
 * then fill voiceResult and the PCM file, and CompressFile turns that PCM into the compressed .dat
 * and reports to Unity.
 */
package api.pwrd.sdk.speech;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class SpeechListenerBase {
	protected AndroidSpeechManager speechManager = null;
	protected SpeechCompress mSpeechCompress = null;
	protected ISpeechCloud mSpeechCloud = null;
    protected String voiceResult = null;
    protected Context mContex = null;
    protected String mPcmFileName;
    protected String mDatFileName;
    protected Integer mSampleRate;

    public SpeechListenerBase(AndroidSpeechManager speechManager, SpeechCompress speechCompress,
            ISpeechCloud mSpeechCloud2) {
        this.speechManager = speechManager;
        this.mSpeechCloud = mSpeechCloud2;
        this.mSpeechCompress=speechCompress;
        this.mContex = this.speechManager.GetUnityPlayer();
    }

    /**
     * Reads the whole PCM file into memory, passes it to SpeechCompress with the stored sample
     * rate, then deletes the PCM. Unity gets OnCompressFileFinish with "1" only when every step
     * ran; any exception skips res=1, so it gets "0".
     */
    public void CompressFile() {
        Integer res = 0;
        Log.i(AndroidSpeechManager.TAG,"StartCompressFile called!, pcm: "+mPcmFileName);
        try {
            FileInputStream in;
            File file = new File(mPcmFileName);
            long len = file.length();
            byte[] data = new byte[(int) len];
            in = new FileInputStream(mPcmFileName);
            in.read(data, 0, (int) len);
            in.close();
            mSpeechCompress.WriteCompressedAudio(mSampleRate, data, mDatFileName);
            // Deleted only after the compressed write returns, so a failure earlier in the try
            // leaves the PCM in place.
            file.delete();
            res=1;
        } catch (FileNotFoundException e) {
        	Log.i(AndroidSpeechManager.TAG,"CompressFile failed[FileNotFoundException] " + e.toString());
        } catch (IOException e) {
        	Log.i(AndroidSpeechManager.TAG,"CompressFile failed[IOException] " + e.toString());
        } catch (Exception e) {
        	Log.i(AndroidSpeechManager.TAG,"CompressFile failed[Exception] " + e.toString());
        }
        Log.i(AndroidSpeechManager.TAG , "CompressFile complete!");
        speechManager.CallUnity("OnCompressFileFinish", res.toString());
    }

    public void StartListener(Integer sampleRate,String fileName) {
        Log.i(AndroidSpeechManager.TAG ,"StartListener called! fileName is "+fileName);
        mDatFileName=fileName;
        // Every ".dat" in the name becomes ".pcm", so "msg.dat" gives "msg.pcm"; a name without
        // ".dat" yields the same path for both files.
        mPcmFileName=fileName.replace(".dat",".pcm");
        // Reset to empty rather than null because subclasses append with +=, and a null start
        // would prepend the text "null".
        voiceResult = "";
        mSampleRate=sampleRate;
    }

    public void StopListener() {
        Log.i(AndroidSpeechManager.TAG ,"StopListener called! ");
    }
}
