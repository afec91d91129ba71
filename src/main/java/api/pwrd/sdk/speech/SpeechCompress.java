package api.pwrd.sdk.speech;

import com.fenbevo.voiceengine.AudioDataWriter;

/**
 * Compresses recorded voice data into a file
 */
public class SpeechCompress {

    public SpeechCompress(AndroidSpeechManager speechManager){

    }
    /**
     * Write audio to a file in compressed form
     * @param sampleRate The rate per second
     * @param audioData The data want to write to file
     * @param fileName Where to save
     */
    public void WriteCompressedAudio(int sampleRate,byte[] audioData,String fileName){
        // A new writer is made for each call with the caller's sample rate. Denoise is off, and
        // the whole buffer is handed over before writing starts. StopCompressFile finishes the
        // file.
        AudioDataWriter writer = new AudioDataWriter(sampleRate);
        writer.SetDenoise(false);
        writer.Open(fileName);
        writer.PutTotalData(audioData);
        writer.StartWrite();
        writer.StopCompressFile();
    }
}
