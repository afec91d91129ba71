/*
 * Queues a download of an update package into the public Downloads folder through the system
 * DownloadManager. The file is named after the app's package, and any existing file at that path
 * is deleted first. The download id is saved to private preferences, and the method returns
 * without waiting for the download.
 */
package api.pwrd.core.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Downloads an update apk through the system DownloadManager.
 */
public class AppUpdateManager {
  
    private Activity mContext;
    private DownloadManager mManager;
    private static String TAG = "com.freejoy.ff.AppUpdateManager";

    public AppUpdateManager(Activity mContext) {
        this.mContext = mContext;
        this.mManager = (DownloadManager)this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadApkAndInstall(String apkUrl) {
        Uri uri = Uri.parse(apkUrl);
        String apkName = "com.freejoy.ff.apk";

        // If the package lookup fails, the method returns before a request is built, so no
        // download starts.
        try {
            if (mContext != null) {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                apkName = packageInfo.packageName + ".apk";
            }

            // A package "x.y" gives Downloads/x.y.apk. Deleting it first removes a stale copy at
            // the path the request writes to.
            File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkName);
            apkFile.delete();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());

            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setTitle(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);

        long id = mManager.enqueue(request);
        // The id is stored under key "reference" in the "AppUpdateManager" preferences. commit
        // writes synchronously, so the id is saved before this method returns.
        SharedPreferences prefs = mContext.getSharedPreferences("AppUpdateManager", Context.MODE_PRIVATE);
        prefs.edit().putLong("reference", id).commit();

        Log.i(TAG, "Start download " + apkName);
    }

}
