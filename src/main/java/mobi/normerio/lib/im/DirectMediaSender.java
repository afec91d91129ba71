package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;

/**
 * Uploads a voice file on its own (not as a chat message): takes a signed URL pair from the server,
 * PUTs the file and reports the URL others download it from. Up to 3 URLs with up to 5 uploads
 * each, 1 second apart.
 */
public class DirectMediaSender implements Runnable {
	private static final String TAG = "DirectMediaSender";
	private final String localPath;

	public DirectMediaSender(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public void run() {
		if (localPath == null || !new File(localPath).isFile()) {
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(localPath, ArcError.INVALID_FILE);
			return;
		}
		for (int j = 0; j < 3; ++j) {
			UrlManager.UrlPairDescriptor pair = UrlManager.INSTANCE.getSignedUrl();
			if (pair == null) {
				Log.d(TAG, "No URL yet, requesting more");
				UrlManager.INSTANCE.requestStorage(2);
				continue;
			}
			for (int i = 0; i < 5; ++i) {
				if (ProgressTransfer.uploadObject(localPath, pair.urlPair.putUrl, pair.useS3Rrs, false)) {
					ControlRxTx.getInstance().eventFileUploaded();
					AsyncMessageManager.INSTANCE.notifyAudioFileUploadSuccess(pair.urlPair.getUrl, localPath);
					return;
				}
				TimeUtils.realTimeSleep(1000);
			}
		}
		Log.e(TAG, "Could not upload " + localPath);
		AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(localPath, ArcError.UPLOAD_FAILURE);
	}
}
