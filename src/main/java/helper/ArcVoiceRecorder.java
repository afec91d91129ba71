/*
 * Wraps ArcVoice recording, upload, download and playback behind static methods that callers poll.
 * Each action resets its status int to 0, and a later SDK callback sets it to 1 on success or -1
 * on failure, with a message in _lastError. Init must run first: it registers with the SDK, stores
 * the folder, and creates _ar, which the record and playback methods dereference. Every local file
 * name passes through GetPath, so it is resolved under the Init folder.
 */
package helper;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcAudioRecorder;
import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class ArcVoiceRecorder
{
    private static String _folder = "";
    private static ArcAudioRecorder _ar;
    /**
     * The status fields share one convention: 0 means pending or not started, 1 means succeeded
     * and -1 means failed.
     */
    private static int _inited;
    private static int _prepared;
    private static int _recorded;
    private static int _playFinished;
    private static String _lastUploadedVoiceUrl;
    private static int _uploaded;
    private static int _downloaded;
    private static String _lastError = "";

    private static String GetPath(String path)
    {
        // This is plain concatenation with no separator added, so the folder must end with one:
        // "/data/v/" + "a.amr" gives "/data/v/a.amr".
        return _folder + path;
    }

    public static void Init(final String appId, final String appKey, String region, final String serverUrl, final String folder)
    {
        _inited = 0;
        _folder = folder;

        // The registration callbacks are empty, so register errors are not recorded and _inited
        // depends only on whether a recorder is returned below.
        ArcVoice.getInstance().register(Helper.GetContext(), appId, appKey, ArcRegion.valueOf(region), serverUrl, new ArcVoiceEventHandler()
                {
                    @Override
                    public void onRegister()
                    {
                    }

                    @Override
                    public void onError(ArcError error)
                    {
                    }

                    @Override
                    public void onCallStatusUpdate(Map hashMap)
                    {
                    }

                    @Override
                    public void onCallConnected()
                    {
                    }

                    @Override
                    public void onCallDisconnected()
                    {
                    }
                },
                _folder,
                new ArcFileEventHandler()
                {
                    @Override
                    public void onAudioFileUploadSuccess(String s, String s2)
                    {
                        // The first argument is kept as the uploaded voice URL that
                        // GetLastUploadedVoiceUrl hands back.
                        _lastUploadedVoiceUrl = s;
                        _uploaded = 1;
                    }

                    @Override
                    public void onAudioFileUploadFailure(String s, ArcError error)
                    {
                        _lastError = String.format("uploading failed: %s, %s", s, error.name());
                        _uploaded = -1;
                    }

                    @Override
                    public void onAudioFileDownloadSuccess(String s, String s2)
                    {
                        _downloaded = 1;
                    }

                    @Override
                    public void onAudioFileDownloadFailure(String s, String s2, ArcError error, Exception e)
                    {
                        _lastError = String.format("downloading failed: %s, %s, %s, %s", s, s2, error.name(), e.toString());
                        _downloaded = -1;
                    }
                });

        _ar = ArcVoice.getInstance().getAudioRecorder(new ArcAudioRecorderHandler()
        {
            @Override
            public void onAudioRecordingStartSuccess(String s)
            {
                // A successful recording start is what marks the recorder as prepared.
                _prepared = 1;
            }

            @Override
            public void onAudioRecordingFailed(String s, ArcError error)
            {
                _lastError = String.format("recording failed: %s, %s", s, error);
                // A recording failure fails both stages, so a caller polling either IsPrepared or
                // IsRecorded sees -1.
                _prepared = -1;
                _recorded = -1;
            }

            @Override
            public void onAudioPlaybackFinished(String s, boolean b)
            {
                _playFinished = 1;
            }

            @Override
            public void onAudioPlaybackFailed(String s, ArcError error)
            {
                _lastError = String.format("playing failed: %s, %s", s, error);
                _playFinished = -1;
            }
        });

        if (_ar != null)
        {
            _ar.setAudioPlayVolume(1.0);
            _inited = 1;
        }
        else
        {
            _lastError = "init failed";
            _inited = -1;
        }
    }

    public static void StartRecord(String md5, String amr)
    {
        _prepared = 0;
        _recorded = 0;
        _ar.startRecordingAudio(GetPath(md5), GetPath(amr));
    }

    public static void StopRecord()
    {
        _ar.stopRecordingAudio();
        // This is set synchronously after the stop request, not by a callback, so a later
        // onAudioRecordingFailed can still overwrite it with -1.
        _recorded = 1;
    }

    public static void UploadVoice(String url)
    {
        _uploaded = 0;
        // The argument is resolved under the folder like any local file, so it names the file to
        // send.
        ArcVoice.getInstance().uploadArcAudioFile(GetPath(url));
    }

    public static void DownloadVoice(String receivedUrl, String mp3PlayPath)
    {
        _downloaded = 0;
        // Only the destination is prefixed with the folder; receivedUrl is passed through
        // unchanged.
        ArcVoice.getInstance().downloadArcAudioFile(receivedUrl, GetPath(mp3PlayPath));
    }

    public static void StartPlayback(String mp3)
    {
        _playFinished = 0;
        _ar.startPlayingAudioRecording(GetPath(mp3));
    }

    public static void StopPlayback()
    {
        // _playFinished is left untouched here and changes only through the playback callbacks.
        _ar.stopPlayingAudioRecording();
    }

    public static int IsInited()
    {
        return _inited;
    }

    public static int IsPrepared()
    {
        return _prepared;
    }

    public static int IsRecorded()
    {
        return _recorded;
    }

    public static int IsPlayFinished()
    {
        return _playFinished;
    }

    public static String GetLastUploadedVoiceUrl()
    {
        // This stays null until the first successful upload and is not cleared by UploadVoice, so
        // it can still hold an earlier URL while _uploaded is 0 or -1.
        return _lastUploadedVoiceUrl;
    }

    public static int IsUploaded()
    {
        return _uploaded;
    }

    public static int IsDownloaded()
    {
        return _downloaded;
    }

    public static String GetLastError()
    {
        return _lastError;
    }
}
