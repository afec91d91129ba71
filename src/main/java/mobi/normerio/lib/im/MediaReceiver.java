/*
 * Downloads a media message's attachment on a background thread, retrying on failure, and signals
 * the voice-message listener when it succeeds. downloadFullMedia fills sourceUrl and destPath from
 * the message, choosing an attachment file name if the message has none. It then sets the
 * message's downloadingAttachment flag and hands this object to BackgroundRunner. run reads those
 * two fields, so downloadFullMedia must be called first. Each return path of run clears
 * downloadingAttachment.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;
import mobi.normerio.lib.system.BackgroundRunner;

public class MediaReceiver implements Runnable {
    private static final String TAG = MediaReceiver.class.getSimpleName();
    private final MediaMessage msg;
    /**
     * Log prefix made of the class name and the message id, so interleaved downloads can be told
     * apart in the log.
     */
    private final String RECEIVER;
    private String sourceUrl;
    private String destPath;

    public MediaReceiver(MediaMessage msg) {
        this.msg = msg;
        RECEIVER = TAG + " " + this.msg.superChatMessage.getMsgId() + ": ";
    }

    @SuppressWarnings("UnusedParameters")
    private void reportFailure(ArcError err, Exception e) {
        // Failures are currently not reported anywhere.
    }

    /**
     * Only media type 11 leads to a notification; every other type completes without any callback.
     */
    private void reportSuccess(String destPath) {
        // 11 is the voice media type
        if(msg.getMediaType() == 11) {
            AsyncMessageManager.INSTANCE.notifyReceivedVoiceMessage(msg, destPath);
        }
    }

    public void downloadFullMedia() {

        sourceUrl = msg.superChatMessage.getUrl();
        // A path already set on the message is kept and reused as the download destination.
        if (msg.attachMentPath == null) {
            msg.attachMentPath = ChatManager.getAttachmentFileName(msg.superChatMessage.getAttachmentExt());
        }
        destPath = msg.attachMentPath;

        // Set before the work is queued so the message reads as downloading from this point on.
        msg.downloadingAttachment = true;

        BackgroundRunner.run(this);
    }

    public void run() {
        Log.v(TAG, RECEIVER + "In the thread to receive media message of type " + msg.superChatMessage.getMediaType());
        try {
            File tempFile = new File(destPath);
        } catch (Exception e) {
            reportFailure(ArcError.INVALID_FILE, e);
        }

        try {
            Log.v(TAG, RECEIVER + "Downloading media at..." + sourceUrl);
            Log.v(TAG, RECEIVER + "Destination Path is " + destPath);

            boolean result = false;
            Exception err = null;
            // Up to 10 attempts. A FileNotFoundException ends the download at once with no retry.
            // Any other exception is stored in err and retried. Attempts 0–4 wait 1 s after a
            // failure and attempts 5–9 wait 30 s, which adds up to 155 s of sleeping when all
            // fail, including a wait after the last attempt.
            for (int i = 0; i < 10; ++i) {
                try {
                    result = ProgressTransfer.downloadObject(sourceUrl, destPath);
                } catch (FileNotFoundException e) {
                    reportFailure(ArcError.INVALID_FILE, e);
                    msg.downloadingAttachment = false;
                    return;
                } catch (Exception e) {
                    result = false;
                    err = e;
                }
                if (result) {
                    Log.d(TAG, RECEIVER + "Download succeeded on attempt #" + i);
                    File tempFile = new File(destPath);
                    ControlRxTx.getInstance().eventFileDownloaded();
                    break;
                } else {
                    int time = 1;
                    if (i >= 5) {
                        time = 30;
                    }
                    Log.d(TAG, RECEIVER + "Download failed on attempt #" + i + ". Retrying in " + time + " second");
                    TimeUtils.realTimeSleep(time * 1000);
                }
            }

            // err holds the last exception thrown, or null if every attempt just returned false.
            if (!result) {
                Log.e(TAG, RECEIVER + "Could not download message");
                reportFailure(ArcError.DOWNLOAD_FAILURE, err);
                msg.downloadingAttachment = false;
                return;
            }

            Log.v(TAG, RECEIVER + "Finished downloading media...downloaded=" + result);
        } catch (Exception e) {

            Log.e(TAG, RECEIVER + "Could not download message ", e);
            reportFailure(ArcError.DOWNLOAD_FAILURE, e);
            msg.downloadingAttachment = false;
            return;
        }

        // Reached only when an attempt returned true.
        reportSuccess(destPath);

        // The downloading flag is cleared here after success; each failure path clears it
        // before returning.
        msg.downloadingAttachment = false;
        Log.v(TAG, RECEIVER + "done");
    }
}
