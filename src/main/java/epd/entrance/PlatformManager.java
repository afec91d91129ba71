/*
 * Entry point through which the game starts the floating button, opens the customer-service page
 * and reports pause, resume and teardown. startPlatform and openCsFunction both validate the
 * caller's map through PlatformContext and then run init. The first init resolves CDN URLs
 * asynchronously and sets up the network flag, store address, image loader and tracking. After
 * that, a chain of asynchronous requests runs: member info, then (for the button) the float
 * switch, then the platform config, which finally opens the floating window or the CS page. The
 * singleton's fields (init flag, pause flag, telephony manager, weak activity) and the static data
 * in PlatformContext carry state between these callbacks and between calls.
 */
package epd.entrance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunScreenUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.dalsafen.game.window.FloatingWindowManager;
import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.google.gson.Gson;

import epd.base.EfunBaseAsynCallback;
import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.config.bean.StoreAddress;
import epd.config.cdn.CdnUtils;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.cache.disc.naming.Md5FileNameGenerator;
import epd.utils.image.core.ImageLoader;
import epd.utils.image.core.ImageLoaderConfiguration;
import epd.utils.image.core.assist.QueueProcessingType;
import epd.utils.log.PlatformLogUtil;
import epd.utils.security.DESCoder;
import epd.utils.tracke.TrackingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化、登录统计相关
 * 悬浮按钮的调用入口
 * 客服页面的调用入口
 */
public class PlatformManager {
    // 客服页面打开标识
    private static final String KEY_OPEN_CUSTOMER_SERVISE_PAGE = "OPEN_CUSTOMER_SERVISE_PAGE";

    /**
     * Created on the first getInstance call and reused afterwards, so the fields below persist
     * across every entry call.
     */
    private static PlatformManager instance;
    /**
     * Set only by initNetworkConfig; while it is null, initStoreAddress uses an empty operator
     * string.
     */
    private TelephonyManager tm;
    /**
     * Becomes true after the first full init and is reset by destory, which makes the next start
     * repeat the full setup.
     */
    private boolean mInitialized = false;
    // 判断游戏是否在后台
    private boolean isStop = false;
    /**
     * Rebuilt on each entry call; held weakly so the activity can still be collected, in which
     * case getActivity returns null.
     */
    private WeakReference<Activity> mActivity = null;

    private PlatformManager() {}

    /**
     * 拿到唯一的PlatformManager实例
     */
    public static PlatformManager getInstance() {
        // Returns the existing instance when there is one; otherwise it creates and stores it
        // first.
        if (instance != null) {
            return instance;
        }
        instance = new PlatformManager();
        return instance;
    }

