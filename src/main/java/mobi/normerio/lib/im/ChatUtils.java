package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.client.AsyncMessageManager;

public class ChatUtils {

	private static final String TAG = "ChatUtils";
	private static final String TIKL_GENERIC_FILE_EXT = ".tmf";

	public static String getFileNameExtension(String fileName) {
		if (fileName == null) {
			throw new IllegalArgumentException("file name == null");
		}

		int pos = fileName.lastIndexOf('.');

		return pos > 0 && pos < fileName.length() - 1 ? fileName
				.substring(pos + 1) : "";
	}

	public static String getNextFileNameWithExt(String ext) {
		String baseFileName = getNextFileNameWithoutExtension();

		if (baseFileName == null) {
			return null;
		}

		return baseFileName + "." + ext;
	}

	/**
	 * Builds a file name in the attachment save directory from the current
	 * time in milliseconds.
	 * 
	 * @return the file path, or null if no save path is set
	 */
	private static String getNextFileNameWithoutExtension() {
		String dirPath = AsyncMessageManager.getAttachmentSavePath();

		if (dirPath != null) {
			long fileNumber = System.currentTimeMillis();
			return dirPath + "/" + fileNumber;
		} else {
			Log.v(TAG, "Cannot create file..something is wrong..");
			return null;
		}
	}

	/**
	 * This function will generate file name with a generic TIKL file extension
	 * 
	 * @return the file path, or null if no save path is set
	 */
	public static String getNextGenericFileName() {
		String baseFileName = getNextFileNameWithoutExtension();

		if (baseFileName == null) {
			return null;
		}
		return baseFileName + TIKL_GENERIC_FILE_EXT;
	}
}
