/*
 * Gates every platform call behind a resource flag read in init, then forwards it to a channel
 * implementation obtained from EfunPlatformFactroy. init must run first, because until it does the
 * flag stays false and every method does nothing. The show, status, resume, customer-service and
 * onCreate methods ask the factory for an implementation and store it in mEfunPlatform. Hide,
 * destroy and the other lifecycle callbacks reuse that stored object and are skipped while it is
 * still null. The show and status methods also return early off the main thread after calling
 * showMsg.
 */
package com.talnora.interfaces.feature.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;

/**
 * efun平台接口管理类（适配各个渠道版本）
 * Class description:
 * 1.由EfunPlatformFactroy根据渠道进行分发
 */
public class EfunPlatform extends EfunBaseDelegate implements IEfunPlatform {

    /**
     * Holds the implementation last returned by the factory, and stays null until one of the
     * creating methods runs with the flag on. The null checks in the hide, destroy and lifecycle
     * forwards depend on that.
     */
    private IEfunPlatform mEfunPlatform;

    /**
     * Set only by init and false by default, so nothing is forwarded before init has run.
     */
    private boolean mIsIntegratePlatform = false;
    /**
     * 是否需要集成平台功能
     */
    public static final String KEY_IS_INTEGRATE_PLATFORM = "integrate_platform";

    @Override
    public void init(Activity context) {
        // The string resource with this name switches the feature on or off. The comparison
        // ignores case, so "y" or "Y" enables it, while a null result or any other value disables
        // it.
        String integrate = EfunResourceUtil.findStringByName(context, KEY_IS_INTEGRATE_PLATFORM);
        if(integrate != null && integrate.toUpperCase().equals("Y")){
            mIsIntegratePlatform = true;
        }else{
            mIsIntegratePlatform = false;
        }
    }

    /**
     * 显示平台
     *
     * @param activity
     * @param platformEntity 平台所需要的参数
     */
    @Override
    public void showPlatform(Activity activity, EfunPlatformEntity platformEntity) {
        if(!mIsIntegratePlatform){
            return;
        }
        // Off the main thread, showMsg is called and the request is dropped rather than posted to
        // the main thread.
        if(!isMainThread()) {
            showMsg(activity);
            return;
        }
        // Each call asks the factory again and replaces the stored implementation, so later hide
        // and destroy forwards reach this one.
        mEfunPlatform = EfunPlatformFactroy.getInstance().create(activity);
        mEfunPlatform.showPlatform(activity,platformEntity);
    }

    /**
     * 平台根据状态的处理
     *
     * @param activity
     * @param platformEntity platformEntity.platformStatu 参考值是 :1：登录成功或登录成功选服 2：从服务器列表切换到其他服务器 3：从角色界面切换到其他角色（切换角色都会重新登录）
     *                       4：按home退出并切入后台 5：从后台切换到游戏  6：退出应用  7.登录成功切换服务器 8.登录成功切换角色
     */
    @Override
    public void platformByStatu(Activity activity, EfunPlatformEntity platformEntity) {
        if(!mIsIntegratePlatform){
            return;
        }
        if(!isMainThread()) {
            showMsg(activity);
            return;
        }
        // Depending on platformStatu, the implementation may show, destroy, pause or resume the
        // platform.
        mEfunPlatform = EfunPlatformFactroy.getInstance().create(activity);
        mEfunPlatform.platformByStatu(activity, platformEntity);
    }

    /**
     * 恢复平台
     *
     * @param activity
     */
    @Override
    public void resumePlatform(Activity activity) {
        if(!mIsIntegratePlatform){
            return;
        }
        // Unlike show and status, there is no main-thread check here.
        mEfunPlatform = EfunPlatformFactroy.getInstance().create(activity);
        mEfunPlatform.resumePlatform(activity);
    }

    /**
     * 隐藏平台
     *
     * @param activity
     */
    @Override
    public void hidePlatform(Activity activity) {
        // Needs an earlier show, status, resume, customerService or onCreate call; otherwise
        // mEfunPlatform is null and the hide is ignored.
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.hidePlatform(activity);
        }
    }

    /**
     * 销毁平台
     *
     * @param activity
     */
    @Override
    public void destroyPlatform(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.destroyPlatform(activity);
        }
    }

    /**
     * @param activity
     * @param customerServiceEntity 客户服务所需要的参数
     */
    @Override
    public void customerService(Activity activity, EfunCustomerServiceEntity customerServiceEntity) {
        if(!mIsIntegratePlatform){
            return;
        }
        // customerService also replaces the stored implementation, so it can become the object
        // that later lifecycle calls reach.
        mEfunPlatform = EfunPlatformFactroy.getInstance().create(activity);
        mEfunPlatform.customerService(activity, customerServiceEntity);
    }

    /**
     * activity生命周期 onCreate
     *
     * @param activity
     * @param data
     */
    @Override
    public void onCreate(Activity activity, Bundle data) {
        if(!mIsIntegratePlatform){
            return;
        }
        // onCreate is the only lifecycle callback that creates the implementation. onStop,
        // onPause, onResume, onRestart, onDestroy and onActivityResult only forward to one that
        // already exists.
        mEfunPlatform = EfunPlatformFactroy.getInstance().create(activity);
        mEfunPlatform.onCreate(activity, data);
    }

    /**
     * activity生命周期 onStop
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onStop(activity);
        }
    }

    /**
     * activity生命周期 onDestroy
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onDestroy(activity);
        }
    }

    /**
     * activity生命周期 onPause
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onPause(activity);
        }
    }

    /**
     * activity生命周期 onResume
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onResume(activity);
        }
    }

    /**
     * activity生命周期 onRestart
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onRestart(activity);
        }
    }

    /**
     * activity生命周期 onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded so the implementation can handle results of activities it started. Ignored
        // when no implementation has been created.
        if(mIsIntegratePlatform && mEfunPlatform != null) {
            mEfunPlatform.onActivityResult(activity, requestCode, resultCode, data);
        }
    }


}
