/*
 * Static helpers used across the platform: JSON and bitmap conversion, hex encoding, resource
 * lookup by name, area checks, network state, and an online-time tally kept in platform.db. The
 * tally shares three stored longs: timeStartStatictics stamps FIRST_TIME and clears TOTAL_TIME,
 * timeStopStatistics adds the span since FIRST_TIME and stamps END_TIME, and
 * timeContinueStatistics restarts the span after a stop. Calling start, then stop and continue in
 * turn, keeps only active time in TOTAL_TIME.
 */
package epd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import epd.config.PlatformContext;
import epd.utils.log.PlatformLogUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	/** A server's reply parsed as type, or null when it is empty or is not JSON of that shape. */
	public static <T> T fromJsonOrNull(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; JPEG carries no alpha channel, so transparency
		// is not kept.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	public static String byte2hex(byte[] buffer) {
		StringBuffer h = new StringBuffer();


		for(int i = 0; i < buffer.length; i++) {
			// For a negative byte, %02x prints the unsigned value, so {0x0a, -1} becomes 0aff; an
			// empty array gives an empty string.
			String temp = String.format("%02x",  buffer[i]);
			h.append(temp);
		}

		return h.toString();

	}

	public static boolean checkMemberGiftStatue(Context context) {
			String cdnStr = EfunDynamicUrl.getDynamicPlatformVersionContent(context);
			PlatformLogUtil.logI("checkMemberGiftStatue'cdnStr = " + cdnStr);
		try {

				// Returns true only when the dynamic platform content parses as a JSON object
				// whose isSupportSerial is exactly y; empty content, malformed JSON or any other
				// value give false.
				if (!EfunStringUtil.isEmpty(cdnStr)) {
					JSONObject mJsonObject = new JSONObject(cdnStr);
					String isSupportSerial =  mJsonObject.optString("isSupportSerial");
					if (!EfunStringUtil.isEmpty(isSupportSerial) && isSupportSerial.equals("y")) {
							return true;
					}
				} else {
					PlatformLogUtil.logI("cdn得到的json为空");
				}
			} catch (JSONException e) {
				PlatformLogUtil.logI("cdn得到的json解析异常");
			}

		return false;
	}
	
	public static String dataOne(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		// The input is epoch milliseconds as a decimal string; non-numeric text throws
		// NumberFormatException here. The date is formatted in the device's default time zone.
		long lcc = Long.valueOf(time);
		String times = sdr.format(new Date(lcc));
		return times;
	}
	public static String findStringByPrefix(Context context, String prefix, String name){
		// Joins with an underscore: prefix epd and name title look up the string named epd_title.
		return EfunResourceUtil.findStringByName(context, prefix+ "_"+name);
	}
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays the empty string when the package lookup fails.
		return versionName;
	}

	/**
	 * 根据平台	判断并获取图片资源ID
	 * @param context
	 * @param imageName
	 * @return imageID
     */
	public static int getEfunOrQfunDrawableId(Context context, String imageName){

		// Example: area eth with imageName logo looks up efun_logo, while area th looks up
		// epd_logo.
		String area = PlatformContext.getArea();
		if(isEfunPlatForm(area)) {
			return EfunResourceUtil.findDrawableIdByName(context, "efun_"+ imageName);
		} else {
			return EfunResourceUtil.findDrawableIdByName(context, "epd_"+ imageName);
		}
	}
	public static boolean isEfunPlatForm(String area){
		boolean isEfunPlatForm = false;
		// Only the seven codes en, eth, evn, eru, eeu, eid and ede return true; the codes listed
		// below share the default branch with every other value.
		switch (area) {
			case "en":
			case "eth":
			case "evn":
			case "eru":
			case "eeu":
			case "eid":
			case "ede":
				isEfunPlatForm = true;
				break;
			case "id":
			case "th":
			case "sea":
			case "ru":
			case "eu":
			case "vn":
			case "de":
			default:
				isEfunPlatForm = false;
				break;
		}
		return isEfunPlatForm;
	}

	public static boolean isEmail(String email){
		if(!TextUtils.isEmpty(email)) {
			return email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		}
		return false;

	}

	public static boolean isWifiActive(Context icontext) {
		Context context = icontext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Scans every network the manager reports, not only the active one, and needs
					// one whose type name is WIFI and that is connected.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 重新开始统计在线时长的方法
	 * @param mContext
	 */
	public static void timeContinueStatistics(Context mContext) {
		long time = System.currentTimeMillis();
		long totalTime = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "TOTAL_TIME");
		PlatformLogUtil.logI("暂停时，重新开始记录时的当前已有的统计时间-totalTime:"+totalTime);

		long end = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "END_TIME");
		long first = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "FIRST_TIME");
		// first <= end means a stop has happened since the last start, so FIRST_TIME moves to now
		// and the paused gap is left out. Example: a stop at 5000 leaves FIRST and END at 5000;
		// continuing at 9000 sets FIRST to 9000, and a stop at 10000 adds only 1000.
		if (first <= end) {
			EfunDatabase.saveSimpleInfo(mContext, "platform.db",
					"FIRST_TIME", time);
			PlatformLogUtil.logI("暂停时，重新开始记录的时间:" + time);
		}
	}

	/**
	 * 开始在线时间 统计 的方法
	 * @param mContext
	 * @return    计时开始  原先统计的时间 minute
	 */
	public static long timeStartStatictics(Context mContext){
		long startTime=System.currentTimeMillis();
		long totalTime = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "TOTAL_TIME");
		// Whole minutes, truncated: 150000 ms gives 2. TOTAL_TIME is reset right after, so the
		// returned value is the only record of the earlier tally.
		long currentSuccessMinute = totalTime / (1000 * 60);

		EfunDatabase.saveSimpleInfo(mContext, "platform.db",
				"FIRST_TIME", startTime);
		EfunDatabase.saveSimpleInfo(mContext, "platform.db",
				"TOTAL_TIME", 0L);

		return  currentSuccessMinute;

	}
	/**
	 * 停止记录 在线时间 时长
	 * @param mContext
	 */
	public static void timeStopStatistics(Context mContext) {
		long cruSysTime = System.currentTimeMillis();
		long totalTime = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "TOTAL_TIME");

		PlatformLogUtil.logI("暂停时，停止记录时间之前的-totalTime:"+totalTime);
		long first = EfunDatabase.getSimpleLong(mContext,
				"platform.db", "FIRST_TIME");
		// With no nonzero start stored, the span counts from now and adds zero.
		if (first == 0) {
			first = cruSysTime;
		}
		PlatformLogUtil.logI("暂停时，获得此前保存的开始统计时间-firstTime:"+first);

		totalTime = totalTime + (cruSysTime - first);
		EfunDatabase.saveSimpleInfo(mContext, "platform.db",
				"TOTAL_TIME", totalTime);
		EfunDatabase.saveSimpleInfo(mContext, "platform.db",
				"FIRST_TIME", cruSysTime);
		EfunDatabase.saveSimpleInfo(mContext, "platform.db",
				"END_TIME", cruSysTime);
		PlatformLogUtil.logI("暂停时，停止记录时间之前的-totalTime:"+totalTime);
	}
}
