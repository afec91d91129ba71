/*
 * Decides whether a wall should open and with which URLs, and provides screen helpers for laying
 * it out. For the advertise wall, a daily opt-out time stored in "Efun.db" can stop the request
 * before any network step. Otherwise the "notice" switch is queried, and its response is turned
 * into a list of URLs, each extended with login and game parameters by constructUrl.
 * saveLastDailyTime writes the opt-out time that isDailyLimit later compares with today. The
 * remaining methods scale text size, hide the system bars and read the display size.
 */
package com.talnora.web.ads.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.bean.SwitchNoticeBean;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.talnora.web.ads.EfunAdsWallEntrance;
import com.talnora.web.ads.callback.EfunAdsWallUniControlCallback;

import java.util.ArrayList;

/**
 * 工具类
 */

public class EfunAdsWallUtil {
    private static final String TAG = EfunAdsWallUtil.class.getName();
    /**
     * Key under which the opt-out time is stored in "Efun.db"; saveLastDailyTime writes it and
     * getLastDailyTime reads it.
     */
    private static final String LAST_DAILY_TIME = "LAST_DAILY_TIME";

    /**
     * 如果用户已经选择每日不再提示，直接回调{@link EfunAdsWallUniControlCallback}
     *
     * @param activity           打开广告墙的{@link Activity}
     * @param from               {@link EfunAdsWallEntrance.AdsWallType}
     * @param uniControlCallback 统一开关的回调
     */
    public static void getNoticeInformation(final Activity activity, final EfunAdsWallEntrance.AdsWallType from, final EfunAdsWallUniControlCallback uniControlCallback) {
        // Only the advertise wall honours the daily opt-out; a system notice always goes on to the
        // switch query.
        if (from == EfunAdsWallEntrance.AdsWallType.ADVERTISE_WALL) {
            if (isDailyLimit(activity)) {
                EfunLogUtil.logI(TAG, "AdsWallType.ADVERTISE_WALL：用户选择当天不再显示广告告墙");
                if (uniControlCallback != null) {
                    // Reports "do not show" with a null list and returns before any switch request
                    // is made.
                    uniControlCallback.onUniControlReturn(false, null);
                }
                return;
            }
        }
        // The result arrives through switchCallBack. Every branch below reports to the callback
        // exactly once when it is non-null, either true with a non-empty list or false with null.
        EfunSwitchHelper.switchInitByTypeNames(activity, "notice", new OnEfunSwitchCallBack() {
            @Override
            public void switchCallBack(SwitchParameters switchParameters) {
                SwitchNoticeBean switchNoticeBean = switchParameters.getSwitchNoticeBean();
                // Only a non-null notice bean whose code equals "1000" counts as enabled; any
                // other response reports false.
                if (switchNoticeBean != null && "1000".equals(switchNoticeBean.getCode())) {
                    EfunLogUtil.logI(TAG, "广告墙统一开关: " + switchNoticeBean.toString());
                    ArrayList<String> urlList = new ArrayList<>();
                    switch (from) {
                        case SYSTEM_NOTICE://系统公告
                            // A system notice uses the single game URL, so its list has exactly
                            // one entry or the call reports false.
                            String gameUrl = switchNoticeBean.getGameUrl();
                            if (!TextUtils.isEmpty(gameUrl)) {
                                urlList.add(constructUrl(activity, gameUrl));
                                if (uniControlCallback != null) {
                                    uniControlCallback.onUniControlReturn(true, urlList);
                                }
                            } else {
                                if (uniControlCallback != null) {
                                    uniControlCallback.onUniControlReturn(false, null);
                                }
                            }
                            break;
                        case ADVERTISE_WALL: //查看广告大厅
                            // Up to four URLs are gathered in a fixed order: pay, sns, consult,
                            // service. Empty ones are skipped, so with only sns and service set,
                            // the list is [sns, service].
                            String payUrl = switchNoticeBean.getPayUrl();//充值中心URL
                            if (!TextUtils.isEmpty(payUrl)) {
                                urlList.add(constructUrl(activity, payUrl));
                            }
                            String snsUrl = switchNoticeBean.getSnsUrl();//社区URL
                            if (!TextUtils.isEmpty(snsUrl)) {
                                urlList.add(constructUrl(activity, snsUrl));
                            }

                            String consultUrl = switchNoticeBean.getConsultUrl();
                            if (!TextUtils.isEmpty(consultUrl)) {
                                urlList.add(constructUrl(activity, consultUrl));
                            }
                            String serviceUrl = switchNoticeBean.getServiceUrl();//客服URL
                            if (!TextUtils.isEmpty(serviceUrl)) {
                                urlList.add(constructUrl(activity, serviceUrl));
                            }
                            if (urlList.size() > 0) {
                                if (uniControlCallback != null) {
                                    uniControlCallback.onUniControlReturn(true, urlList);
                                }
                            } else {
                                if (uniControlCallback != null) {
                                    uniControlCallback.onUniControlReturn(false, null);
                                }
                            }
                            break;
                        // Reached for any wall type other than the two handled above.
                        default:
                            EfunLogUtil.logI(TAG, "没有匹配的广告墙类型");
                            if (uniControlCallback != null) {
                                uniControlCallback.onUniControlReturn(false, null);
                            }
                            break;
                    }
                } else {
                    EfunLogUtil.logI(TAG, "广告墙统一开关没有开启");
                    if (uniControlCallback != null) {
                        uniControlCallback.onUniControlReturn(false, null);
                    }
                }
            }
        });
    }

