/*
 * Checks whether any installed package name or running process name matches one of several regular
 * expressions given as a single '#'-separated string. Both methods use the Activity stored by
 * Helper. They return false when that context is missing, when the pattern string is null or
 * empty, or when the system service lookup yields null. Otherwise they return true on the first
 * match and false when nothing matches.
 */
package helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AntiCheat
{
    public static boolean FindCheatPackage(String packageString)
    {
        if (Helper.GetContext() == null)
            return false;

        if (packageString == null || packageString.isEmpty())
            return false;

        PackageManager packageManager = Helper.GetContext().getPackageManager();
        if (packageManager == null)
            return false;

        // Each piece between '#' is its own regex, so "foo#bar.*" yields two patterns. Trailing
        // empty pieces are dropped by split, but an inner empty piece, as in "a##b", becomes an
        // empty pattern that find() matches in every name.
        String[] packages = packageString.split("#");
        List<PackageInfo> packageInfoArray = packageManager.getInstalledPackages(0);
        for(int i = 0; i < packageInfoArray.size(); ++i)
        {
            PackageInfo packageInfo = packageInfoArray.get(i);
            for(int j = 0; j < packages.length; ++j)
            {
                // The pattern is recompiled for every package and piece pair. An invalid regex
                // throws PatternSyntaxException, which is not caught here. find() matches anywhere
                // in the name, so "foo" hits "com.foo.app" unless it is anchored with ^ and $.
                Pattern pattern = Pattern.compile(packages[j]);
                Matcher matcher = pattern.matcher(packageInfo.packageName);
                if (matcher.find())
                    return true;
            }
        }

        return false;
    }

    public static boolean FindCheatProcess(String processString)
    {
        if (Helper.GetContext() == null)
            return false;

        if (processString == null || processString.isEmpty())
            return false;

        ActivityManager activityManager = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;

        // The same '#' splitting and unanchored find() matching as for packages, applied here to
        // process names.
        String[] processes = processString.split("#");
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for(int i = 0; i < processInfoList.size(); ++i)
        {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoList.get(i);
            for(int j = 0; j < processes.length; ++j)
            {
                Pattern pattern = Pattern.compile(processes[j]);
                Matcher matcher = pattern.matcher(processInfo.processName);
                if (matcher.find())
                    return true;
            }
        }

        return false;
    }
}
