/*
 * Keeps the platform's session state in static fields and sends the startup requests that read
 * that state back. checkAndInitParams reads a caller's parameter map and stops with false when uid
 * or area is empty. Otherwise it copies the values into fields that the request builders below
 * read through the getters. initUrl rewrites the platUrlMaps entries through EfunDynamicUrl, and
 * initFloatSwitch and initMemberInfo take their base URLs from two of those entries, so the map
 * must be filled first. getConfigUrl searches the ConfigInfo that a caller stores with
 * setConfigInfo, and initPlatformConfigs fetches a switchConfig.json whose CDN path is built from
 * area, game code and language.
 */
package epd.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunScreenUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.dalsafen.game.window.bean.FloatItemBean;

import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.config.bean.StoreAddress;
import epd.module.Community.video.playutils.FloatVideoPlayer;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member except getPlatUrlByKey is static, so the state is shared by all callers and lasts
 * as long as the class is loaded.
 */
public class PlatformContext {
    /**初始化参数**/
    private static String loginType;
    /**
     * These fields, together with loginType and down to language, have no setters except
     * plateFormOnline and netFlag; checkAndInitParams writes them all in one step, so they stay
     * null until it returns true.
     */
    private static String sign;
    private static String timestamp;
    private static String gameCode;
    private static String appKey;
    private static String serverCode;
    private static String efunLevel;
    private static String creditId;
    private static String roleId;
    private static String uid;
    private static String platformType;
    private static String payFrom;
    private static String remark;
    private static String area;
    /**
     * plateFormOnline and netFlag are written only through their setters and are sent unchanged by
     * initFloatSwitch, as null if never set.
     */
    private static String plateFormOnline;
    private static String netFlag;
    private static String language;
    /**配置的信息**/
    private static ConfigInfo configInfo;
    /**请求的组装url**/
    public static final String PACKAGE_VERSION = "3.0.0.9";
    /**
     * Sent as the "version" and "fromType" values of initMemberInfo.
     */
    private static final String VERSION = "android";
    private static final String FROM_TYPE = "app";
    /**根据接入平台拼接的Url*/
    private static final HashMap<String,String> platUrlMaps = new HashMap<>();
    /**会员信息**/
    private static Member member;
    /**联系我们收存地址**/
    private static StoreAddress storeAddress;
    /**fun平台 和efun平台 判断**/
    private static boolean isQfun;
    /**多功能球每一个item的集合*/
    private static final ArrayList<FloatItemBean> itemInfos = new ArrayList<>();
    private static FloatVideoPlayer floatVideoPlayer;

    /**Sdk悬浮球的高度比例*/
    private static float floatBtnHeightRatio = -1;
    /**Sdk悬浮球的宽度*/
    private static int floatBtnPxWidth = 0;

    public static FloatVideoPlayer getFloatVideoPlayer() {
        return floatVideoPlayer;
    }

    public static void setFloatVideoPlayer(FloatVideoPlayer floatVideoPlayer) {
        PlatformContext.floatVideoPlayer = floatVideoPlayer;
    }

    public static Member getMember() {
        return member;
    }

    public static void setMember(Member member) {
        PlatformContext.member = member;
    }

    public static StoreAddress getStoreAddress() {
        return storeAddress;
    }

