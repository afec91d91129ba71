/*
 * Holds serializable settings for one plugin APK and decides from them whether the plugin must be
 * downloaded for the running app. isNTD is the entry point. It first asks isIntentAvailable
 * whether a matching plugin is installed. Then isNeedPurchPlug checks that the app's package name
 * is listed in gamePackageName and that plugUrl is an http address. Last, isExists looks for a
 * saved APK file whose package name and version code match plugPackageName and plugVersionCode.
 */
package com.talnora.googlepay.plug.beans;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.talnora.googlepay.plug.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GooglePurchPlugBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String gameCode;

	// 游戏包名(多个以|分隔，不区分大小写)
	private String gamePackageName;

	// 游戏版本号
	private int gameVersionCode;

	private String plugActionName;

	private String plugPackageName;

	private String plugUrl; // 插件的加载地址

	private int plugVersionCode;
	// 白名单[已屏蔽]
	@Deprecated
	private String whiteListNames;

	/**
	 * 判断以|分隔的字符串里面是否包含有指定字符串(不区分大小写)
	 */
	private boolean isContains(String allStr, String str) {
		// Returns false when either string is null or only whitespace.
		if (allStr == null || "".equals(allStr.trim()) || str == null
				|| "".equals(str.trim())) {
			return false;
		}

		allStr = allStr.toLowerCase();
		str = str.toLowerCase();

		// Each segment must equal the wanted name as a whole after lowercasing, so "X.Game|y.game"
		// matches "x.game". Segments are not trimmed, which means " x.game" does not match.
		String[] compentArray = allStr.split("\\|");
		if (compentArray == null || compentArray.length <= 0) {
			return false;
		}

		List<String> conpentList = Arrays.asList(compentArray);
		if (conpentList == null || !conpentList.contains(str)) {
			return false;
		}

		return true;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getGamePackageName() {
		return gamePackageName;
	}

	public int getGameVersionCode() {
		return gameVersionCode;
	}

	public String getPlugActionName() {
		return plugActionName;
	}

	public String getPlugPackageName() {
		return plugPackageName;
	}

	public String getPlugUrl() {
		return plugUrl;
	}

	public int getPlugVersionCode() {
		return plugVersionCode;
	}

	public String getWhiteListNames() {
		return whiteListNames;
	}

	/**
	 * Reads the package name and version code from the APK archive at the given path without
	 * installing it. It returns true only if both equal the configured plugin values. A missing
	 * file, unreadable archive or exception gives false.
	 */
	public boolean isExists(Context context, String apkSaveParh) {
		try {
			File file = new File(apkSaveParh);
			if (file == null || !file.exists() || !file.isFile()) {
				return false;
			}

			PackageManager pm = context.getPackageManager();

			// 获取插件的包信息
			PackageInfo info = pm.getPackageArchiveInfo(apkSaveParh,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				// 获取插件的包名
				String pPackageName = info.applicationInfo.packageName;
				// 获取插件的版本号
				int pVersionCode = info.versionCode;

				if (pPackageName.equals(plugPackageName)
						&& pVersionCode == plugVersionCode) {
					return true;
				} else {
					Log.i("efun", "-----------文件信息不匹配-----------");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Lists the activities that answer plugActionName, keeps those inside plugPackageName, and
	 * then checks the installed version code. A plugin that is installed but has a different
	 * version counts as absent.
	 */
	public boolean isIntentAvailable(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(plugActionName);
		// 将 Intent 对象传递给 PackageManager 对象的 queryIntentActivities 方法,
		// 用于查找到所有能够匹配的 Activity
		List<ResolveInfo> infos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < infos.size(); i++) {
			try {
				// 遍历列表找到插件应用中的ACTIVITY
				if (infos.get(i).activityInfo.packageName
						.equals(plugPackageName)) {
					// 已安装的版本号与插件版本号一致才视为已安装
					PackageInfo packageInfo = pm.getPackageInfo(
							plugPackageName, 0);

					if (packageInfo.versionCode == plugVersionCode) {
						Log.i("efun", "-----------已经安装的插件-----------");
						return true;
					}
				}
			} catch (Exception e) {
				// Catching per entry means a failing lookup, such as the package not being found,
				// only skips that entry, and the loop goes on.
				e.printStackTrace();
			}
		}

		return false;
	}

	// 是否需要下载插件
	public boolean isNTD(Context context, String activityName) {
		// Returns true only when the plugin is not installed, is required for this app, and no
		// matching APK is saved yet. An installed plugin, a saved APK waiting to be installed, a
		// plugin that is not needed, or any exception all give false.
		try {

			// 判断本地是否已经安装该插件
			if (isIntentAvailable(context)) {
				Log.i("efun", "-----------本地已经安装该插件-----------");
				return false;
			}

			String tempPath = FileUtil.getRealPath(context, "ggplug", true);
			// The file name has the form package_vN.apk, for example plugPackageName "p.q" and
			// version 3 give "p.q_v3.apk". The name changes with the version, so an APK of an
			// older version is not matched.
			String apkSaveParh = tempPath + plugPackageName + "_v"
					+ plugVersionCode + ".apk";

			Log.i("efun", "apkSaveParh：" + apkSaveParh);

			if (isNeedPurchPlug(context, activityName)) {
				if (isExists(context, apkSaveParh)) {
					Log.i("efun", "-----------本地已经存在该插件，但需要安装-----------");
					return false;
				} else {
					Log.i("efun", "-----------需要下载插件-----------");
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The activityName argument is not read here.
	 */
	public boolean isNeedPurchPlug(Context context, String activityName) {
		try {
			if (isContains(gamePackageName, context.getPackageName())
					&& plugUrl != null && plugUrl.startsWith("http")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public void setGamePackageName(String gamePackageName) {
		this.gamePackageName = gamePackageName;
	}

	public void setGameVersionCode(int gameVersionCode) {
		this.gameVersionCode = gameVersionCode;
	}

	public void setPlugActionName(String plugActionName) {
		this.plugActionName = plugActionName;
	}

	public void setPlugPackageName(String plugPackageName) {
		this.plugPackageName = plugPackageName;
	}

	public void setPlugUrl(String plugUrl) {
		this.plugUrl = plugUrl;
	}

	public void setPlugVersionCode(int plugVersionCode) {
		this.plugVersionCode = plugVersionCode;
	}

	public void setWhiteListNames(String whiteListNames) {
		this.whiteListNames = whiteListNames;
	}

}
