/*
 * Static entry points that forward SDK data records to the SDKDataManager singleton's submit
 * method, and each does nothing unless EfunSDKData.isOpen is set. Each one builds or receives a
 * two-element name array (a key plus a display label) and tags the record with an edition, "other"
 * or "main", and an info string. Methods that take a config object skip it when its code is empty.
 * The generic and login variants skip a null object. Every call logs its entry under the
 * "efunTestData" tag first, even when the switch is off.
 */
package com.talnora.sdkdata.commonEntrance;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.sdkdata.constants.Constant;
import com.talnora.sdkdata.entity.Lifecycle;
import com.talnora.sdkdata.entity.PayConfig;
import com.talnora.sdkdata.entity.PlatformConfig;
import com.talnora.sdkdata.entity.params.ParamsBuilder;
import com.talnora.sdkdata.entrance.EfunSDKData;
import com.talnora.sdkdata.entrance.SDKDataManager;

/**
 * @包名 com.talnora.sdkdata.commonEntrance
 * @类描述 :统一入口,根据指定的参数,EfunSDKData入口,简单的跳转
 *
 */
public class EfunSdkDataSubmitUtil {

    /**
     * 用户生命周期
     */
    public static void submitLifecycleCn(Context context, String name) {
        EfunLogUtil.logI("efunTestData", "submitLifecycle");
        if (EfunSDKData.isOpen) {
            Lifecycle l = new Lifecycle();
            l.setName(name);
            // Builds the key and label from the given name, so "start" gives {"lifecyclestart",
            // "生命周期-start"}; a null name turns into the text "null" through string concatenation.
            String[] nameArray = {"lifecycle" + name, "生命周期-" + name};
            SDKDataManager.getInstance().submit(context, l, nameArray, "other", false, "已接入");
        }
    }

    /**
     * 提交支付的额外中文信息
     *
     * @param pc
     */
    public static void submitPayCn(Context context, PayConfig pc, String[] nameArray) {
        EfunLogUtil.logI("efunTestData", "submitPayCn");
        if (EfunSDKData.isOpen && EfunStringUtil.isNotEmpty(pc.getCode())) {
            // Needs a non-empty code. The caller's name array is used as given, the record's
            // message becomes the info text, and its code is passed along as the last argument.
            SDKDataManager.getInstance().submit(context, pc, nameArray, "other", true, pc.getMessage(), false, pc.getCode());
        }
    }

    /**
     * 提交平台信息：CDN
     *
     * @param pc
     */
    public static void submitPlatformCdn(Context context, PlatformConfig pc) {
        EfunLogUtil.logI("efunTestData", "submitPlatformCdn");
        if (EfunSDKData.isOpen && EfunStringUtil.isNotEmpty(pc.getCode())) {
            // The name array comes from the fixed Constant.PLATFORM_CDN rather than from the
            // caller.
            SDKDataManager.getInstance().submit(context, pc, Constant.PLATFORM_CDN, "other", false, pc.getMessage(), true, pc.getCode());
        }
    }


    /**
     * 提交平台配置接入信息
     *
     * @param pc
     */
    public static void submitPlatformConfig(Context context, PlatformConfig pc) {
        EfunLogUtil.logI("efunTestData", "submitPlatformConfig");
        if (EfunSDKData.isOpen && EfunStringUtil.isNotEmpty(pc.getCode())) {
            // Same shape as the CDN submit, but labelled with Constant.PLATFORM_CONFIG.
            SDKDataManager.getInstance().submit(context, pc, Constant.PLATFORM_CONFIG, "other", false, pc.getMessage(), true, pc.getCode());
        }
    }

    /**
     * 提交数据
     *
     * @param obj
     * @param nameArray
     * @param edition
     * @param isSubmitServer
     * @param info
     */
    public static void sumbitCn(Context context, Object obj, String[] nameArray, String edition, boolean isSubmitServer, String info) {
        EfunLogUtil.logI("efunTestData", "sumbitCn");
        if (EfunSDKData.isOpen && null != obj) {
            SDKDataManager.getInstance().submit(context, obj, nameArray, edition, isSubmitServer, info);
        }
    }


    /**
     * 提交游戏配置数据
     *
     * @param content
     * @param code
     */
    public static void sumbitConfigCn(Context context, String content, String code) {
        EfunLogUtil.logI("efunTestData", "sumbitConfigCn");
        if (EfunSDKData.isOpen && EfunStringUtil.isNotEmpty(content)) {
            // The label is read from the string resource named "gameConfig".
            String[] nameArray = new String[]{"gameConfig", EfunResourceUtil.findStringByName(context, "gameConfig")};
            // The raw content is both parsed into a record by ParamsBuilder and passed on as the
            // info text.
            SDKDataManager.getInstance().submit(context, ParamsBuilder.builderGameConfigCn(context, content), nameArray, "other", false, content, true, code);
        }
    }


    /**
     * 提交登录数据
     *
     * @param obj
     */
    public static void sumbitLoginCn(Context context, Object obj) {
        EfunLogUtil.logI("efunTestData", "sumbitConfigCn");
        if (EfunSDKData.isOpen && null != obj) {
            // 以调用方的方法名作为数据名
            String methodName = new Throwable().getStackTrace()[1].getMethodName();
            String[] nameArray = new String[]{methodName, EfunResourceUtil.findStringByName(context, methodName)};
            // This is the only submit here that tags its record with the "main" edition.
            SDKDataManager.getInstance().submit(context, obj, nameArray, "main", false, "已接入");
        }
    }
}