    public static void setStoreAddress(StoreAddress storeAddress) {
        PlatformContext.storeAddress = storeAddress;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static String getSign() {
        return sign;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static String getGameCode() {
        return gameCode;
    }

    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static void setConfigInfo(ConfigInfo configInfo) {
        PlatformContext.configInfo = configInfo;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static String getEfunLevel() {
        return efunLevel;
    }

    public static String getCreditId() {
        return creditId;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static String getUid() {
        return uid;
    }

    public static String getPlatformType() {
        return platformType;
    }

    public static String getPayFrom() {
        return payFrom;
    }

    /**
     * Returns the live map rather than a copy, so entries a caller adds here are the ones initUrl
     * resolves and the init requests read.
     */
    public static HashMap<String, String> getPlatUrlMaps() {
        return platUrlMaps;
    }

    /**
     * area  +  key 一起拼接成的资源文件
     */
    public static String getPrefixStringByName(Context context,String name,String area){
        // The resource name is the area, an underscore and the name; for area "tw" and name
        // "epd_path_cdn" it looks up "tw_epd_path_cdn", and a null area gives the prefix "null".
        return EfunResourceUtil.findStringByName(context,area+"_"+name);
    }

    public static String getRemark() {
        return remark;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * Returns the live list, so callers fill and read the same instance.
     */
    public static ArrayList<FloatItemBean> getFloatItemInfos() {
        return itemInfos;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getArea() {
        return area;
    }

   /**
    * Written both by setIsQfun and by checkAndInitParams, so whichever runs last decides the
    * value.
    */
   public static boolean isQfun() {
        return isQfun;
    }

    public static void setIsQfun(boolean isQfun) {
        PlatformContext.isQfun = isQfun;
    }

    public static String getPlateFormOnline() {
        return plateFormOnline;
    }

    public static void setPlateFormOnline(String plateFormOnline) {
        PlatformContext.plateFormOnline = plateFormOnline;
    }

    public static String getNetFlag() {
        return netFlag;
    }

    public static void setNetFlag(String netFlag) {
        PlatformContext.netFlag = netFlag;
    }

    /**
     * Stays -1 until checkAndInitParams receives an iconLocationScal entry or this setter is
     * called.
     */
    public static float getFloatBtnHeightRatio() {
        return floatBtnHeightRatio;
    }

    public static void setFloatBtnHeightRatio(float floatBtnHeightRatio) {
        PlatformContext.floatBtnHeightRatio = floatBtnHeightRatio;
    }

    /**
     * Stays 0 unless checkAndInitParams gets isRight as true, which sets it to the screen's pixel
     * width.
     */
    public static int getFloatBtnPxWidth() {
        return floatBtnPxWidth;
    }

    public static void setFloatBtnPxWidth(int floatBtnPxWidth) {
        PlatformContext.floatBtnPxWidth = floatBtnPxWidth;
    }

    /**
     * 通过markName和key一起作为键拿到url
     * @param mark
     * @param key
     * @return
     */
    public static String getConfigUrl(String mark,String key){
        // Only the first epdresquet entry is searched, and configInfo must already be set. Each
        // group whose id equals mark is scanned for an entry whose id equals key and that is open,
        // and the first such URL is returned. A closed match does not end the search, so a later
        // group with the same id can still supply the URL.
        final  List<ConfigInfo.EpdresquetBean.SubListBeanX> subList =  getConfigInfo().getEpdresquet().get(0).getSubList();
        for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX: subList) {
            if(subListBeanX.getId().equals(mark)){
               final List<ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean> subListBeans = subListBeanX.getSubList();
               for(ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : subListBeans){
                   if(subListBean.getId().equals(key)&&subListBean.isIsOpen()){
                       return subListBean.getUrl();
                   }
               };
            }
        }
        // Returned when no group matches, no entry matches, or every match is closed.
        return "";
    }

    public static String getPackageVersion() {
        return PACKAGE_VERSION;
    }

    public static String getVERSION() {
        return VERSION;
    }

    public static String getFromType() {
        return FROM_TYPE;
    }

    /**
     * Returns null when the key has no entry; a key that EfunStringUtil.isEmpty treats as empty
     * throws NullPointerException instead of returning.
     */
    public String getPlatUrlByKey(Context context,String key){
        String url = platUrlMaps.get(key);
        if(EfunStringUtil.isEmpty(key)){
            throw new NullPointerException("UrlUtils:checkUrl 的 key 是null");
        }
        return url;
    }

    public static boolean initUrl(Context context){
        // Both arrays come from the same HashMap with no change in between, and its key and value
        // views iterate in the same order, so values[i] belongs to keys[i].
        final String[] keys = platUrlMaps.keySet().toArray(new String[platUrlMaps.keySet().size()]);
        final String[] values = platUrlMaps.values().toArray(new String[platUrlMaps.values().size()]);
        String[] newUrls = EfunDynamicUrl.getPlatformDynamicUrls(context,keys,values);
        // Only the first resolved URL is checked. When it is null the map is left as it was and
        // false is returned.
        if(newUrls[0]==null){
            return false;
        }else {
            // The map is cleared and rebuilt so that each original key now maps to the URL
            // resolved at the same index.
            platUrlMaps.clear();
            for (int i = 0; i < values.length; i++) {
                platUrlMaps.put(keys[i],newUrls[i]);
            }
            return true;
        }
    }


    /**
     * 检查并初始化平台参数
     * @param map
     * @return 用户ID或区域编码为空时返回false
     */
    public static boolean checkAndInitParams(Activity activity, HashMap<String,Object> map){
        /**服务器信息*/
        String serverCode = (String) map.get("serverCode");
        /**游戏识别码*/
        String appKey = (String)map.get("appKey");
        /**Sign 验签*/
        String sign = (String)map.get("sign");
        /**登录类型*/
        String loginType = (String)map.get("loginType");
        // Each value is cast to String, so a missing key gives null and a value of another type
        // throws ClassCastException.
        String remark = (String) map.get("remark");
        /**时间戳*/
        String timestamp = (String) map.get("timestamp");
        /**游戏内等级*/
        String efunLevel = (String) map.get("efunLevel");
        /**计费ID*/
        String creditId = (String) map.get("creditId");
        /**游戏编号*/
        String gameCode = (String) map.get("gameCode");
        /**平台类型 fun efun*/
        String platformType = (String) map.get("platformType");
        /**此次游戏角色ID*/
        String roleId = (String) map.get("roleId");
        /**支付渠道*/
        String payFrom = (String) map.get("payFrom");
        /**用户ID*/
        String uid = (String) map.get("uid");
        /**语言环境*/
        String language = (String) map.get("language");
        /**区域编码*/
        String area = (String)map.get("area");
        // The flag changes only when area is non-empty; otherwise the earlier value stays and is
        // later passed to setGameIno.
        if(area!=null&& !TextUtils.isEmpty(area)){
            isQfun = CommonUtil.isEfunPlatForm(area);
        };
        if(map.get("iconLocationScal")!=null){
            // The value must be a boxed Float, because casting an Object to float unboxes through
            // Float and a Double throws ClassCastException.
            floatBtnHeightRatio = (float)map.get("iconLocationScal");
            EfunLogUtil.logI("platform","paramsMap.get(ParamsMapKey.KEY_FLOAT_ICON_LOCATION_SCALE):"+floatBtnHeightRatio);
        }
        // isRight must be a Boolean. When it is false or absent, floatBtnPxWidth keeps its earlier
        // value, which starts at 0.
        if(map.get("isRight") != null && ((boolean)map.get("isRight"))){
            floatBtnPxWidth = EfunScreenUtil.getInStance(activity).getPxWidth();
        }

        // A log line and a toast report the chosen branch on every call, including calls that
        // later return false.
        if(isQfun){
            PlatformLogUtil.logI("Efun平台:"+area);
            EfunLogUtil.efunToast(activity,"Efun平台:"+area);
        }else {
            PlatformLogUtil.logI("这是Qfun平台:"+area);
            EfunLogUtil.efunToast(activity,"这是Qfun平台:"+area);
        }
        // uid and area are the only hard requirements. Returning here skips all three setters, but
        // isQfun, floatBtnHeightRatio and floatBtnPxWidth may already have changed above.
        if(EfunStringUtil.isEmpty(uid)){
            EfunLogUtil.efunToast(activity,"用户ID为空，初始化平台失败");
            PlatformLogUtil.logI("用户ID为空，初始化平台失败");
            return false;
        }
        if(EfunStringUtil.isEmpty(area)){
            PlatformLogUtil.logI("区域编码:"+area);
            EfunLogUtil.efunToast(activity,"区域编码:"+area);
            return false;
        }
        // An empty serverCode or roleId only logs and toasts a warning; the value is still stored.
        if(EfunStringUtil.isEmpty(serverCode)){
            PlatformLogUtil.logI( "服务器ServerCode为空");
            EfunLogUtil.efunToast(activity,"服务器ServerCode为空");
        }

        if(EfunStringUtil.isEmpty(roleId)){
            PlatformLogUtil.logI("角色ID为空");
            EfunLogUtil.efunToast(activity,"角色ID为空");
        }
        // These run only after both checks pass. They write separate fields, so their order does
        // not matter; setGameIno writes isQfun again with the value computed above.
        setGameIno(appKey, gameCode,area, language, platformType, payFrom,isQfun);
        setLoginInfo(loginType, timestamp, sign);
        setRoleInfo(serverCode, efunLevel, creditId, roleId, uid,remark);
        return true;
    }



    private static void setRoleInfo(String serverCode, String efunLevel, String creditId, String roleId, String uid,String remark) {
        PlatformContext.serverCode = serverCode;
        PlatformContext.efunLevel = efunLevel;
        PlatformContext.creditId = creditId;
        PlatformContext.roleId = roleId;
        PlatformContext.uid = uid;
        PlatformContext.remark = remark;
    }
    private static void setLoginInfo(String loginType,String timestamp,String sign) {
        PlatformContext.loginType = loginType;
        PlatformContext.timestamp = timestamp;
        PlatformContext.sign = sign;
    }

    private static void setGameIno(String appKey,String gameCode,String area
            ,String language,String platformType,String payFrom,boolean isQfun) {
        PlatformContext.appKey = appKey;
        PlatformContext.gameCode = gameCode;
        PlatformContext.area = area;
        PlatformContext.language = language;
        PlatformContext.platformType = platformType;
        PlatformContext.payFrom = payFrom;
        PlatformContext.isQfun = isQfun;
    }

    /**
     * 初始化获得悬浮球
     * @param context
     * @param callback
     */
    public static void initFloatSwitch(Context context, EpdRequestCallback callback){
        /**初始化Sdk悬浮球信息*/
        HashMap<String,String> params = new HashMap<>();
        // Values come from the stored fields, and HashMap accepts nulls, so unset fields go out as
        // null entries. versionCode and gameVersion carry the same app version name.
        params.put("gameCode",PlatformContext.getGameCode());
        params.put("flag","platformButton");
        params.put("versionCode", CommonUtil.getAppVersionName(context));
        params.put("plateFormOnline",PlatformContext.getPlateFormOnline());
        params.put("payFrom",PlatformContext.getPayFrom());
        params.put("roleLevel",PlatformContext.getEfunLevel());
        params.put("netFlag",PlatformContext.getNetFlag());
        params.put("isNew","1");
        params.put("userId", PlatformContext.getUid());
        params.put("packageVersion",PlatformContext.getPackageVersion());
        params.put("language",PlatformContext.getLanguage());
        params.put("sign",PlatformContext.getSign());
        params.put("timestamp",PlatformContext.getTimestamp());
        params.put("gameVersion", CommonUtil.getAppVersionName(context));


        // The base URL is the efunGamePreferredUrl entry of platUrlMaps; if that key is absent,
        // concatenation yields a URL starting with "null". The response goes only to the callback,
        // and nothing is stored here.
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunGamePreferredUrl")+ "game_openFloatButton.shtml")
                .params(params)
                .callback(callback)
                .build(),context, EpdRequestClient.EnumRequest.POST)
                .execute();

    }

    /**
     * 初始化配置信息
     * @param context
     * @param callback
     */
    public static void initPlatformConfigs(Context context,EpdRequestCallback callback){
        HashMap<String,String> params = new HashMap<>();

        // For a resolved CDN prefix C, game code g1 and language en, the GET goes to C +
        // "pfconfig/g1/en/switchConfig.json" with no parameters.
        String cdn =PlatformContext.getPrefixStringByName(context,"epd_path_cdn",PlatformContext.getArea());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(cdn+"pfconfig/"+PlatformContext.getGameCode()+"/"+PlatformContext.getLanguage()+"/switchConfig.json")
                .params(params)
                .callback(callback)
                .build(),context,EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     *  初始化会员信息
     * @param callback
     */
    public static void initMemberInfo(Context context, EpdRequestCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        // The area code is sent under the name "platform".
        params.put("platform", PlatformContext.getArea());
        params.put("uid", PlatformContext.getUid());
        params.put("sign",PlatformContext.getSign());
        params.put("timestamp",PlatformContext.getTimestamp());
        params.put("gameCode",PlatformContext.getGameCode());
        params.put("fromType", PlatformContext.getFromType());
        params.put("version",PlatformContext.getVERSION());
        params.put("packageVersion",PlatformContext.getPackageVersion());
        params.put("language", PlatformContext.getLanguage());
        // POSTs to the efunPlatformPreferredUrl entry plus "member_getMemberInfo.shtml". The
        // result reaches only the callback, and storing a Member is left to setMember.
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl")+"member_getMemberInfo.shtml")
                .params(params)
                .callback(callback)
                .build(),context,EpdRequestClient.EnumRequest.POST)
                .execute();
    }

}
