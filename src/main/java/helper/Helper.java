/*
 * Holds process-wide static state shared by the other helpers: the current Activity, used as their
 * context, and a debug flag. Log writes debug messages under the "helper" tag.
 */
package helper;

import android.app.Activity;
import android.util.Log;

public class Helper
{
    public static final String TAG = "helper";
	private static boolean debugMode;
	private static Activity context;
	
	public static boolean IsDebugMode()
	{
		return debugMode;
	}
	
	public static void SetDebugMode(boolean mode)
	{
		debugMode = mode;
	}
	
	public static void Log(String s)
	{
        Log.d(Helper.TAG, s);
	}
	
	public static void Init(Activity activity)
	{
		SetContext(activity);
	}
	
	public static void SetContext(Activity activity)
	{
		context = activity;
	}
	
	public static Activity GetContext()
	{
		return context;
	}
}
