/*
 * Sets up Google Play billing for the current role, then starts a floating platform through
 * com.efuntw.platform.entrance.PlatformManager depending on the distribution channel. The login
 * sign, timestamp and type come from EfunUiHelper rather than from the entity. Each lifecycle
 * callback calls the base class first, then pauses, resumes, destroys or forwards results to
 * PlatformManager. Customer service goes through EfunUIFunction with a bean built from the entity.
 */
package com.talnora.interfaces.feature.platform.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.googlepay.EfunGooglePay;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.platform.IEfunPlatform;
import com.talnora.sdk.entrance.constant.EfunChannelType;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.tc.bean.EfunCustomerServiceBean;
import com.talnora.tc.entrance.EfunUIFunction;
import com.talnora.tc.identification.ChannelType;
import com.talnora.tc.util.EfunHelper;
import com.talnora.tc.util.res.drawable.EfunUiHelper;
import com.efuntw.platform.entrance.PlatformManager;
import com.efuntw.platform.entrance.impl.OnEfunFloatBtnItemClickLinstener;

import java.util.HashMap;

/**
 * EfunPlatform发送版本的实现类
 */

public class EfunPlatformTW extends EfunBaseProduct implements IEfunPlatform {


    /**
     * 显示平台
     * @param activity
     * @param platformEntity 平台所需要的参数
     */
    @Override
    public void showPlatform(Activity activity, EfunPlatformEntity platformEntity) {
        String uid = platformEntity.getUserId();
        EfunUiHelper.takeUserName(activity);
        String serverCode = platformEntity.getServerCode();
        String roleId = platformEntity.getRoleId();
        String loginType = EfunUiHelper.getLoginType(activity);
        String roleLevel = platformEntity.getRoleLevel();

        String paramsTimestamp = EfunUiHelper.getLoginTimeStamp(activity);
        String paramsSign = EfunUiHelper.getLoginSign(activity);

        //=============================Google SDK set up============================
        String roleName = platformEntity.getRoleName();
        String remark = platformEntity.getRemark();
        EfunLogUtil.logI("setUpGooglePay---->uid:" + uid + " serverCode:" + serverCode + " roleId:" + roleId);
        // Billing is set up on every show before the channel check, so it also happens for
        // channels that never start the platform.
        EfunGooglePay.setUpGooglePay(activity, uid, "", serverCode, roleId, roleName, roleLevel);

        //======================================================================

        //====================开启平台=======================
        HashMap<String, Object> params = new HashMap<>();
        params.put("creditId", roleId);
        params.put("efunLevel", roleLevel);
        params.put("gameCode", EfunResConfiguration.getGameCode(activity));
        // payFrom is fixed to "efun" here, and unlike the AE version the map has no language,
        // appKey or area entries.
        params.put("payFrom", "efun");
        params.put("remark", remark);
        params.put("roleId", roleId);
        params.put("serverCode", serverCode);
        params.put("sign", paramsSign);
        params.put("timestamp", paramsTimestamp);
        params.put("uid", uid);
        params.put("platformType", EfunResConfiguration.getAppPlatform(activity));
        params.put("loginType", loginType);

        // isNeedSetting carries the result of the full-screen check converted to a string.
        params.put("isNeedSetting", EfunHelper.isFullScreen(activity) + "");
        // The floating button's item callback only writes log lines.
        params.put("fbButtonCallBack", new OnEfunFloatBtnItemClickLinstener() {

            @Override
            public void onClick(String itemName) {
                EfunLogUtil.logD("点击悬浮中FB按钮");
                EfunLogUtil.logE("点击悬浮中FB按钮,检查是否应该屏蔽此按钮");
            }
        });

        EfunLogUtil.logI("in rl: " + roleLevel);
        String channel = EfunHelper.getChannel(activity);
        // The channel decides whether the platform starts. The two ASUS and two FETNET values
        // return without starting it, and Google values or an empty channel start it only when
        // addEfunPlatform allows. The Efun, CHANNEL_EFUN and DA_GE_DA values always start it, and
        // any other channel falls through without starting it.
        if (channel.equals(ChannelType.EFUN_EFD_ASUS.toString())
                || channel.equals(EfunChannelType.CHANNEL_EFD_ASUS.toString())) {
            // 此渠道不开启平台
            return;
        } else if (channel.equals(ChannelType.EFUN_EFD_FETNET.toString())
                || channel.equals(EfunChannelType.CHANNEL_EFD_FETNET.toString())) {
            // 此渠道不开启平台
            return;
        } else if (channel.equals(ChannelType.Efun_Google.toString())
                || channel.equals(EfunChannelType.CHANNEL_GOOGLE.toString())
                || channel.equals("")) {

            if (EfunHelper.addEfunPlatform(activity)) {
                PlatformManager.getInstance().startPlatform(activity, params);
            }
        } else if (channel.equals(ChannelType.Efun_Efun.toString())
                || channel.equals(EfunChannelType.CHANNEL_EFUN.toString())
                || channel.equals(EfunChannelType.CHANNEL_DA_GE_DA.toString())) {

            // For these channels efunLevel is blanked, replacing the role level put earlier.
            params.put("efunLevel", "");
            PlatformManager.getInstance().startPlatform(activity, params);
        }
        // The ASUS and FETNET branches return before this log line.
        EfunLogUtil.logI("out rl: " + roleLevel);
    }

    @Override
    public void destroyPlatform(Activity activity) {
        PlatformManager.getInstance().destory(activity);
    }

    @Override
    public void hidePlatform(Activity activity) {
        PlatformManager.getInstance().pauseAndStop(activity);
    }

    /**
     * This version ignores status changes, so nothing is shown or destroyed on login, server
     * change or role change.
     */
    @Override
    public void platformByStatu(Activity activity, EfunPlatformEntity platformEntity) {
    }

    @Override
    public void customerService(Activity activity, EfunCustomerServiceEntity customerServiceEntity) {
        //使用平台的客服

        //添加参数
        EfunCustomerServiceBean csBean = new EfunCustomerServiceBean();
        // The user id is sent in the bean here, whereas the KR version passes none.
        csBean.setEfunRoleId(customerServiceEntity.getRoleId());
        csBean.setEfunUserId(customerServiceEntity.getUserId());
        csBean.setEfunServerCode(customerServiceEntity.getServerCode());
        csBean.setEfunRoleName(customerServiceEntity.getRoleName());
        csBean.setEfunViplvl(customerServiceEntity.getVipLevel());

        EfunUIFunction.startCustomerService(activity, csBean);
    }

    @Override
    public void resumePlatform(Activity activity) {

        PlatformManager.getInstance().resume(activity);
    }



    @Override
    public void onDestroy(Activity activity) {
        // In each lifecycle override, the base-class callback runs before the platform handling.
        super.onDestroy(activity);
        destroyPlatform(activity);
    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        hidePlatform(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        resumePlatform(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // Calls pauseAndStop directly, the same call hidePlatform makes.
        PlatformManager.getInstance().pauseAndStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        /**
         *  【注意】在这里调用 PlatformManager 类的 onActivityResult 方法。
         **/

        PlatformManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
