/*
 * Uploads a pending chat message's optional preview and then its attachment, and passes the
 * resulting URLs to the descriptor for sending. run uploads the preview first, with isAttachment
 * false, when a preview path exists, then the main file with isAttachment true. If either upload
 * yields null, run reports UPLOAD_FAILURE to AsyncMessageManager and stops. Otherwise it calls
 * sendToPeer with both URL pairs and the file sizes. Each upload fetches a signed URL pair from
 * UrlManager and retries within and across URLs. It records progress on the shared
 * PendingChatMsgDescriptor through isRunning, incrementUploadCount, failedGettingUrl and
 * failedUploading.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;
import mobi.normerio.lib.wire.control.StorageRespS;

public class MediaSender implements Runnable {
    private static final String TAG = MediaSender.class.getSimpleName();
    /**
     * Limit in decimal megabytes, where 1 MB is 1,000,000 bytes.
     */
    private static final int MAX_MB_ALLOWED = 50;

    private final PendingChatMsgDescriptor pendingChat;
    private final String SENDER;

    public MediaSender(PendingChatMsgDescriptor pendingChat) {
        this.pendingChat = pendingChat;
        SENDER = TAG + " " + pendingChat.getMsgId() + ": ";
    }

    /**
     * Returns null when the file is within the limit, otherwise a suffix such as " (60 MB/50 MB)".
     * Integer division truncates, so 50,999,999 bytes counts as 50 MB and passes, while 51,000,000
     * bytes counts as 51 and fails. A nonexistent file has length 0 and passes.
     */
    public static String checkFileSize(String path) {
        File file = new File(path);
        long mb = file.length() / (1000 * 1000);
        String size = null;
        if (mb > MAX_MB_ALLOWED) {
            size = " (" + mb + " MB/" + MAX_MB_ALLOWED + " MB)";
        }
        return size;
    }

    private UrlManager.UrlPairDescriptor getUrlPair() {
        UrlManager.UrlPairDescriptor urlPairDescriptor = null;
        // Three tries. After each null result, requestStorage(2) is called to ask for more URLs,
        // including after the third try, and then null is returned.
        for (int i = 0; i < 3; ++i) {

            Log.d(TAG, SENDER + "Getting URL - attempt #" + i);

            urlPairDescriptor = UrlManager.INSTANCE.getSignedUrl();
            if (urlPairDescriptor != null) {
                Log.d(TAG, SENDER + "Getting URL succeeded on attempt #" + i);
                break;
            } else {
                Log.d(TAG, SENDER + "Getting URL failed on attempt #" + i + ", requesting another URL");
                UrlManager.INSTANCE.requestStorage(2);
            }
        }

        return urlPairDescriptor;
    }

    public void run() {
        Log.v(TAG, "message: " + pendingChat.getMessage());

        // Sets the descriptor's running flag back to true, so needToRetry reports false while this
        // upload is in progress.
        pendingChat.isRunning();

        Log.v(TAG, "Media Sender Uploading files...........................");

        String previewPath = pendingChat.getPreviewPath();
        File previewFile = null;
        String path = pendingChat.getPath();
        File actualFile = null;

        try {

            if (previewPath != null) {
                previewFile = new File(previewPath);
                Log.v(TAG, "Size of Preview is... " + previewFile.length());
            }
            actualFile = new File(path);
            Log.v(TAG, "Size of Actual file is... " + actualFile.length());

        } catch (Exception e) {
            // Size logging only; failures are ignored here
        }


        String previewUrl = null;
        String previewBrowserUrl = null;

        // previewFile was created above whenever previewPath is non-null, so it is available here.
        if (previewPath != null) {

            Log.v(TAG, ".............................Uploading Preview of Size " + previewFile.length());

            StorageRespS.UrlPair up = upload(previewPath, false);
            if (up == null) {
                Log.v(TAG, "Could not upload Preview !!!");
                AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);
                return;
            }

            previewUrl = up.getUrl;
            previewBrowserUrl = up.browserGetUrl;
            Log.v(TAG, "Preview URL is " + previewUrl);

        } else {
            Log.v(TAG, "No Preview to upload...");
        }

        Log.v(TAG, "........................Uploading the actual file............................");
        Log.v(TAG, "We should be uploading an attachment...");

        StorageRespS.UrlPair up = upload(path, true);

        if (up == null) {
            Log.v(TAG, "Could not upload file !!!");
            AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);

            return;
        }

        String url = up.getUrl;
        String browserUrl = up.browserGetUrl;
        Log.v(TAG, "File URL is " + url);

        // Stays 0 when there is no preview. previewUrl and previewBrowserUrl likewise stay null in
        // that case.
        int previewSize = 0;

        if (previewFile != null)
            previewSize = (int) previewFile.length();

        Log.v(TAG, "message: " + pendingChat.getMessage());
        Log.v(TAG, "Sending file and preview to Peer...");
        // previewUrl goes into the parameter the descriptor stores with setPreviewUrl.
        pendingChat.sendToPeer(url, previewUrl, browserUrl, previewBrowserUrl, previewSize, actualFile.length());
    }


    /**
     * Works through up to 3 signed URLs with up to 5 attempts each and a 1 s pause after each
     * failed attempt, so at most 15 attempts. Returns the first URL pair whose upload succeeds. If
     * no URL can be obtained, it calls failedGettingUrl and returns null at once. After 5 failures
     * on one URL it calls failedUploading and moves on to the next URL. uploadCount rises once per
     * URL obtained.
     */
    public StorageRespS.UrlPair upload(String path, boolean isAttachment) {

        for (int j = 0; j < 3; ++j) {

            Log.d(TAG, SENDER + "Handling pending msg.. Waiting for URL #" + j);

            UrlManager.UrlPairDescriptor result = getUrlPair();
            if (result == null) {
                Log.e(TAG, SENDER + "Failed to send media chat due to no URL.");
                pendingChat.failedGettingUrl();
                return null;
            }

            pendingChat.incrementUploadCount();

            boolean uploadResult = false;
            for (int i = 0; i < 5; ++i) {
                Log.d(TAG, SENDER + "Attempting to upload audio msg to s3");
                try {
                    Log.d(TAG, SENDER + "path to send: " + path);
                    File fileToSend = new File(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The upload goes to putUrl. The caller later reads getUrl and browserGetUrl from
                // the same pair.
                uploadResult = ProgressTransfer.uploadObject(path, result.urlPair.putUrl, result.useS3Rrs, isAttachment);
                if (uploadResult) {
                    Log.d(TAG, SENDER + "Upload succeeded on attempt #" + i);

                    ControlRxTx.getInstance().eventFileUploaded();

                    break;
                } else {
                    Log.d(TAG, SENDER + "Upload failed on attempt #" + i + ". Retrying in 1 second");
                    TimeUtils.realTimeSleep(1000);
                }
            }

            if (!uploadResult) {

                pendingChat.failedUploading();

                Log.e(TAG, SENDER + "Upload failed with URL #" + j);
            } else {
                return result.urlPair;
            }
        }
        Log.v(TAG, SENDER + "done");

        return null;
    }
}