    /**
     * Confirmation dialog for hiding the floating icon. Cancel and back/outside dismissal both
     * restart the floating window with the shared resource context. Confirm logs a tracking event
     * and finishes the window.
     */
    private void dialog() {
        new AlertDialog.Builder(EfunResConfiguration.mContext)
                .setCancelable(true)
                .setMessage(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_hide"))
                .setNegativeButton(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
                    }
                })
                .setPositiveButton(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tracking event tagged with the current game code so hides can be counted
                        // per game.
                        TrackingUtils.track("点击悬浮按钮", "隐藏icon",
                                PlatformContext.getGameCode());
                        FloatingWindowManager.getInstance().windowManagerFinish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
                    }
                })
                .show();
    }

    /**
     * 平台初始化
     */
    private void init(final Activity activity, final EfunBaseAsynCallback callback) {
        // Repeat path: the heavy one-time setup is skipped, and the callback runs synchronously
        // instead of waiting for the CDN.
        if (mInitialized) {
            // Rebuilt on every call so the timestamp, signature and role/uid values come from the
            // parameters just stored by checkAndInitParams.
            initStoreAddress(activity);
            callback.callback();
            // CDN is re-fetched only when the URL map is empty or cannot be resolved. Null is
            // passed because the caller's callback has already fired and must not run twice.
            if(PlatformContext.getPlatUrlMaps().size() == 0 || !PlatformContext.initUrl(activity)){
                initCDNConfig(activity, null);
            }
            return;
        }
        // First path: the callback is handed to the CDN request, so member and config requests
        // wait until URLs are resolved. initNetworkConfig must run before initStoreAddress because
        // it sets tm, which supplies the operator value.
        initCDNConfig(activity, callback);
        initNetworkConfig(activity);
        initStoreAddress(activity);
        initImageLoader(activity);
        TrackingUtils.init(activity);
        // Set before the CDN response arrives, so a second call made while it is pending already
        // takes the repeat path.
        mInitialized = true;
    }

    /**
     * 初始化CDN配置
     */
    private void initCDNConfig(final Activity activity, final EfunBaseAsynCallback callback) {
        // Passes the current URL map, area and game code. The callback below runs once the CDN
        // lookup ends, whether or not it succeeded.
        CdnUtils.init(activity, PlatformContext.getPlatUrlMaps(), PlatformContext.getArea(), PlatformContext.getGameCode(), new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                PlatformLogUtil.logI("当前默认的url列表：");
                // A finishing activity ends the chain here, and the callback is not invoked.
                if(activity.isFinishing()){
                    return;
                }
                PlatformLogUtil.logI(PlatformContext.getPlatUrlMaps().toString());
                // On failure the user gets a toast, but the callback still runs, so the flow
                // continues with whatever URL map is held.
                if (PlatformContext.initUrl(activity)) {
                    PlatformLogUtil.logI("动态域名的url列表：");
                    PlatformLogUtil.logI(PlatformContext.getPlatUrlMaps().toString());
                }else{
                    EfunLogUtil.efunToast(activity,"下载不到CDN资源，请检查相关配置。");
                }
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * 请求悬浮按钮开关,根据开关状态产生悬浮按钮
     *
     * @param activity
     * @param paramsMaps
     */
    private void initFloatingButtonSwitch(final Activity activity, final HashMap<String, Object> paramsMaps) {
        // Asks the server whether the floating button is enabled and which entries it offers. Only
        // an enabled answer that has a "buttons" array moves on to the config request.
        PlatformLogUtil.logI("请求悬浮按钮开关");

        PlatformContext.initFloatSwitch(activity, new EpdRequestCallback() {
            @Override
            public void onError() {
                PlatformLogUtil.logI("悬浮按钮开关请求失败");
            }

            @Override
            public void onSuccess(String result) {
                PlatformLogUtil.logI("悬浮按钮开关请求成功 result = " + result);
                if (activity.isFinishing()){
                    return;
                }
                JSONObject floatSwitchobject;
                try {
                    floatSwitchobject = new JSONObject(result);
                    String code = floatSwitchobject.optString("code");
                    // optString returns "" for a missing code, so an absent or non-"1" code counts
                    // as switched off.
                    if (code.equals("1")) {
                        PlatformLogUtil.logI("服务端悬浮按钮开关状态为开启");
                        String message = floatSwitchobject.optString("message");
                        // With code "1" but no "buttons" key, nothing further happens: no config
                        // request and no button.
                        if (floatSwitchobject.has("buttons")) {
                            JSONArray jsonArray = floatSwitchobject.optJSONArray("buttons");
                            // Cleared before refilling so repeated starts do not accumulate
                            // duplicate entries.
                            PlatformContext.getFloatItemInfos().clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                FloatItemBean mFloatItemBean = new FloatItemBean();
                                // The type selects the module opened on click and decides whether
                                // the entry survives the config filter; the name is its label.
                                mFloatItemBean.setItemType(jsonObject.optString("type"));
                                mFloatItemBean.setItemName(jsonObject.optString("name"));
                                PlatformContext.getFloatItemInfos().add(mFloatItemBean);
                            }

                            initplatformconfig(activity, paramsMaps);
                        }
                    } else {
                        PlatformLogUtil.logI("服务端悬浮按钮开关状态为关闭");
                        EfunLogUtil.efunToast(activity, "服务端悬浮按钮开关状态为关闭");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Image loader setup: background threads below normal priority, one cached size per image in
     * memory, MD5 disk file names, a 50 MiB disk cache, and LIFO ordering so the newest requests
     * load first.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * member接口初始化用户信息
     *
     * @param activity
     * @param paramsMaps
     * @param callback
     */
    private void initMemberInfo(final Activity activity, HashMap<String, Object> paramsMaps, final EfunBaseAsynCallback callback) {
        // Reuses the stored member when its uid equals the current uid and fetches otherwise.
        // Example: stored uid "u1" with current "u1" calls back at once, while current "u2"
        // triggers the request.
        Member member = PlatformContext.getMember();
        if (member != null && member.getUid() != null && member.getUid().equals(PlatformContext.getUid())) {
            if (callback != null)
                callback.callback();
        } else {
            PlatformLogUtil.logI("member接口");
            PlatformContext.initMemberInfo(activity, new EpdRequestCallback() {
                @Override
                public void onError() {
                    // The callback is not invoked on error, so the rest of the startup chain stops
                    // after the toast.
                    if(!activity.isFinishing()){
                        EfunLogUtil.efunToast(activity, "请求个人资料失败");
                    }
                }

                @Override
                public void onSuccess(String result) {
                    PlatformLogUtil.logI("member信息请求成功 result = " + result);
                    if(activity.isFinishing()){
                        return;
                    }
                    // Stored before the callback so that a later start can see it and take the
                    // resume shortcut.
                    PlatformContext.setMember(new Gson().fromJson(result, Member.class));
                    if (callback != null)
                        callback.callback();
                }
            });
        }
    }

    /**
     * Derives the network flag: the subscriber id when the phone-state permission is granted,
     * replaced by a fixed value on Wi-Fi or when still empty.
     */
    private void initNetworkConfig(Activity activity) {
        //tm初始化
        tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The permission check keeps getSubscriberId from being called without it. The catch
            // leaves the flag untouched if the call throws anyway.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String subscriberId = tm.getSubscriberId();
                PlatformContext.setNetFlag(subscriberId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On Wi-Fi the fixed value replaces any subscriber id. Off Wi-Fi the subscriber id is kept
        // unless it is empty.
        if (CommonUtil.isWifiActive(activity)) {
            PlatformContext.setNetFlag("111111111");
        } else if (EfunStringUtil.isEmpty(PlatformContext.getNetFlag())) {
            PlatformContext.setNetFlag("111111111");
        }
    }

    /**
     * Builds the signed store parameters from the values PlatformContext currently holds and
     * stores them there for later use.
     */
    private void initStoreAddress(Activity activity) {
        // The key comes from a string resource decoded by DESCoder. It enters only the signature,
        // not the object's own fields.
        String storeAddress_storeAuth = DESCoder.deCode(activity,
                EfunResourceUtil.findStringByName(activity, "epd_store_key"));
        String storeAddress_game = PlatformContext.getGameCode();
        String storeAddress_serverCode = PlatformContext.getServerCode();
        String storeAddress_efunVip = PlatformContext.getEfunLevel();
        String storeAddress_roleId = PlatformContext.getRoleId();
        String storeAddress_roleName = PlatformContext.getCreditId();
        String storeAddress_uid = PlatformContext.getUid();
        String storeAddress_sign_type = PlatformContext.getFromType();
        // Millisecond timestamp used both in the signature and in the object, so both carry the
        // same value.
        String storeAddress_transaction_time = System.currentTimeMillis() + "";
        String storeAddress_remark = PlatformContext.getRemark();
        String storeAddress_lang = PlatformContext.getLanguage();
        String storeAddress_mno = (tm == null) ? "" : tm.getNetworkOperator();
        String storeAddress_mnoNetType = "";
        String storeAddress_deviceInfo = Build.MODEL;
        String storeAddress_apkVersion = "3.0.0.9";
        // MD5 of game + serverCode + level + getCreditId value + uid + "app" + timestamp + key,
        // concatenated in that order. Example: "g1","s1","0","r","u","1000" with key K hashes
        // "g1s10ruapp1000K". roleId, remark, language and device fields are not covered.
        String storeAddress_signValue = EfunStringUtil.toMd5(storeAddress_game + storeAddress_serverCode
                + storeAddress_efunVip + storeAddress_roleName
                + storeAddress_uid + "app" + storeAddress_transaction_time
                + storeAddress_storeAuth, true);
        // The constructor is positional, so the argument order is binding. The empty string, "app"
        // and "floatAndro" are fixed values in their slots.
        StoreAddress storeAddress = new StoreAddress(
                storeAddress_game,
                storeAddress_serverCode,
                storeAddress_efunVip,
                storeAddress_roleId,
                storeAddress_roleName,
                storeAddress_uid,
                "",
                storeAddress_sign_type,
                "app",
                "floatAndro",
                storeAddress_transaction_time,
                storeAddress_signValue,
                storeAddress_remark,
                storeAddress_lang,
                storeAddress_mno,
                storeAddress_mnoNetType,
                storeAddress_deviceInfo,
                storeAddress_apkVersion);
        PlatformContext.setStoreAddress(storeAddress);
    }

    /**
     * Requests the platform config, stores it, filters the float entries, then opens either the CS
     * page or the floating button depending on the flag in the map.
     */
    private void initplatformconfig(final Activity activity, final HashMap<String, Object> paramsMaps) {
        PlatformLogUtil.logI("config接口");
        PlatformContext.initPlatformConfigs(activity, new EpdRequestCallback() {

            @Override
            public void onSuccess(String result) {
                if(activity.isFinishing()){
                    return;
                }
                // Wraps the raw response as {epdresquet:<result>} so Gson maps the whole payload
                // onto ConfigInfo's epdresquet field. Example: "[1]" becomes "{epdresquet:[1]}".
                StringBuffer buf = new StringBuffer();
                buf.append("{");
                buf.append("epdresquet:");
                buf.append(result);
                buf.append("}");
                PlatformLogUtil.logI("Config配置请求成功 result = " + buf.toString());
                ConfigInfo configInfo = new Gson().fromJson(buf.toString(), ConfigInfo.class);
                PlatformContext.setConfigInfo(configInfo);

                ArrayList<String> toRemove = new ArrayList<String>();
                for(int i=0; i<PlatformContext.getFloatItemInfos().size(); i++){
                    // contains on the comma-joined string is a substring test. "cs" is kept, and
                    // so would be "store" or "" because they occur inside the string; "news" is
                    // collected for removal.
                    if(!"cs,platformStore,person,community".contains(PlatformContext.getFloatItemInfos().get(i).getItemType())){
                        toRemove.add(PlatformContext.getFloatItemInfos().get(i).getItemType());
                    }
                }
                // Second pass drops entries whose type equals one of the collected types.
                if(toRemove.size() != 0){
                    for (int j=0;j<toRemove.size();j++){
                        for (int k=0;k<PlatformContext.getFloatItemInfos().size();k++){
                            if (toRemove.get(j).equals(PlatformContext.getFloatItemInfos().get(k).getItemType())){
                                PlatformContext.getFloatItemInfos().remove(k);
                            }
                        }
                    }
                }


                // The flag is set by openCsFunction and removed by startPlatform, so it decides
                // which screen this config request ends in.
                if (Boolean.TRUE.equals(paramsMaps.get(KEY_OPEN_CUSTOMER_SERVISE_PAGE))) {
                    openCSFragment(activity, paramsMaps);
                } else {
                    openFloatButton(activity,PlatformContext.getFloatItemInfos());
                }
            }

            @Override
            public void onError() {
                PlatformLogUtil.logI("Config配置请求失败");
                // Without a previously stored, non-empty config, a failed request opens nothing.
                // Otherwise the cached config is used and the same filter and branching follow.
                if (PlatformContext.getConfigInfo() == null || PlatformContext.getConfigInfo().getEpdresquet() == null
                        || PlatformContext.getConfigInfo().getEpdresquet().size() <= 0) {
                    return;
                }
                if (Boolean.TRUE.equals(paramsMaps.get(KEY_OPEN_CUSTOMER_SERVISE_PAGE))) {
                    openCSFragment(activity, paramsMaps);
                } else {
                    ArrayList<String> toRemove = new ArrayList<String>();
                    for(int i=0; i<PlatformContext.getFloatItemInfos().size(); i++){
                        if(!"cs,platformStore,person,community".contains(PlatformContext.getFloatItemInfos().get(i).getItemType())){
                            toRemove.add(PlatformContext.getFloatItemInfos().get(i).getItemType());
                        }
                    }
                    if(toRemove.size() != 0){
                        for (int j=0;j<toRemove.size();j++){
                            for (int k=0;k<PlatformContext.getFloatItemInfos().size();k++){
                                if (toRemove.get(j).equals(PlatformContext.getFloatItemInfos().get(k).getItemType())){
                                    PlatformContext.getFloatItemInfos().remove(k);
                                }
                            }
                        }

                    }

                    openFloatButton(activity,PlatformContext.getFloatItemInfos());
                }
            }
        });
    }

    /**
     * 打开客服页面
     *
     * @param activity
     * @param paramsMaps
     */
    private void openCSFragment(final Activity activity, HashMap<String, Object> paramsMaps) {
        // Launches the container activity with module "Module_CS" in a bundle under
        // "Intent_Bundle_Data", the same keys the float-item click handler uses.
        PlatformLogUtil.logI("打开客服页面");

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("Intent_Module", "Module_CS");
        intent.putExtra("Intent_Bundle_Data", bundle);
        intent.setClass(activity, FragmentContainerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开悬浮按钮
     */
    private void openFloatButton(Activity act, ArrayList<FloatItemBean> floatItemInfos) {
        // Items and area are handed to the window manager before initFloatingView creates the
        // view.
        FloatingWindowManager.getInstance().setFloatItems(floatItemInfos);
        FloatingWindowManager.getInstance().setArea(PlatformContext.getArea());
        EfunScreenUtil mEfunScreenUtil = EfunScreenUtil.getInStance(act);
        // Vertical start position: a ratio strictly between 0 and 1 scales the screen height, and
        // anything else (including -1) uses half. Example: height 1920 with 0.25 gives 480; 1.5
        // gives 960.
        float pHeightRatio = PlatformContext.getFloatBtnHeightRatio();
        // Horizontal position is used as stored, in pixels.
        int pxDownOrleftWidth = PlatformContext.getFloatBtnPxWidth();
        int pxDownOrleftHeight;
        if (pHeightRatio == -1) {
            pxDownOrleftHeight = mEfunScreenUtil.getPxHeight() / 2;
        } else if (pHeightRatio > 0 && pHeightRatio < 1) {
            pxDownOrleftHeight = (int) (mEfunScreenUtil.getPxHeight() * pHeightRatio);
        } else {
            pxDownOrleftHeight = mEfunScreenUtil.getPxHeight() / 2;
        }
        PlatformLogUtil.logI("pointY:" + pxDownOrleftHeight);
        FloatingWindowManager.getInstance().initFloatingView(act, pxDownOrleftWidth, pxDownOrleftHeight, new PopItemClickListener() {
            @Override
            public void itemClicked(FloatItemBean floatItemBean, View v) {
                if (floatItemBean != null) {
                    PlatformLogUtil.logI("点击事件:" + floatItemBean.getItemType());
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    // Maps each item type to a tracking event and a module name. An unrecognised
                    // type still launches the container, but with no module set.
                    if (floatItemBean.getItemType().equals("community")) {
                        TrackingUtils.track("社区", "【社区】总点击", PlatformContext.getGameCode());
                        bundle.putString("Intent_Module",
                                "Module_Community");
                    } else if (floatItemBean.getItemType().equals("cs")) {
                        TrackingUtils.track("客服", "【客服】总点击", PlatformContext.getGameCode());
                        bundle.putString("Intent_Module",
                                "Module_CS");
                    } else if (floatItemBean.getItemType().equals("platformStore")) {
                        TrackingUtils.track("储值", "【储值】总点击", PlatformContext.getGameCode());
                        bundle.putString("Intent_Module",
                                "Module_Recharge");
                    } else if (floatItemBean.getItemType().equals("person")) {
                        TrackingUtils.track("我的", "【我的】总点击", PlatformContext.getGameCode());
                        bundle.putString("Intent_Module",
                                "Module_Person");

                    }
                    // The clicked view is removed from the activity's window right away, before
                    // the container activity starts.
                    act.getWindowManager().removeViewImmediate(v);
                    intent.putExtra("Intent_Bundle_Data", bundle);
                    intent.setClass(act, FragmentContainerActivity.class);
                    act.startActivity(intent);


                } else {
                    PlatformLogUtil.logI("获取的悬浮按钮模块为空");
                }
            }
        });

        // If the game was paused while requests were pending, the newly created window is stopped
        // at once so it does not show in the background.
        if (isStop) {
            FloatingWindowManager.getInstance().windowManagerStop();
        }
    }

    /**
     * 开始统计登录时长，并记录本次登录的uid
     *
     * @param activity
     */
    private void startLoginTimeStastics(Activity activity) {

        // Starts session timing and records the previous session's duration (logged in minutes)
        // together with the old and current uid.
        PlatformLogUtil.logI("开始进行登录时长的统计");
        EfunLogUtil.efunToast(activity, "开始统计时长");
        // 统计登录时长开始
        long lastTime = CommonUtil.timeStartStatictics(activity);
        PlatformLogUtil.logI("上次登录统计的时长：" + lastTime + "分");
        // 取出上次的uid
        String oldUid = EfunDatabase.getSimpleString(activity,
                "platform.db", "UID");
        if (EfunStringUtil.isEmpty(oldUid)) {
            oldUid = PlatformContext.getUid();
        }
        PlatformLogUtil.logI("上次登录的UID-oldUid:" + oldUid);
        // 保存现在的uid
        EfunDatabase.saveSimpleInfo(activity, "platform.db",
                "UID", PlatformContext.getUid());

        // Format oldUid_lastTime_0-currentUid. Example: old "u1", 12 minutes, current "u2" gives
        // "u1_12_0-u2".
        PlatformContext.setPlateFormOnline(oldUid + "_" + lastTime + "_0" + "-"
                + PlatformContext.getUid());

        PlatformLogUtil.logI("PlateFormOnline" + PlatformContext.getPlateFormOnline());
    }

    /**
     * Ends tracking and timing, clears the login timestamp, closes the floating window and resets
     * mInitialized, so the next start redoes CDN, image loader and tracking setup.
     */
    public void destory(Context context) {
        PlatformLogUtil.logI("销毁悬浮按钮");
        TrackingUtils.destory();
        // 保存暂停时间
        PlatformLogUtil.logI("停止统计时长");
        EfunLogUtil.efunToast(context, "停止统计时长");
        CommonUtil.timeStopStatistics(context);
        // 清空时间戳
        EfunDatabase.saveSimpleInfo(context, "platform.db", "LOGIN_TIMESTAMP",
                "");
        FloatingWindowManager.getInstance().windowManagerFinish();
        mInitialized = false;
    }

    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    /**
     * Opens the CS page directly. A null map is rejected before anything is stored.
     */
    public void openCsFunction(final Activity activity, final HashMap<String, Object> paramsMaps) {
        PlatformLogUtil.logI("游戏调用打开客服页面接口");
        if (paramsMaps == null) {
            PlatformLogUtil.logI("参数列表为空");
            return;
        }

        PlatformLogUtil.logI("参数：");
        PlatformLogUtil.logI(paramsMaps.toString());
        // 与context关联
        mActivity = new WeakReference<Activity>(activity);

        // Mutates the caller's map. The flag travels into initplatformconfig, whose success then
        // opens the CS page rather than the button.
        paramsMaps.put(KEY_OPEN_CUSTOMER_SERVISE_PAGE, true);

        // 参数校验以及存储
        if (PlatformContext.checkAndInitParams(activity, paramsMaps)) {
            init(activity, new EfunBaseAsynCallback() {
                @Override
                public void callback() {
                    initMemberInfo(activity, paramsMaps, new EfunBaseAsynCallback() {
                        @Override
                        public void callback() {
                            // With a config already stored, the page opens immediately. Otherwise
                            // the config request runs first and opens it on success.
                            if (PlatformContext.getConfigInfo() != null && PlatformContext.getConfigInfo().getEpdresquet() != null) {
                                openCSFragment(activity, paramsMaps);
                            } else {
                                initplatformconfig(activity, paramsMaps);
                            }
                        }
                    });
                }
            });
        } else {
            PlatformLogUtil.logI("平台传入非法参数，初始化失败");
        }
    }

    /**
     * 暂停停滞悬浮按钮
     *
     * @param context
     */
    public void pauseAndStop(Context context) {
        // Remembered so that a floating window created later by a pending request is stopped as
        // soon as it appears.
        isStop = true;
        // 记录时间
        PlatformLogUtil.logI("暂停统计时长");
        EfunLogUtil.efunToast(context, "暂停统计时长");
        CommonUtil.timeStopStatistics(context);
        FloatingWindowManager.getInstance().windowManagerStop();
    }

    public void resume(Context context) {
        // Clears the pause flag, resumes timing and restarts the window with the shared resource
        // context rather than the passed one.
        isStop = false;
        PlatformLogUtil.logI("恢复统计时长");
        EfunLogUtil.efunToast(context, "恢复统计时长");
        // 记录本次时间
        CommonUtil.timeContinueStatistics(context);
        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
    }

    /**
     * 启动平台功能
     */
    public void startPlatform(final Activity activity, final HashMap<String, Object> paramsMaps) {

        // paramsMaps must not be null here, because it is logged and modified before any check.
        PlatformLogUtil.logI("启动悬浮按钮");
        PlatformLogUtil.logI("参数：");
        PlatformLogUtil.logI(paramsMaps.toString());
        // Removes the CS flag an earlier openCsFunction call may have left in the same map, so the
        // config step shows the button.
        paramsMaps.remove(KEY_OPEN_CUSTOMER_SERVISE_PAGE);
        // 与context关联
        mActivity = new WeakReference<Activity>(activity);

        // 参数校验以及存储
        if (PlatformContext.checkAndInitParams(activity, paramsMaps)) {
            init(activity, new EfunBaseAsynCallback() {
                @Override
                public void callback() {

                    Member member = PlatformContext.getMember();

                    // Shortcut when the window already exists and the stored member has the
                    // current uid: only resume runs, with no login statistics or requests.
                    if (FloatingWindowManager.getInstance()
                            .isInitialized()
                            && member != null
                            && member.getUid() != null
                            && member.getUid().equals(PlatformContext.getUid())) {
                        // 若已经初始化了悬浮按钮并且uid与现存的uid相等，则不重新初始化，直接继续
                        resume(activity);
                        return;
                    }

                    // A new session or a different uid records login statistics, then runs member
                    // info, the float switch, the config and finally the button.
                    startLoginTimeStastics(activity);
                    initMemberInfo(activity, paramsMaps, new EfunBaseAsynCallback() {
                        @Override
                        public void callback() {
                            initFloatingButtonSwitch(activity, paramsMaps);
                        }
                    });
                }
            });
        } else {
            PlatformLogUtil.logI("平台传入非法参数，初始化失败");
        }
    }

}
