package com.zenviro.arcvoice;

/** Upload and download events of voice files. */
public interface ArcFileEventHandler {
    void onAudioFileUploadSuccess(String url, String localFile);

    void onAudioFileUploadFailure(String localFile, ArcError error);

    void onAudioFileDownloadSuccess(String url, String localFile);

    /** exception may be null. */
    void onAudioFileDownloadFailure(String url, String localFile, ArcError error, Exception exception);
}
