/*
 * Memory utilities built on the ActivityManager from Helper's Activity. CleanMemory asks the
 * system to kill background packages. The getters report available system memory and this
 * process's private dirty memory in bytes, returning -1 when the context or the service is
 * missing.
 */
package helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

public class MemoryHelper
{
    public static void CleanMemory()
    {
        if (Helper.GetContext() == null)
            return;

        ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return;

        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

        for (int i = 0; i < pids.size(); ++i)
        {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);
            // Larger importance values mean less important processes, so visible and foreground
            // processes are skipped here.
            if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
            {
                String[] pkgList = info.pkgList;
                for (int j = 0; j < pkgList.length; ++j)
                {
                    try
                    {
                        am.killBackgroundProcesses(pkgList[j]);
                    }
                    catch (SecurityException e)
                    {
                        // A SecurityException stops only this process's package list; the outer
                        // loop goes on to the next process.
                        break;
                    }
                }
            }
        }
    }

    // 获取android当前可用内存大小
    public static long GetAvailableMemory()
    {
        if (Helper.GetContext() == null)
            return -1;

        ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return -1;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem;
    }

    // 获取当前进程占用的私有脏内存（字节）
    public static long GetCurrentProcessMemory()
    {
        if (Helper.GetContext() == null)
            return -1;

        ActivityManager am = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return -1;

        int[] pids = new int[] { android.os.Process.myPid() };
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        // One pid was requested, so any other array length is treated as failure.
        if (infos.length != 1)
            return -1;

        // getTotalPrivateDirty reports kilobytes. The long multiply keeps large values from
        // overflowing int: 3,000,000 kB gives 3,072,000,000 bytes.
        return infos[0].getTotalPrivateDirty() * 1024L;
    }
}
