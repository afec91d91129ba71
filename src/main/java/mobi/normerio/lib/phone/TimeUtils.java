package mobi.normerio.lib.phone;

import android.os.SystemClock;
import android.util.Log;

import mobi.normerio.lib.net.ConnectivityReceiver;

public class TimeUtils {
	private static final String TAG = "TimeUtils";
	
	/**
	 * Sleep for specified milliseconds, stopping early on network events.
	 * 
	 * @param timeoutMs Milliseconds to sleep.
	 * @return false if the sleep was interrupted or a network event occurred,
	 *         true otherwise.
     */
	public static boolean bgSleep(int timeoutMs) {
		// Polls in 500 ms steps, so the sleep can overrun timeoutMs by up to 500 ms, and a network
		// event is noticed up to 500 ms late. A timeout of zero or less returns true at once.
		long start = SystemClock.elapsedRealtime();
		int nNetEventsNow = ConnectivityReceiver.networkEvents;
		int counter = 0;
		while ((SystemClock.elapsedRealtime() - start) < timeoutMs) {
			// Logs on the first pass and then every 20 passes, roughly every 10 seconds.
			if ((counter++ % 20) == 0) {
				Log.v(TAG, "bgSleeping...");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.w(TAG, "bgSleep interrupted by exception", e);
				return false;
			}
			// Any rise in the shared counter since entry ends the sleep early.
			if (ConnectivityReceiver.networkEvents > nNetEventsNow) {
				Log.d(TAG, "bgSleep interrupted by network event..");
				return false;
			}
		}
		return true;
	}

	/**
	 * Sleep for specified milliseconds based on the real-time clock.
	 * 
	 * @param timeoutMs Milliseconds to sleep.
     */
	public static void realTimeSleep(int timeoutMs) {
		long start = SystemClock.elapsedRealtime();
		int counter = 0;
		while ((SystemClock.elapsedRealtime() - start) < timeoutMs) {
			if ((counter++ % 20) == 0) {
				Log.v(TAG, "realTimeSleeping...");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// The interruption is only logged and the loop continues, so this method always
				// waits out the full timeout.
				Log.w(TAG, "realTimeSleep interrupted by exception", e);
			}
		}
	}
}
