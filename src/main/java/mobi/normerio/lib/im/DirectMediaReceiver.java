/*
 * Downloads one media file from a URL to a local path on whatever thread runs it, then reports the
 * result to AsyncMessageManager by media type. run checks the URL, then tries
 * ProgressTransfer.downloadObject up to five times with a one-second pause after each failed try,
 * and stops at once if the destination cannot be opened. On success it signals ControlRxTx that a
 * file arrived before notifying the listener. Media types 10 and 11 report as audio, 20 as image
 * and 30 as video; any other type gets no callback.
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

public class DirectMediaReceiver implements Runnable {
	private static final String TAG = "DirectMediaReceiver";
	private String sourceUrl;
	private String destPath;
	private int mediaType;

	public DirectMediaReceiver(String sourceUrl, String pathToStore,
			int mediaType) {
		this.sourceUrl = sourceUrl;
		this.destPath = pathToStore;
		this.mediaType = mediaType;
	}

	private void notifyFailure(ArcError arcError, Exception e) {
		switch (this.mediaType) {
		case 10:
		case 11:
			AsyncMessageManager.INSTANCE
					.notifyAudioFileDownloadFailure(this.sourceUrl,
							this.destPath, arcError, e);
			break;

		case 20:
			AsyncMessageManager.INSTANCE
					.notifyImageFileDownloadFailure(this.sourceUrl,
							this.destPath, arcError, e);
			break;

		case 30:
			AsyncMessageManager.INSTANCE
					.notifyVideoFileDownloadFailure(this.sourceUrl,
							this.destPath, arcError, e);
			break;
		}

	}

	private void notifySuccess() {
		switch (this.mediaType) {
		case 10:
		case 11:
			AsyncMessageManager.INSTANCE.notifyAudioFileDownloadSuccess(
					this.sourceUrl, this.destPath);
			break;

		case 20:
			AsyncMessageManager.INSTANCE.notifyImageFileDownloadSuccess(
					this.sourceUrl, this.destPath);
			break;

		case 30:
			AsyncMessageManager.INSTANCE.notifyVideoFileDownloadSuccess(
					this.sourceUrl, this.destPath);
			break;
		}
	}

	@Override
	public void run() {
		// download the file
		boolean isDownloaded = false;

		 // A null or empty URL fails before any file or network work.
		 if ((this.sourceUrl == null) || this.sourceUrl.isEmpty())
		 {
			 notifyFailure(ArcError.INVALID_URL, null);
			 return;
		 }
		
		// Check if the file path is valid
		try {
			new File(this.destPath);
		} catch (Exception e) {
			notifyFailure(ArcError.INVALID_FILE, e);
			return;
		}

		try {
			Exception savedException = null;
			// Five attempts in all. A FileNotFoundException ends the loop at once because retrying
			// would hit the same path, while any other exception is kept so the final failure can
			// carry the last one.
			for (int i = 0; i < 5; i++) {
				try
				{
					isDownloaded = ProgressTransfer.downloadObject(
							this.sourceUrl, this.destPath);
				}
				catch (FileNotFoundException fnfe)
				{
					notifyFailure(ArcError.INVALID_FILE, fnfe);
					return;
				}
				catch (Exception passed)
				{
					savedException = passed;
					isDownloaded = false;
				}
				if (isDownloaded) {
					File speexFile = new File(destPath);

					// Tells the control channel that a download finished before the success
					// callback runs.
					ControlRxTx.getInstance().eventFileDownloaded();
					break;
				}

				int sleepSeconds = 1;
				if (i >= 5) {
					sleepSeconds = 30;
				}

				TimeUtils.realTimeSleep(sleepSeconds * 1000);
			}

			// Check for failure
			if (!isDownloaded) {
				Log.e(TAG, "Could not download message");
				// savedException may be null when every attempt returned false without throwing.
				notifyFailure(ArcError.DOWNLOAD_FAILURE, savedException);
				return;
			}

			Log.v(TAG, "Finished downloading media...downloaded=" + isDownloaded);

		} catch (Exception e) {
			Log.e(TAG, "Could not download message ", e);
			notifyFailure(ArcError.DOWNLOAD_FAILURE, e);
			return;
		}

		notifySuccess();
	}
}
