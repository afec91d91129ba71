/*
 * Share front end. On the main thread it picks a platform implementation from EfunShareFactory
 * based on the share entity, keeps it in mEfunShareDelegate and calls its share. onActivityResult
 * is later routed to that same implementation. It also defines the request codes that the
 * implementations use with startActivityForResult and check for in onActivityResult.
 */
package com.talnora.interfaces.feature.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.util.EfunSDKUtil;
import com.talnora.vk.sdk.entrance.VkManager;

public class EfunShare extends EfunBaseDelegate implements IEfunShare {

    /**
     * The six request codes are consecutive values from 0xE60 to 0xE65, each one matched by a
     * single platform's onActivityResult.
     */
    public static final int SHARE_GPLUS = 0xE60; // GPLUS分享
    public static final int SHARE_TWITTER = 0xE61; // Twitter分享
    public static final int SHARE_WECHAT = 0xE62; // 微信分享
    public static final int SHARE_WHATSAPP = 0xE63; // Whatsapp分享
    public static final int SHARE_LINE = 0xE64; // LINE分享
    public static final int SHARE_INSTARRAM = 0xE65;//Instarram分享

    /**
     * Holds the implementation chosen by the latest share or shouldShareWithType call. A check
     * made between a share and its result replaces it, so the result then goes to the newer
     * implementation.
     */
    private IEfunShare mEfunShareDelegate;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void share(Activity activity, EfunShareEntity efunShareEntity) {
        // Off the main thread it only shows a message, and the share callback is never called.
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        EfunLogUtil.logD("EfunShare", "EfunShareEntity --> " + efunShareEntity.toString());
        // The factory picks the implementation from the entity, so the entity's share type decides
        // the platform.
        mEfunShareDelegate = EfunShareFactory.getInstance().create(activity, efunShareEntity);
        mEfunShareDelegate.share(activity, efunShareEntity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Nothing is forwarded until a share or type check has set the delegate.
        if (mEfunShareDelegate != null)
            mEfunShareDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在Application中调用，用于VK分享初始化
     * @param context
     */
    @Override
    public void onApplicationCreate(Context context) {
        // VK initialisation runs only when EfunSDKUtil reports VK support.
        if (EfunSDKUtil.isVKImp(context)) {
            VkManager.getInstance().vkInit(context);
        }
    }

    @Override
    public boolean shouldShareWithType(Activity activity,EfunShareType efunShareType) {
        // Built with only the share type set, every other field null and the flag false, which is
        // enough for the factory to choose an implementation.
        EfunShareEntity efunShareEntity = new EfunShareEntity(efunShareType, null,null, null, null, null, null, false, null, null, null, null);
        mEfunShareDelegate = EfunShareFactory.getInstance().create(activity, efunShareEntity);
        return mEfunShareDelegate.shouldShareWithType(activity, efunShareType);
    }
}
