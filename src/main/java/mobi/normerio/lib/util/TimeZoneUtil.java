package mobi.normerio.lib.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class providing utilities for timezone offset related
 * operations. Assumes fixed offsets for this time zones.
 *
 * <p>This code only supports offsets to the granularity of
 * minutes.</p>
 */
public class TimeZoneUtil {
  /**
   * Method converting an offset string to an number of minutes
   * offset. The expected format of the offset string is "hh:mm".
   *
   * @param offsetString offset string.
   *
   * @return number of minutes offset. 0 if "-00:00" or "+00:00"
   * or invalid offset string (which means that it assumes by
   * default offset string is invalid, unless there is a match).
   *
   */
  public static int gmtOffsetString2Minutes(String offsetString) {
    String hrs;
    String mins;
    int minutes;

    try {
      // offsetString must not be null; only NumberFormatException is caught.
      String[] split = offsetString.split(":");

      if (split.length == 2) {
        hrs = split[0];
        mins = split[1];

        // The hour string's sign applies to the whole total: "-05:30" gives -(300 + 30) = -330.
        // Because "-00" parses to 0, the startsWith check is what makes "-00:30" give -30.
        minutes = (60 * Math.abs(Integer.parseInt(hrs))) +
                  Integer.parseInt(mins);
        if (hrs.startsWith("-")) {
          minutes = 0 - minutes;
        }
      }
      else {
        minutes = 0;
      }
    } catch (NumberFormatException ne) {
      minutes = 0;
    }

    return minutes;
  }

  /**
   * Method converting a number of minutes to an offset string.
   * Returned offset string format is "hh:mm", prefixed with "-"
   * for negative offsets.
   *
   * @param minutesOffset number of offset minutes
   *
   * @return offset string.
   */
  public static String minutesOffset2String(int minutesOffset) {
      // % and / truncate toward zero, so both parts take abs: -330 gives hr 5 and min 30, which
      // prints as "-05:30".
      int min = Math.abs(minutesOffset%60);
      String strMin = String.format("%02d", min);
      int hr = Math.abs(minutesOffset/60);
      String strHr = String.format("%02d", hr);
      String result = strHr+ ":"+ strMin;
      if(minutesOffset>=0){ //positive value
    	  return result;
      }else
    	  return "-"+ result; 
      
  }
  
  // use this to calculate timezone difference in minutes
  public static int minutesDiff(){
	  long currentTimeMs =System.currentTimeMillis();
	  Calendar cal = Calendar.getInstance();
	  TimeZone timezone = cal.getTimeZone();
	  int timezoneOffset = timezone.getOffset(currentTimeMs);
	  // This is the offset at the current instant, including DST; for example, +5:30 is 19,800,000
	  // ms, which is 330 minutes.
	  return timezoneOffset/(60*1000);
  }
}
