/*
 * Routes invitation requests to a market-specific invite implementation. invite refuses work off
 * the main thread, and also when the entity has no user id, in which case it logs that login must
 * come first. Otherwise it builds an implementation from the factory, keeps it, and forwards the
 * call, so later activity results reach that same instance.
 */
package com.talnora.interfaces.feature.invite;

import android.app.Activity;
import android.content.Intent;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;

/**
 * 邀请
 */
public class EfunInvite extends EfunBaseDelegate implements IEfunInvite {
    /**
     * Set only by a successful invite. While it is null, onActivityResult does nothing.
     */
    private IEfunInvite mEfunInvite;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void invite(Activity activity, EfunInvitationEntity info) {
        if (!isMainThread()) {
            showMsg(activity);
            return;
        }
        if (EfunStringUtil.isEmpty(info.getUserId())) {
            EfunLogUtil.logE("efun", "请先进行登录操作");
            return;
        }
        mEfunInvite = EfunInviteFactory.getInstance().create(activity, info);
        mEfunInvite.invite(activity, info);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (null != mEfunInvite) {
            mEfunInvite.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }
}
