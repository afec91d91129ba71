/*
 * Wraps a MediaMessage queued for sending, with flags that track the upload's outcome. isRunning
 * sets the running flag. failedGettingUrl clears it, and failedUploading clears it and also
 * records an upload failure. sendToPeer writes the uploaded URLs and sizes into the message, marks
 * success and sends it through ChatManager. needToRetry combines the flags. The path and id
 * accessors return null or 0 when no message is held.
 */
package mobi.normerio.lib.im;

import android.util.Log;

public class PendingChatMsgDescriptor {

    private static final String TAG = PendingChatMsgDescriptor.class.getSimpleName();
    private MediaMessage msg_;
    private boolean isStillRunning = true;
    private boolean didFailUpload = false;
    private boolean didFinishSuccessfully = false;

    /**
     * Incremented per signed URL obtained; nothing in this class reads it.
     */
    private int uploadCount = 0;

    public PendingChatMsgDescriptor(MediaMessage msg) {
        msg_ = msg;
    }

    public boolean didFailUpload() {
        return didFailUpload;
    }

    public void failedGettingUrl() {
        isStillRunning = false;
    }

    public void failedUploading() {
        isStillRunning = false;
        didFailUpload = true;
    }

    public MediaMessage getMediaMessage()
    {
        return msg_;
    }

    public String getMessage() {
        if (msg_ != null) {
            return msg_.superChatMessage.getMessage();
        }

        return null;
    }

    int getMsgId() {
        if (msg_ != null) {
            return msg_.superChatMessage.getMsgId();
        }

        return 0;
    }

    String getPath() {
        if (msg_ != null) {
            return msg_.attachMentPath;
        }

        return null;
    }

    String getPreviewPath() {
        if (msg_ != null) {
            return msg_.previewPath;
        }

        return null;
    }

    public void incrementUploadCount() {
        ++uploadCount;
    }

    public void isRunning() {
        isStillRunning = true;
    }

    /**
     * For example: after failedUploading with no sendToPeer it returns true, and while running it
     * returns false. After sendToPeer it returns false even if an earlier URL failed.
     */
    public boolean needToRetry() {
        return !isStillRunning && !didFinishSuccessfully;
    }

    /**
     * Unlike the accessors, this does not check msg_ for null. The long sizes are narrowed to int,
     * so values above Integer.MAX_VALUE wrap.
     */
    void sendToPeer(String fileUrl, String fullImageUrl, String browserUrl, String previewBrowserUrl, long previewSize, long actualSize) {

        msg_.superChatMessage.setUrl(fileUrl);
        msg_.superChatMessage.setPreviewUrl(fullImageUrl);
        msg_.superChatMessage.setBrowserUrl(browserUrl);
        msg_.superChatMessage.setBrowserPreviewUrl(previewBrowserUrl);
        msg_.superChatMessage.setAttachmentSize((int) actualSize);
        msg_.superChatMessage.setPreviewSize((int) previewSize);
        // Set before sendMessage, so success is recorded even if the send call throws.
        didFinishSuccessfully = true;
        ChatManager.INSTANCE.sendMessage(msg_.superChatMessage);

        Log.d(TAG, String.format("Sent '%s' of type %d at %s uploaded at %s", msg_.superChatMessage.getMessage(),
                msg_.superChatMessage.getMediaType(), msg_.attachMentPath, fileUrl));
    }
}