    /**
     * Scales textSize by the screen diagonal in pixels divided by 160 times the density. For a
     * 1080x1920 screen at density 3, the diagonal is about 2202.9, divided by 480 gives about
     * 4.589, so a textSize of 10 returns 45 after truncation.
     */
    public static int setTextSize(Context context, float textSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float px = dm.heightPixels;
        float px2 = dm.widthPixels;
        float dpi = dm.density;
        int currentTextSize = (int) (textSize * (Math.sqrt(px * px + px2 * px2) / (160 * dpi)));
        return currentTextSize;
    }

    /**
     * 隐藏底部虚拟按键
     *
     * @param activity {@link Activity}
     */
    public static void closeSoftwarKeyboard(Activity activity) {
        // These flags hide both the navigation bar and the status bar. IMMERSIVE_STICKY lets the
        // bars reappear briefly on a swipe and then hide again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        Log.d("efun", "closeSoftwarKeyboard()20161026");
    }


    private static long getLastDailyTime(Activity activity) {
        long dailyTime = EfunDatabase.getSimpleLong(activity,
                "Efun.db", LAST_DAILY_TIME);
        return dailyTime;
    }

    /**
     * True when the stored opt-out time falls on the current calendar day, so the opt-out ends
     * when the day changes.
     */
    private static boolean isDailyLimit(Activity activity) {
        boolean today = DateUtils.isToday(getLastDailyTime(activity));
        return today;
    }


    /**
     * 保存用户选择当天不再显示该广告墙的时间
     *
     * @param activity      {@link Activity}
     * @param lastTimeMills 选择不再显示的时间（毫秒）
     */
    public static void saveLastDailyTime(Activity activity, long lastTimeMills) {
        EfunDatabase.saveSimpleInfo(activity,
                "Efun.db", LAST_DAILY_TIME, lastTimeMills);
    }

    /**
     * Adds "?" when the base URL does not already end with it, then appends userid, sign,
     * timestamp, gameCode and language in that order. When no login result can be parsed, the
     * first three parameters are left as empty strings.
     */
    private static String constructUrl(Activity activity, String baseUrl) {
        //构造广告墙网络地址
        if (!baseUrl.endsWith("?")) {//确保已 ? 结尾
            baseUrl += "?";
        }
        String signs = "";
        String time = "";
        String userId = "";
        LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
        if (loginParameters != null) {
            signs = loginParameters.getSign();
            time = loginParameters.getTimestamp() + "";
            userId = loginParameters.getUserId() + "";
        }
        String url =
                baseUrl
                        + "userid=" + userId
                        + "&sign=" + signs
                        + "&timestamp=" + time
                        + "&gameCode=" + EfunResConfiguration.getGameCode(activity)
                        + "&language=" + EfunResConfiguration.getSDKLanguage(activity);
        // 签名不写入日志
        EfunLogUtil.logI(TAG, "截取后:" + baseUrl);
        return url;
    }

    /**
     * 获取当前屏幕的物理尺寸
     *
     * @param context 上下文
     * @return 一个数组， {[0]：宽度，[1]；高度}
     */
    public static int[] getScreenPhysicalPixel(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // Above API 16, getRealSize includes the areas taken by system decorations; older versions
        // fall back to getSize, which can report a smaller area.
        if (Build.VERSION.SDK_INT > 16) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }
        int mRealSizeWidth;
        int mRealSizeHeight;
        mRealSizeWidth = outPoint.x;
        mRealSizeHeight = outPoint.y;
        // Width first, then height, both in pixels for the current orientation.
        return new int[]{mRealSizeWidth, mRealSizeHeight};
    }
}
