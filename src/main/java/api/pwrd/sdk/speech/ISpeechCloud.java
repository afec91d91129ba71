package api.pwrd.sdk.speech;

/**
 * The voice cloud of a speech variant: register, upload and download voice files, record through
 * the cloud's recorder.
 */
public interface ISpeechCloud {
    void InitArc(String arcUserId, String arcDirectory);
    void UploadVoiceFile(String fileLocalPath);
    void DownloadVoiceFile(String remoteFileURL, String fileLocalPath);
    void StartRecordVoice(String datFileName, String pcmFileName);
    void StopRecordVoice();
}
