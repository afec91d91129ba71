package com.zenviro.arcvoice;

/**
 * Errors reported to the app's handlers. The name of each constant is what the speech bridge sends
 * on to Unity.
 */
public enum ArcError {
    INVALID_FILE,
    INVALID_USER_ID,
    TIMEOUT,
    INVALID_GROUP_ID,
    INVALID_PERMISSIONS,
    DOWNLOAD_FAILURE,
    CANNOT_CALL_WHILE_RECORDING,
    UPLOAD_FAILURE,
    UNREGISTER_FAILURE,
    CANNOT_RECORD_WHILE_ON_CALL,
    RECORDING_PLAYBACK_FAILURE,
    NOT_REGISTERED,
    INVALID_URL,
    CALL_FAILED,
    AUDIO_MESSAGE_TOO_LARGE,
    AUDIO_MESSAGE_ALREADY_RECORDING
}
