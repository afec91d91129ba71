/*
 * Opens the Glink community screens for a role. Every cafeHome call sets up Glink again from
 * string resources, binds the role id and registers record and screenshot listeners. It then
 * starts the home, image-write or video-write screen, depending on the entity's cafe type.
 */
package com.talnora.interfaces.feature.cafe.impl;

import android.app.Activity;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.cafe.IEfunCafe;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.naver.glink.android.sdk.Glink;

public class EfunCafeDefault extends EfunBaseProduct implements IEfunCafe {
    @Override
    public void cafeHome(Activity activity, EfunCafeEntity cafeEntity) {
        cafeInit(activity,cafeEntity.getRoleId());
        // Any other cafe type falls to the default branch and opens nothing, although the setup
        // above has already run.
        switch (cafeEntity.getEfunCafeType()) {
            case EFUN_CAFE_HOME:
                Glink.startHome(activity);
                break;
            case EFUN_CAFE_IMAGE:
                Glink.startImageWrite(activity, cafeEntity.getHttpImageUri());
                break;
            case EFUN_CAFE_VIDEO:
                Glink.startVideoWrite(activity, cafeEntity.getFileVideoPath());
                break;
            default:
                break;
        }
    }
    /**
     * Reads the client id, secret and cafe id from the string resources cafeClientId,
     * cafeClientSecret and cafeId. The cafe id must parse as an int, or Integer.parseInt throws
     * NumberFormatException before Glink.init is reached.
     */
    private void cafeInit(Activity activity,String roleId) {
        String cafeClientId = EfunResourceUtil.findStringByName(activity, "cafeClientId");
        String cafeClientSecret = EfunResourceUtil.findStringByName(activity, "cafeClientSecret");
        int cafeId = Integer.parseInt(EfunResourceUtil.findStringByName(activity, "cafeId"));
        EfunLogUtil.logI("cafeClientId : " + cafeClientId + "   cafeId" + cafeId);
        Glink.init(activity, cafeClientId, cafeClientSecret, cafeId);
        Glink.setTransparentable(activity, false);
        Glink.syncGameUserId(activity, roleId);
        Glink.setUseVideoRecord(activity, true);
        // A finished recording opens a video post for the recorded file, and the widget screenshot
        // button opens a plain write screen; both listeners capture the activity passed in here.
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String localVideoPath) {
                Glink.startVideoWrite(activity, localVideoPath);
            }
        });
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {

            @Override
            public void onScreenshotClick() {
                Glink.startWrite(activity);
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }
}
