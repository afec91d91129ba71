/*
 * Implements the speech cloud interface with every method body empty, so initialising, uploading,
 * downloading and starting or stopping recording all return at once with no effect.
 */
package api.pwrd.sdk.speech.oversea;

import api.pwrd.sdk.speech.ISpeechCloud;

public class SpeechCloud implements ISpeechCloud {
    @Override
    public void InitArc(String arcUserId, String arcDirectory) {

    }

    @Override
    public void UploadVoiceFile(String filePath) {

    }

    @Override
    public void DownloadVoiceFile(String arcAudioUrl, String filePath) {

    }

    @Override
    public void StartRecordVoice(String datFilePath, String pcmFilePath) {

    }

    @Override
    public void StopRecordVoice() {

    }
}
