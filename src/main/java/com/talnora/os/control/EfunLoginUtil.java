/*
 * Holds one shared set of login switches and third-party login priorities for the login screens.
 * Server data comes in two ways. One is a JSON string passed to efunJsonForLoginParas, which fills
 * one bean per channel with "|"-separated block lists and sets the order fields. The other is a
 * SwitchLoginBean from the switch helper or the stored "Efun.db" record, which initThirdOrder
 * turns into order fields and flags recorded in Controls. The isXxxLogin and isXxxRegister checks
 * then test the caller's platform, version and package against those beans through isContains.
 * When no usable server data exists, fixed default orders are taken from app resources, and all of
 * it lives on the single instance from getInstance.
 */
package com.talnora.os.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.bean.EfunLoginBean;
import com.talnora.os.bean.FacebookLoginBean;
import com.talnora.os.bean.GoogleLoginBean;
import com.talnora.os.bean.MacLoginBean;
import com.talnora.os.bean.TwitterBean;
import com.talnora.os.bean.VKLoginBean;
import com.talnora.os.utils.EfunHelper;
import com.talnora.platform.login.comm.bean.SwitchLoginBean;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunLoginUtil {

    /**
     * Last raw string passed to efunJsonForLoginParas or setResult; it is only stored and handed
     * back by getResult.
     */
    private String result;

    /**
     * Per-channel beans filled by efunJsonForLoginParas; each field holds a "|"-separated list of
     * values that switch the channel off, and a bean is left untouched when its JSON block is
     * missing.
     */
    private EfunLoginBean efunLoginBean = new EfunLoginBean();
    private FacebookLoginBean facebookLoginBean = new FacebookLoginBean();
    private MacLoginBean macLoginBean = new MacLoginBean();
    private VKLoginBean vkLoginBean = new VKLoginBean();
    private GoogleLoginBean googleLoginBean = new GoogleLoginBean();
    private TwitterBean twitterBean = new TwitterBean();
    /**
     * Set by the initLoginSwitch callback or lazily by getLoginBean; initThirdOrder reads it
     * without a null check, so it must be set first.
     */
    private SwitchLoginBean loginBean;
    private boolean isAutoLogin;
    /**
     * Filled on the first getInstance call and returned by every later one.
     */
    public static EfunLoginUtil efunLoginUtil;
    /**
     * Display priority per channel; null means no order has been assigned. Values are only ever
     * overwritten, never cleared, so a later call keeps an earlier value whenever its own
     * condition fails.
     */
    public Integer fbOrder, twitterOrder, googleOrder, phoneOrder, vkOrder;
    public int[] orderSort = null;
    public static final int ALREADY_LOGINOUT = 2;
    public static final int ALREADY_LOGIN = 1;
    public static final int FIRST_LOGIN = 0;
    /**
     * Set to "efun" by both default paths, the empty-result branch of efunJsonForLoginParas and
     * setDefaultLogin; stays null otherwise.
     */
    public String isValuation = null;

    private EfunLoginUtil() {
    }

    /**
     * Every caller gets the same instance, so beans and order fields filled by one caller are what
     * the others read.
     */
    public static EfunLoginUtil getInstance() {
        if (null != efunLoginUtil) {
            return efunLoginUtil;
        }
        efunLoginUtil = new EfunLoginUtil();
        return efunLoginUtil;
    }

    /**
     * login
     * 获取其余登陆方式的version、plantform等判断参数
     */
    public void efunJsonForLoginParas(Context context, String result, long accessTime) {


        // Only JSONException is caught. A non-numeric "order" makes Integer.parseInt throw
        // NumberFormatException out of this method, and fields set before that point stay set.
        try {
            // Stored before parsing, so getResult returns it even when the JSON is malformed.
            this.result = result;

            // Null or empty input uses fixed orders: Facebook 1, Google 2, Twitter 3 only if a
            // twitter_API_KEY string resource exists, VK 5 only if the VK app id resource is
            // non-zero. No bean is filled on this path.
            if (TextUtils.isEmpty(result)) {
                isValuation = "efun";
                fbOrder = 1;
                googleOrder = 2;
                if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(context, "twitter_API_KEY"))) {
                    twitterOrder = 3;
                }
                if (EfunHelper.getIntResByName(context, "com_vk_sdk_AppId") != 0) {
                    vkOrder = 5;
                }
                return;
            }

            // Each top-level key (twitter, mac, vk, fb, google, efun) is optional; a missing key
            // leaves its bean and order field as they were.
            JSONObject loginJo = new JSONObject(result);

            if (null != loginJo.optJSONObject("twitter")) {
                JSONObject twitterJO = loginJo.optJSONObject("twitter");
                String twitterOrderStr = twitterJO.optString("order");
                // optString returns "" for a missing key, so the order is parsed only when
                // present; for example {"twitter":{"order":"3"}} sets twitterOrder to 3.
                if (twitterJO.optString("order") != null && !twitterJO.optString("order").equals("")) {
                    twitterOrder = Integer.parseInt(twitterJO.optString("order"));
                }
                // The login and register sub-objects each supply appPlatform, packageName and
                // version block lists for the matching check methods.
                if (null != twitterJO.optJSONObject("login")) {
                    JSONObject twitterLoginJo = twitterJO.getJSONObject("login");
                    twitterBean.setTwitterLoginAppplatfrom(twitterLoginJo
                            .optString("appPlatform"));
                    twitterBean.setTwitterLoginPackageName(twitterLoginJo
                            .optString("packageName"));
                    twitterBean.setTwitterLoginVersion(twitterLoginJo
                            .optString("version"));
                }
                if (null != twitterJO.optJSONObject("register")) {
                    JSONObject twitterRegisterJo = twitterJO
                            .optJSONObject("register");
                    twitterBean.setTwitterRegisterAppplatfrom(twitterRegisterJo
                            .optString("appPlatform"));
                    twitterBean.setTwitterRegisterPackageName(twitterRegisterJo
                            .optString("packageName"));
                    twitterBean.setTwitterRegisterVersion(twitterRegisterJo
                            .optString("version"));
                }
            }

            if (null != loginJo.optJSONObject("mac")) {
                JSONObject macJo = loginJo.optJSONObject("mac");
                if (null != macJo.optJSONObject("login")) {
                    JSONObject macLogin = macJo.optJSONObject("login");
                    macLoginBean.setMacLoginAppplatfrom(macLogin.optString(
                            "appPlatform", ""));
                    macLoginBean.setMacLoginPackageName(macLogin
                            .optString("packageName"));
                    macLoginBean
                            .setMacLoginVersion(macLogin.optString("version"));
                    // Unlike the other channels, the mac order stays a raw string inside the bean,
                    // and it is read only when a login block is present.
                    macLoginBean.setMacOrder(macJo.optString("order"));
                }
                if (null != macJo.optJSONObject("register")) {
                    JSONObject marRegister = macJo.getJSONObject("register");
                    macLoginBean.setMacRegisterAppplatfrom(marRegister
                            .optString("appPlatform", ""));
                    macLoginBean.setMacRegisterPackageName(marRegister
                            .optString("packageName", ""));
                    macLoginBean.setMacRegisterVersion(marRegister.optString(
                            "version", ""));
                }
            }

            if (null != loginJo.optJSONObject("vk")) {
                JSONObject vkJO = loginJo.optJSONObject("vk");
                // Same order rule as twitter: a non-empty "order" string becomes vkOrder.
                if (vkJO.optString("order") != null && !vkJO.optString("order").equals("")) {
                    vkOrder = Integer.parseInt(vkJO.optString("order"));
                }
                if (null != vkJO.optJSONObject("login")) {
                    JSONObject vkLogin = vkJO.optJSONObject("login");
                    vkLoginBean.setVKLoginAppplatfrom(vkLogin.optString(
                            "appPlatform", ""));
                    vkLoginBean.setVKLoginPackageName(vkLogin.optString(
                            "packageName", ""));
                    vkLoginBean
                            .setVKLoginVersion(vkLogin.optString("version", ""));
                }

                if (null != vkJO.optJSONObject("register")) {
                    JSONObject vkRegister = vkJO.getJSONObject("register");
                    vkLoginBean.setVKRegisterAppplatfrom(vkRegister.optString(
                            "appPlatform", ""));
                    vkLoginBean.setVKRegisterPackageName(vkRegister.optString(
                            "packageName", ""));
                    vkLoginBean.setVKRegisterVersion(vkRegister.optString(
                            "version", ""));

                }
            }


            // A Facebook order here is taken as is, with no check that an application id is
            // configured, unlike initThirdOrder.
            if (null != loginJo.optJSONObject("fb")) {
                JSONObject fbJo = loginJo.getJSONObject("fb");
                if (fbJo.optString("order") != null && !fbJo.optString("order").equals("")) {
                    fbOrder = Integer.parseInt(fbJo.optString("order"));
                }
                if (null != fbJo.optJSONObject("login")) {
                    JSONObject fbLoginJo = fbJo.optJSONObject("login");
                    facebookLoginBean
                            .setFacebookLoginAppplatfrom(fbLoginJo.optString(
                                    "appPlatform", ""));
                    facebookLoginBean
                            .setFacebookLoginPackageName(fbLoginJo.optString(
                                    "packageName", ""));
                    facebookLoginBean.setFacebookLoginVersion(fbLoginJo.optString(
                            "version", ""));
                }
                if (null != fbJo.optJSONObject("register")) {
                    JSONObject fbRegisterJo = fbJo.optJSONObject("register");
                    facebookLoginBean
                            .setFacebookRegisterAppplatfrom(fbRegisterJo
                                    .optString("appPlatform", ""));
                    facebookLoginBean
                            .setFacebookRegisterPackageName(fbRegisterJo
                                    .optString("packageName", ""));
                    facebookLoginBean
                            .setFacebookRegisterVersion(fbRegisterJo.optString(
                                    "version", ""));

                }
            }

            if (null != loginJo.optJSONObject("google")) {
                JSONObject googleJO = loginJo.optJSONObject("google");
                if (googleJO.optString("order") != null && !googleJO.optString("order").equals("")) {
                    googleOrder = Integer.parseInt(googleJO.optString("order"));
                }
                if (null != googleJO.optJSONObject("login")) {
                    JSONObject googleLoginJo = googleJO.optJSONObject("login");
                    googleLoginBean.setGoogleLoginAppplatfrom(googleLoginJo
                            .optString("appPlatform"));
                    googleLoginBean.setGoogleLoginPackageName(googleLoginJo
                            .optString("packageName"));
                    googleLoginBean.setGoogleLoginVersion(googleLoginJo
                            .optString("version"));
                }
                if (null != googleJO.optJSONObject("register")) {
                    JSONObject googleRegisterJo = googleJO
                            .optJSONObject("register");
                    googleLoginBean.setGoogleRegisterAppplatfrom(googleRegisterJo
                            .optString("appPlatform"));
                    googleLoginBean
                            .setGoogleRegisterPackageName(googleRegisterJo
                                    .optString("packageName"));
                    googleLoginBean.setGoogleRegisterVersion(googleRegisterJo
                            .optString("version"));
                }
            }

            // The efun block has no order; it only feeds isLoginOpen and isRegisterOpen.
            if (null != loginJo.optJSONObject("efun")) {
                JSONObject efunJo = loginJo.getJSONObject("efun");
                if (null != efunJo.optJSONObject("login")) {
                    JSONObject loginJo1 = efunJo.optJSONObject("login");
                    efunLoginBean.setEfunLoginAppplatfrom(loginJo1
                            .optString("appPlatform"));
                    efunLoginBean.setEfunLoginPackageName(loginJo1
                            .optString("packageName"));
                    efunLoginBean.setEfunLoginVersion(loginJo1
                            .optString("version"));
                }
                if (null != efunJo.optJSONObject("register")) {
                    JSONObject regJo = efunJo.optJSONObject("register");
                    efunLoginBean.setEfunRegisterAppplatfrom(regJo
                            .optString("appPlatform"));
                    efunLoginBean.setEfunRegisterPackageName(regJo
                            .optString("packageName"));
                    efunLoginBean.setEfunRegisterVersion(regJo
                            .optString("version"));
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the caller gets no signal, and anything parsed before
            // the error remains.
            e.printStackTrace();
        }

    }

    /**
     * 登录动态开关的功能
     */
    public boolean isLoginOpen(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(efunLoginBean.getEfunLoginAppplatfrom(), plantForm)) {
            // Any single match closes the channel. For example, a stored version list "1.0|1.2"
            // with version "1.2" returns false at the version check, while "1.3" goes on to the
            // package check.
            return false;
        }
        if (isContains(efunLoginBean.getEfunLoginVersion(), version)) {
            return false;
        }
        if (isContains(efunLoginBean.getEfunLoginPackageName(), packageName)) {
            return false;
        }
        // Reached when none of the three lists contains the caller's value, including when every
        // stored list is null or blank.
        return true;
    }

    /**
     * 注册动态开关的功能
     */
    public boolean isRegisterOpen(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(efunLoginBean.getEfunRegisterAppplatfrom(), plantForm)) {
            // Same rule as isLoginOpen, but against the register lists from the efun block.
            return false;
        }
        if (isContains(efunLoginBean.getEfunRegisterVersion(), version)) {
            return false;
        }
        if (isContains(efunLoginBean.getEfunRegisterPackageName(), packageName)) {
            return false;
        }
        return true;
    }

    /**
     * mac登录动态开关的功能
     */
    public boolean isMacLogin(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(macLoginBean.getMacLoginAppplatfrom(), plantForm)) {
            // Platform, then package, then version. The order only changes which check returns
            // first; the result is the same.
            return false;
        }
        if (isContains(macLoginBean.getMacLoginPackageName(), packageName)) {
            return false;
        }
        if (isContains(macLoginBean.getMacLoginVersion(), version)) {
            return false;
        }
        return true;
    }

    /**
     * mac注册动态开关的功能
     */
    public boolean isMacRegister(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(macLoginBean.getMacRegisterAppplatfrom(), plantForm)) {
            // Uses the mac register lists, which are filled even when the mac block has no login
            // part.
            return false;
        }
        if (isContains(macLoginBean.getMacRegisterPackageName(), packageName)) {
            return false;
        }
        if (isContains(macLoginBean.getMacRegisterVersion(), version)) {
            return false;
        }
        return true;
    }

    /**
     * twitter登录动态开关的功能
     */
    public boolean isTwitterLogin(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(twitterBean.getTwitterLoginAppplatfrom(), plantForm)) {
            // Twitter lists keep optString's "" when a field is absent, which isContains treats as
            // no block.
            return false;
        }
        if (isContains(twitterBean.getTwitterLoginPackageName(), packageName)) {
            return false;
        }
        if (isContains(twitterBean.getTwitterLoginVersion(), version)) {
            return false;
        }
        return true;
    }

    /**
     * twitter注册动态开关的功能
     */
    public boolean isTwitterRegister(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(twitterBean.getTwitterRegisterAppplatfrom(), plantForm)) {
            return false;
        }
        if (isContains(twitterBean.getTwitterRegisterPackageName(), packageName)) {
            return false;
        }
        if (isContains(twitterBean.getTwitterRegisterVersion(), version)) {
            return false;
        }
        return true;
    }

    /**
     * VK登录动态开关的功能
     */
    public boolean isVKLogin(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(vkLoginBean.getVKLoginAppplatfrom(), plantForm)) {
            // The VK lists are filled with an explicit "" default, so a missing field never
            // blocks.
            return false;
        }
        if (isContains(vkLoginBean.getVKLoginPackageName(), packageName)) {
            return false;
        }
        if (isContains(vkLoginBean.getVKLoginVersion(), version)) {
            return false;
        }
        return true;
    }

    /**
     * VK注册动态开关的功能
     */
    public boolean isVKRegister(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(vkLoginBean.getVKRegisterAppplatfrom(),
                plantForm)) {
            return false;
        }
        if (isContains(vkLoginBean.getVKRegisterPackageName(),
                packageName)) {
            return false;
        }
        // Returning the negated last check is the same as the if/return false pattern used above.
        return !(isContains(vkLoginBean.getVKRegisterVersion(),
                version));
    }

    /**
     * FaceBook登录动态开关的功能
     */
    public boolean isFbLoginOpen(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(facebookLoginBean.getFacebookLoginAppplatfrom(),
                plantForm)) {
            // Facebook checks version before package, but any match still closes the channel.
            return false;
        }
        if (isContains(facebookLoginBean.getFacebookLoginVersion(), version)) {
            return false;
        }
        return !(isContains(facebookLoginBean.getFacebookLoginPackageName(), packageName));
    }

    /**
     * FaceBook注册动态开关的功能
     */
    public boolean isFbRegister(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(facebookLoginBean.getFacebookRegisterAppplatfrom(),
                plantForm)) {
            return false;
        }
        if (isContains(facebookLoginBean.getFacebookRegisterVersion(), version)) {
            return false;
        }
        return !(isContains(facebookLoginBean.getFacebookRegisterPackageName(), packageName));
    }

    /**
     * Google登录动态开关的功能
     */
    public boolean isGoogleLogin(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(googleLoginBean.getGoogleLoginAppplatfrom(), plantForm)) {
            // The Google lists come from the google block's login part; an absent block leaves
            // them as they were before.
            return false;
        }
        if (isContains(googleLoginBean.getGoogleLoginPackageName(), packageName)) {
            return false;
        }
        return !(isContains(googleLoginBean.getGoogleLoginVersion(), version));
    }

    /**
     * Google注册动态开关的功能
     */
    public boolean isGoogleRegister(String plantForm, String version, String packageName) {
        /**
         * 当前值是否包含在跟定的string中
         */
        if (isContains(googleLoginBean.getGoogleRegisterAppplatfrom(), plantForm)) {
            return false;
        }
        if (isContains(googleLoginBean.getGoogleRegisterPackageName(), packageName)) {
            return false;
        }
        return !(isContains(googleLoginBean.getGoogleRegisterVersion(), version));
    }

    /**
     * Tests whether s equals one element of values split on a literal "|". A null or blank list,
     * or a null or blank s, counts as not contained, which leaves the channel open. Elements are
     * not trimmed and matching is case-sensitive, so "1.0| 1.2" does not match "1.2". Example:
     * values "android|ios" and s "ios" give ["android","ios"], which contains it, so the result is
     * true.
     */
    private boolean isContains(String values, String s) {
        boolean bool = false;
        if (values == null || "".equals(values.trim())) {
            return bool;
        }
        if (s == null || "".equals(s.trim())) {
            return bool;
        }

        String[] array = values.split("\\|");

        if (array == null || array.length <= 0) {
            return bool;
        }
        List<String> list = Arrays.asList(array);
        if (list == null || !list.contains(s)) {
            return bool;
        }
        return true;
    }

    /**
     * 冒泡排序
     *
     * @param array
     */
    public static void sort(int[] array) {
        // Sorts ascending in place. After pass i, the largest i+1 values sit at the end, so the
        // inner loop stops i slots earlier. Example [3,1,2]: pass 0 gives [1,3,2], then [1,2,3],
        // and later passes swap nothing.
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                // Out-of-order pairs are swapped with three XOR steps and no temporary, which
                // works only because j and j+1 are distinct slots; for 3 and 1: 3^1=2, 2^1=3,
                // 2^3=1.
                if (array[j] > array[j + 1]) {
                    // 采用异或交换
                    array[j] = array[j] ^ array[j + 1];
                    array[j + 1] = array[j] ^ array[j + 1];
                    array[j] = array[j] ^ array[j + 1];
                }
            }

        }

    }

    /**
     * 第三方登录的优先级。
     */
    private void initThirdOrder(Context context) {
        // Each channel field is a JSON string whose "order" becomes that channel's priority; a
        // null or empty field leaves the order unchanged.
        String google = loginBean.getGoogle();
        String facebook = loginBean.getFb();
        String twitter = loginBean.getTwitter();
        String vk = loginBean.getVk();

        JSONObject googleJo;
        JSONObject fbJo;
        JSONObject twitterJo;
        JSONObject vkJo;

        try {

            // The raw data supplies userSwitchEnable and phonelogin. If it, or any channel string
            // parsed below, is malformed, every later step is skipped, including the Controls
            // flags.
            JSONObject efunLoginJo = new JSONObject(loginBean.getRawdata());

            String userSwitchEnableStr;
            userSwitchEnableStr = efunLoginJo.optString("userSwitchEnable", "");

            String orderStr;
            if (!TextUtils.isEmpty(google)) {
                googleJo = new JSONObject(google);
                orderStr = googleJo.optString("order");
                if (!TextUtils.isEmpty(orderStr)) {
                    // Google's order needs no local configuration, unlike the three channels
                    // below.
                    googleOrder = Integer.parseInt(orderStr);
                }
            }

            if (!TextUtils.isEmpty(facebook)) {
                fbJo = new JSONObject(facebook);
                orderStr = fbJo.optString("order");
                String fbCode = EfunResConfiguration.getApplicationId(context);
                // Facebook gets an order only when an application id is configured, so the server
                // order is ignored on a build without one.
                if (!TextUtils.isEmpty(orderStr) && !TextUtils.isEmpty(fbCode)) {
                    fbOrder = Integer.parseInt(orderStr);
                }
            }

            if (!TextUtils.isEmpty(twitter)) {
                twitterJo = new JSONObject(twitter);
                String orderStr2 = twitterJo.optString("order");

                String twitterApiKey = EfunResourceUtil.findStringByName(context,
                        "twitter_API_KEY");
                if (!TextUtils.isEmpty(orderStr2) && !TextUtils.isEmpty(twitterApiKey)) {
                    twitterOrder = Integer.parseInt(orderStr2);
                }
            }

            if (!TextUtils.isEmpty(vk)) {
                vkJo = new JSONObject(vk);
                String vkOrderStr = vkJo.optString("order");
                // VK likewise needs a non-zero app id resource; Twitter needs a non-empty
                // twitter_API_KEY string.
                int apiId = EfunHelper.getIntResByName(context,
                        "com_vk_sdk_AppId");
                if (!TextUtils.isEmpty(vkOrderStr) && (apiId != 0)) {
                    vkOrder = Integer.parseInt(vkOrderStr);
                }
            }
            String phonelogin;
            phonelogin = efunLoginJo.optString("phonelogin", "");
            // Records 2 before parsing and raises it to 1 only when phonelogin carries an order;
            // setDefaultLogin records 0 instead.
            Controls.instance().setShowPhoneLoginFromServer(2);

            if (!TextUtils.isEmpty(phonelogin)) {
                JSONObject phoneJo = new JSONObject(phonelogin);
                String phoneOrderStr = phoneJo.optString("order");
                if (!TextUtils.isEmpty(phoneOrderStr)) {
                    phoneOrder = Integer.parseInt(phoneOrderStr);
                    Controls.instance().setShowPhoneLoginFromServer(1);
                }
            }

            // Boolean.parseBoolean accepts only "true", ignoring case, so "1", "yes" or a missing
            // key all record 0.
            if (!TextUtils.isEmpty(userSwitchEnableStr)) {
                boolean flag = Boolean.parseBoolean(userSwitchEnableStr);
                if (flag) {
                    Controls.instance().setUserSwitchEnable(1);
                } else {
                    Controls.instance().setUserSwitchEnable(0);
                }
            } else {
                Controls.instance().setUserSwitchEnable(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON failure and logs whatever orders were reached.
        EfunLogUtil.logI("phoneOrder=" + phoneOrder + " ,googleOrder="
                + googleOrder + " ,fbOrder=" + fbOrder + ",twitterOrder="
                + twitterOrder + " ,vkOrder=" + vkOrder + ",userSwitchEnable=" + Controls.instance().getUserSwitchEnable());
    }

    /**
     * Returns the held switch bean, building it once from the "login" entry of the stored
     * "Efun.db" record when none is held yet. Later calls still read the store but keep the
     * existing bean, including one set by initLoginSwitch. Orders are derived only when the bean's
     * code is "1000". Returns null when nothing is stored, the entry lacks "login", or the text is
     * malformed JSON.
     */
    public SwitchLoginBean getLoginBean(Context context) {
        String dbString = EfunDatabase.getSimpleString(context, "Efun.db", "login");
        if (!TextUtils.isEmpty(dbString)) {
            try {
                JSONObject loginObject = new JSONObject(dbString);
                String loginStr = loginObject.optString("login");
                EfunLogUtil.logI("-->loginStr=" + loginStr);
                if (!TextUtils.isEmpty(loginStr)) {
                    if (loginBean == null) {
                        loginBean = new SwitchLoginBean(loginStr);
                        if (loginBean != null && !TextUtils.isEmpty(loginBean.getCode()) && "1000".equals(loginBean.getCode())) {
                            initThirdOrder(context);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.i("efun", "getLoginBean==>json解析异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
        return loginBean;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    /**
     * Reads the int stored under "already_loginout" in "Efun.db"; setLoginStatus writes the same
     * key, and neither checks the value against the three status constants.
     */
    public int getLoginStatus(Context contxt) {
        return (EfunDatabase.getSimpleInteger(contxt, "Efun.db",
                "already_loginout"));
    }

    public void setLoginStatus(Context contxt, int loginStatus) {
        EfunDatabase.saveSimpleInteger(contxt, "Efun.db",
                "already_loginout", loginStatus);
    }

    /**
     * The callback replaces loginBean with the helper's result. It then applies server orders when
     * the code is "1000", and resource defaults otherwise, so the order fields hold server values
     * only after it has run.
     */
    public void initLoginSwitch(final Context context) {
        EfunSwitchHelper.switchInitByTypeNames(context, "login", new OnEfunSwitchCallBack() {
            @Override
            public void switchCallBack(SwitchParameters parameters) {
                loginBean = parameters.getSwitchLoginBean();
                if (loginBean != null && !TextUtils.isEmpty(loginBean.getCode()) && "1000".equals(loginBean.getCode())) {
                    initThirdOrder(context);
                } else {
                    setDefaultLogin(context);
                }
            }
        });
    }

    /**
     * Fallback orders from app resources: Facebook 1 if efunFBApplicationId is non-empty, Google 2
     * only if efun_show_google_login is "Y" in any case, Twitter 3 if twitter_API_KEY is
     * non-empty, VK 4 if the VK app id is non-zero. Unlike the empty-result path of
     * efunJsonForLoginParas, Google is conditional and VK gets 4 rather than 5; a field whose
     * condition fails keeps its previous value.
     */
    public void setDefaultLogin(Context context) {
        Controls.instance().setShowPhoneLoginFromServer(0);
        isValuation = "efun";
        if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(context, "efunFBApplicationId"))) {
            fbOrder = 1;
        }
        if ("Y".equalsIgnoreCase(EfunResourceUtil.findStringByName(context, "efun_show_google_login"))) {
            googleOrder = 2;
        }
        if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(context, "twitter_API_KEY"))) {
            twitterOrder = 3;
        }
        if (EfunHelper.getIntResByName(context, "com_vk_sdk_AppId") != 0) {
            vkOrder = 4;
        }
    }

}
