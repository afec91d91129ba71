/*
 * Resolves a directory on external storage to an absolute path ending in a separator. It returns
 * null when external storage is not mounted or when no volume holds the directory.
 */
package com.talnora.googlepay.plug.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

public class FileUtil {
	/**
	 * 
	 * @param context
	 * @param path
	 *            sample google/pay
	 * @param autoCreate
	 *            是否自动创建路径
	 * @return
	 */
	public static String getRealPath(Context context, String path,
			boolean autoCreate) {
		String real_path = null;
		String sd_state = Environment.getExternalStorageState();
		if (!sd_state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// Below API 11 only the primary external storage root is tried. Newer versions get every
		// volume by calling getVolumePaths through reflection and take the first one where the
		// directory exists, so path "google/pay" on volume "/storage/emulated/0" gives
		// "/storage/emulated/0/google/pay/".
		if (Build.VERSION.SDK_INT < 11) {
			String rootPath = Environment
					.getExternalStorageDirectory().getPath();
			File dirPath = new File(rootPath + File.separatorChar + path);
			if (path == null || "".equals(path)) {
				real_path = rootPath + File.separatorChar;
			}
			if (autoCreate) {
				dirPath.mkdirs(); // 创建文件夹路径
			}
			if (dirPath.exists() && dirPath.isDirectory()) {
				real_path = rootPath + File.separatorChar + path
						+ File.separatorChar;
			}
		} else {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			Method method;
			try {
				method = sm.getClass().getMethod("getVolumePaths");
				String[] result = (String[]) method.invoke(sm);
				for (int i = 0; i < result.length; i++) {
					String rootPath = result[i];
					File dirPath = new File(rootPath + File.separatorChar
							+ path);
					if (path == null || "".equals(path)) {
						real_path = rootPath + File.separatorChar;
						break;
					}
					if (autoCreate) {
						dirPath.mkdirs();
					}
					if (dirPath.exists() && dirPath.isDirectory()) {
						real_path = rootPath + File.separatorChar + path
								+ File.separatorChar;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return real_path;
	}
}
