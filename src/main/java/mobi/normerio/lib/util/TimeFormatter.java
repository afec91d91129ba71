package mobi.normerio.lib.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	/**
	 * Method returning a String representation of the date represented by a
	 * given time value in millis. Note that the returned date string does not
	 * contain time information.
	 *
	 * @param millis
	 *            A time in Milliseconds representing the date to be formatted.
	 * @return formated date string.
	 */
	public static String formatDate(long millis) {
		Date date = new Date(millis);
		// Output depends on the default locale and time zone.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return df.format(date);
	}

	/**
	 * Method returning a String representation of the date represented by a
	 * given time value in millis, without the year. Note that the returned
	 * date string does not contain time information.
	 *
	 * @param millis
	 *            A time in Milliseconds representing the date to be formatted.
	 * @return formated date string.
	 */
	public static String formatDateNoYear(long millis) {
		Date date = new Date(millis);
		// A new formatter is made on each call, so no instance is shared between threads. The
		// default locale and time zone apply.
		DateFormat df = new SimpleDateFormat("MMM d");
		return df.format(date);
	}

	/**
	 * Method returning a String representation of the date and time represented
	 * by a given time value in millis. The returned string includes both date
	 * and time information.
	 *
	 * @param timeMillis
	 *            A time in Milliseconds representing the date to be formatted.
	 *
	 * @return formated date/time string.
	 */
	public static String formatDateTime(long timeMillis) {
		Date date = new Date(timeMillis);
		DateFormat df = new SimpleDateFormat("EEE, MMM d - HH:mm");
		return df.format(date);
	}

	/**
	 * Method returning a String representation of the date and time represented
	 * by a given time value in millis on multiple lines. The returned string
	 * includes both date and time information.
	 *
	 * @param timeMillis
	 *            A time in Milliseconds representing the date to be formatted.
	 *
	 * @return formated date/time string.
	 */
	public static String formatDateTimeMultiLine(long timeMillis) {
		Date date = new Date(timeMillis);
		DateFormat df = new SimpleDateFormat("EEE, MMM d\nHH:mm");
		return df.format(date);
	}

	/**
	 * Method returning the time part of the time represented by a given time
	 * value in millis.
	 *
	 * @param timeMillis
	 *            A time in Milliseconds representing the date to be formatted.
	 *
	 * @return a String containing hour minutes portion of the time.
	 */
	public static String formatHourMin(long timeMillis) {
		Date date = new Date(timeMillis);
		DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date);
	}

	public static String formatMinSecFromSeconds(long timeInSec) {
		// Only the minute and second fields are printed, so in a whole-hour time zone 3725 seconds
		// shows as "02:05".
		Date date = new Date(timeInSec * 1000);
		DateFormat df = new SimpleDateFormat("mm:ss");
		return df.format(date);
	}

	public static String formatRelativeDateTime(long currentTimeMillis,
			long alarmTimeMillis, String todayFormat, String futureFormat) {
		// diff is positive when the alarm is in the past. A future alarm gives a negative diff and
		// takes the first branch.
		long diff = currentTimeMillis - alarmTimeMillis;
		if (diff <= 12 * DateUtils.HOUR_IN_MILLIS) {
			// within 12 hours - format as: 11:24
			return formatHourMin(alarmTimeMillis);
		} else {
			// Hours are truncated, so 13.9 hours becomes 13; a 30-hour diff becomes 1 day.
			long hours = diff / DateUtils.HOUR_IN_MILLIS;
			if (diff <= DateUtils.DAY_IN_MILLIS) {
				// within 24 hours - format with the number of hours
				return String.format(todayFormat, hours);
			} else {
				// more than 24 hours - format with the number of days
				long days = hours / 24;
				return String.format(futureFormat, days);
			}
		}
	}

	public static long getTimeMillisFromFacebookDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");

		// Unparsable input returns 0, which cannot be told apart from the epoch itself.
		long timeMillis = 0;
		Date parsedDate = new Date(0);
		try {
			parsedDate = formatter.parse(date);
			timeMillis = parsedDate.getTime();
		} catch (ParseException e) {
			// ignore invalid date strings
		}

		return timeMillis;
	}
}
