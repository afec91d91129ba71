/*
 * Answers device queries for the Java side of a Unity app: OS and app version, memory, disk space,
 * battery, network, Wi-Fi strength and an emulator check. It also starts actions such as
 * installing an APK, opening a store page and killing background processes. init must run before
 * the battery, connectivity and Wi-Fi getters, because it registers the receivers that fill
 * batteryPower and batteryCharging and sets connectManager and wifiManager. Both receivers send
 * "DeviceStatusChanged" with an empty payload, so the Unity side learns that something changed and
 * reads the values back through the getters. finish unregisters the receivers.
 */
package api.pwrd.core.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class PhoneObject extends PhoneInterface {
    private  static final String TAG = "com.freejoy.ff";

    /**
     * Set by the constructor and used by most methods. Some methods use the static
     * MainActivity.currentActivity instead.
     */
    private MainActivity _mMainActivity = null;
    private BroadcastReceiver batteryLevelReceiver;
    private BroadcastReceiver phoneStatusReceiver;
    private ConnectivityManager connectManager;
    private WifiManager wifiManager;
    /**
     * Cached values written by batteryLevelReceiver. They read 0 and false until the first battery
     * broadcast arrives.
     */
    private float  batteryPower;
    private boolean batteryCharging;

    public PhoneObject (MainActivity activity)
    {
        _mMainActivity = activity;
    }

    /**
     * Returns "SDK_INT", the API level, a "|" and the release string, joined with no spaces.
     */
    @Override
    public String GetOSInfo()
    {
        return "SDK_INT"+Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE;
    }

    /**
     * On NameNotFoundException the exception text comes back in place of a version name, so
     * callers see a string either way.
     */
    @Override
    public String GetVersion()
    {
        PackageManager pm =  MainActivity.currentActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(MainActivity.currentActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return e.toString();
        }
        return  packageInfo.versionName;
    }
    /**
     * Reports its outcome as a string: "File Not Found", "context == null", "Success", or the
     * exception text wrapped as JavaException "...". Any exception from startActivity is caught
     * and returned this way.
     */
    @Override
    public String Install(String path)
    {
        File file = new File(path);
        if (!file.exists()) return "File Not Found";

        Activity activity  = MainActivity.currentActivity;
        if(activity == null) return "context == null";

        try  {
            Intent intent  = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            return "Success";
        }
        catch(Exception ex) {
            return "JavaException \"" +ex.toString()+"\"";
        }
    }
    /**
     * Logs memory figures for each running process whose name contains the package name. That
     * includes any extra processes of the app whose names extend it. Debug.MemoryInfo reports
     * these in kB.
     */
    @Override
    public void ShowMemoryInfo()
    {
        ActivityManager am = (ActivityManager) MainActivity.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MainActivity.currentActivity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            String processName = info.processName;
            // A substring match, not equality.
            if (processName.indexOf(packageName) != -1) {
                int pid = info.pid;
                android.os.Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{pid});

                String outInfo = " proccess Name:" + processName + "\n"
                        + " pid:" + pid + "\n"
                        + " dalvikPrivateDirty:" + memoryInfo[0].dalvikPrivateDirty + "\n"
                        + " dalvikPss:" + memoryInfo[0].dalvikPss + "\n"
                        + " dalvikSharedDirty:" + memoryInfo[0].dalvikSharedDirty + "\n"
                        + " nativePrivateDirty:" + memoryInfo[0].nativePrivateDirty + "\n"
                        + " nativePss:" + memoryInfo[0].nativePss + "\n"
                        + " nativeSharedDirty:" + memoryInfo[0].nativeSharedDirty + "\n"
                        + " otherPrivateDirty:" + memoryInfo[0].otherPrivateDirty + "\n"
                        + " otherPss:" + memoryInfo[0].otherPss + "\n"
                        + " otherSharedDirty:" + memoryInfo[0].otherSharedDirty + "\n"
                        + " TotalPrivateDirty:" + memoryInfo[0].getTotalPrivateDirty() + "\n"
                        + " TotalPss:" + memoryInfo[0].getTotalPss() + "\n"
                        + " TotalSharedDirty:" + memoryInfo[0].getTotalSharedDirty();
                Log.i(TAG,outInfo);
            }
        }
    }
    /**
     * Kills the background processes of every package in processes ranked less important than
     * visible. Each process lists its packages in pkgList.
     */
    @Override
    public void cleanMemory()
    {
        ActivityManager am = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = processes.get(i);
            // A larger importance value means lower priority, so this picks processes below
            // IMPORTANCE_VISIBLE.
            if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                for (int j = 0; j < info.pkgList.length; j++) {
                    // May fail on newer devices
                    try {
                        String packageName = info.pkgList[j];
                        am.killBackgroundProcesses(packageName);
                    } catch (SecurityException e) {
                        // A SecurityException skips the rest of this process's packages, and the
                        // outer loop goes on to the next process.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates and registers both receivers and fetches the two system services. Calling it twice
     * without finish registers a second pair of receivers.
     */
    @Override
    public void init() {
        batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // With level 45 and scale 100 this gives 0.45. If both extras are missing, -1/-1
                // gives 1.0.
                batteryPower = (float)level/(float)scale;
                // Only BATTERY_STATUS_CHARGING counts, so a full battery on the charger reads
                // false.
                batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                // Sends only a change signal. The receiver reads the new values through
                // getBatteryPower and isBatteryCharging.
                UnityMessenger.SendMessageToMain("DeviceStatusChanged","");
            }
        };

        phoneStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UnityMessenger.SendMessageToMain("DeviceStatusChanged", "");
            }
        };

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once.
        _mMainActivity.registerReceiver(batteryLevelReceiver, batteryLevelFilter);

        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        _mMainActivity.registerReceiver(phoneStatusReceiver, connectivityFilter);

        connectManager = (ConnectivityManager)_mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager)_mMainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Undoes the registrations from init. It must only run after init, or unregisterReceiver is
     * given receivers that were never registered.
     */
    @Override
    public void finish() {
        _mMainActivity.unregisterReceiver(batteryLevelReceiver);
        _mMainActivity.unregisterReceiver(phoneStatusReceiver);
    }

    /**
     * Shifting right by 10 turns bytes into KiB. For example, 2147483648 bytes gives 2097152. The
     * int result covers up to about 2 TiB.
     */
    @Override
    public int getAvailMemory(){
        ActivityManager manager = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        return (int)(memInfo.availMem>>10);
    }
    @Override
    public float getBatteryPower(){
        return batteryPower;
    }
    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI, or -1 when there is no active
     * network.
     */
    @Override
    public int getConnectivityType() {
        NetworkInfo activeNetwork = connectManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return (activeNetwork.getType());
        } else {
            return -1;
        }
    }
    /**
     * Returns this process's total private dirty memory in kB, or -1 if the service or the result
     * array is not as expected.
     */
    @Override
    public long getCurrentProcessMemory(){
        ActivityManager manager = (ActivityManager) _mMainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        android.os.Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memoryInfo.length != 1) {
            return -1;
        }
        return (long)memoryInfo[0].getTotalPrivateDirty();
    }
    /**
     * Free bytes equal available blocks times block size on external storage. API 18 and later
     * have the long getters.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getFreeDiskSpace(){
        StatFs statFs = new  StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }else {
            // Casting to long before multiplying avoids int overflow. For example, 1,000,000
            // blocks of 4096 bytes is 4,096,000,000, which is above Integer.MAX_VALUE.
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
    }
    /**
     * Fills a PhoneInfo with brand, model and release from Build, plus the telephony device id.
     */
    @Override
    public PhoneInfo getPhoneInfo(){
        PhoneInfo info = new PhoneInfo();

        TelephonyManager tm = (TelephonyManager) _mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);

        info.mPhoneBrand = Build.BRAND;
        info.mPhoneModel = Build.MODEL;
        info.mPhoneRelease = Build.VERSION.RELEASE;
        // getDeviceId needs the READ_PHONE_STATE permission.
        info.mPhoneImie = tm.getDeviceId();
        return info;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getTotalDiskSpace(){
        StatFs statFs = new  StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        }else {
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        }
    }
    /**
     * Reads the first line of SYSTEM_MEMORY_FILE and returns its second whitespace-separated token
     * as an int. Only IOException is caught, and then the result stays 0.
     */
    @Override
    public int getTotalMemory() {
        int result = 0;
        try {
            FileReader localFileReader = new FileReader(SYSTEM_MEMORY_FILE);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader);
            String str = localBufferedReader.readLine();
            // For example, "X: 3895412 kB" splits into ["X:", "3895412", "kB"], and index 1 gives
            // 3895412.
            result = Integer.valueOf(str.split("\\s+")[1]);
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return result;
    }

    /** Check for emulator */
    @Override
    public boolean isSimulator() {
        // Runs getprop for this property and reads one line. Any exception, including a failed
        // exec, ends in false.
        try {
            Process process = Runtime.getRuntime().exec("getprop microvirt.gles");

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);

            String line = input.readLine();

            ir.close();
            input.close();
            process.destroy();

            // True only when the first output line, trimmed, is exactly "1". Empty output gives a
            // null or empty line and so false.
            return (line != null  && line.trim().equals("1"));
        }
        catch (Exception ioe) {}
        return false;
    }

    @Override
    public boolean isBatteryCharging() {
        return batteryCharging;
    }

    /**
     * Maps RSSI in dBm to levels 0–4. For example, -65 falls in [-70, -50) and gives 3. Positive
     * values or values below -100 give 0.
     */
    @Override
    public int getWifiSignalStrength()
    {
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        int rssi = wifiinfo.getRssi();
        if(rssi <= 0  && rssi >= -50)  //best
            return 4;
        else if(rssi < -50 && rssi >= -70)  //better
            return 3;
        else if(rssi < -70 && rssi >= -80)  //normal
            return 2;
        else if(rssi < -80 && rssi >= -100)  //weak
            return 1;
        else
            return 0;
    }

    /**
     * Opens the store details page for packageName and returns true once startActivity succeeds.
     * An empty packageName, or an error while starting the activity, returns false.
     */
    @Override
    public boolean openMarket (String packageName, String marketPackage)
    {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent googleMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                googleMarketIntent.setPackage(marketPackage);
            }
            // FLAG_ACTIVITY_NEW_TASK lets the activity start as a separate task.
            googleMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _mMainActivity.startActivity(googleMarketIntent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

};
