/*
 * Implements only customer service. It opens the global customer-service system with login
 * credentials read back from the stored login response, plus role and server data from the entity.
 * Show, hide, destroy, status and resume do nothing, and the lifecycle callbacks come from
 * EfunBaseProduct.
 */
package com.talnora.interfaces.feature.platform.impl;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.platform.IEfunPlatform;
import com.talnora.os.global.cs.entrance.EfunGlobalCsManager;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

import java.util.HashMap;

/**
 * EfunPlatform发送版本的实现类
 */

public class EfunPlatformGB extends EfunBaseProduct implements IEfunPlatform {


    /**
     * 显示平台
     * @param activity
     * @param platformEntity 平台所需要的参数
     */
    @Override
    public void showPlatform(Activity activity, EfunPlatformEntity platformEntity) {

    }

    @Override
    public void destroyPlatform(Activity activity) {

    }

    @Override
    public void hidePlatform(Activity activity) {

    }

    @Override
    public void platformByStatu(Activity activity, EfunPlatformEntity platformEntity) {
    }

    @Override
    public void customerService(Activity activity, EfunCustomerServiceEntity customerServiceEntity) {
        //使用平台的客服
        HashMap<String,String> newLoginResult = new HashMap<String,String>();
        // uid, sign and timestamp default to empty strings, so the map still has these keys when
        // no login result can be parsed.
        String uid = "";


        String timestamp = "";
        String sign = "";

        // Parses the saved login response; a null result keeps the defaults above.
        LoginParameters loginPara = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(activity));
        if(loginPara != null) {
            sign = loginPara.getSign();
            // Timestamp and user id are turned into strings by concatenating them with "".
            timestamp = loginPara.getTimestamp() + "";
            uid = loginPara.getUserId() + "";
        }

        newLoginResult.put("uid",uid);
        newLoginResult.put("sign",sign);
        newLoginResult.put("timestamp",timestamp);
        newLoginResult.put("gameCode", EfunResConfiguration.getGameCode(activity));
        newLoginResult.put("language",EfunResConfiguration.getSDKLanguage(activity));
        newLoginResult.put("roleName",customerServiceEntity.getRoleName());
        newLoginResult.put("roleId",customerServiceEntity.getRoleId());
        // Unlike the other implementations, this one sends both the server name and the server
        // code, the latter under the key serverId.
        newLoginResult.put("serverName",customerServiceEntity.getServerName());
        newLoginResult.put("serverId",customerServiceEntity.getServerCode());
        newLoginResult.put("roleLevel",customerServiceEntity.getRoleLevel());

        // The map holds only String values, so every entity field is passed as the text it
        // returns.
        EfunGlobalCsManager.startCustomerServiceSystem(activity,newLoginResult);
    }

    @Override
    public void resumePlatform(Activity activity) {
    }

}
