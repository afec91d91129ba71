/*
 * Picks one platform adapter from an SDK type id at construction, creates it by reflection, and
 * then forwards the game's account, payment, sharing, role-report and activity lifecycle calls to
 * it. mHasSDK is set only in the constructor and guards every forwarding method. Without an
 * adapter, each call does nothing or returns a fixed fallback such as an empty string, 0, "none",
 * false or true. onCreate records the package name in the adapter before calling Init, so the
 * adapter's package lookups depend on it having run.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.permission.PermissionManager;

public class PlatformManager {
    private String TAG = "com.freejoy.ff.base";
    private PlatformInterface mPlatform = null;
    private boolean mHasSDK = false;
    private PermissionManager permissionManager = null;
    /**
     * The named class must extend PlatformInterface and have an accessible no-argument
     * constructor. A missing class, a failed construction or a failed cast is caught below and
     * leaves mPlatform null.
     */
    public PlatformManager(int sdkType) {
        try {

            Log.i(TAG, "Init platform start");
            String className = null;
            // Types with no case here, such as SDK_TYPE_LAOHU, SDK_TYPE_37 and
            // SDK_TYPE_OLD_IWPLAY, leave className null, so no adapter is loaded.
            switch (sdkType){
                case SDKConst.SDK_TYPE_NONE:
                    className = "api.pwrd.sdk.nosdk.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_ONE:
                    className = "api.pwrd.sdk.one.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_UC:
                    className = "api.pwrd.sdk.uc.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_XIAOMI:
                    className = "api.pwrd.sdk.xiaomi.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_EFUN:
                    className = "api.pwrd.sdk.efun.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_FEILIU:
                    className = "api.pwrd.sdk.feiliu.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_OASIS:
                    className = "api.pwrd.sdk.oasis.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_ONE_IWPLAY:
                    className = "api.pwrd.sdk.iwplay.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_LAOHU_TEST:
                    className = "com.tortatix.ff.laohu.PlatformObject";
                    break;
            }
            if (className != null) {
                Log.i(TAG, "className: " + className);
                mPlatform = (PlatformInterface) Class.forName(className).newInstance();
            } else {
                Log.e(TAG, "ERROR：找不到 " + className);
            }
            // mHasSDK becomes true only when an instance was actually created; the forwarding
            // methods test this flag rather than mPlatform.
            if (mPlatform != null) {
                Log.i(TAG, "Platform has sdk");
                this.mHasSDK = true;
            } else {
                Log.i(TAG, "mPlatform == null! ");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception on Init SDK", e);
        }
    }

    /**
     * Separate from onCreate, which also calls Init on the adapter.
     */
    public void InitSDK(){
        if (this.mHasSDK) {
            mPlatform.Init();
        }
    }

    public void Login(){
        if (this.mHasSDK) {
            mPlatform.Login();
        }
    }

    public void Logout() {
        if (this.mHasSDK) {
            mPlatform.Logout();
        }
    }

    /**
     * Both identity getters answer an empty string without an adapter, the same value an adapter
     * holds before login.
     */
    public String GetUserId() {
        return this.mHasSDK ? mPlatform.GetUserID() : "";
    }

    public String GetUserToken(){
        return this.mHasSDK?mPlatform.GetUserToken():"";
    }

    public int GetSdkType(){
        // Without an adapter this answers SDKConst.SDK_TYPE_NONE.
        return this.mHasSDK ? mPlatform.GetSdkType() : SDKConst.SDK_TYPE_NONE;
    }

    /**
     * Each submit method passes the same role string with a different SubmitInfoType; the base
     * adapter ignores them unless a subclass overrides SubmitRoleInfo.
     */
    public void submitloginInfo(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.LOGIN, jsonRoleInfo);
        }
    }

    public void submitFirstCharge(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.FIRST_CHARGE, jsonRoleInfo);
        }
    }

    public void submitCreateRoleInfo(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.CREATE_ROLE, jsonRoleInfo);
        }
    }

    public void submitRoleLevelChange(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_LEVEL_CHANGE, jsonRoleInfo);
        }
    }

    public void submitRoleVipLevelChange(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_VIP_LEVEL_CHANGE, jsonRoleInfo);
        }
    }

    public void submitResourceLoaded(String jsonRoleInfo){
        if (this.mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.RESOURCE_LOADED, jsonRoleInfo);
        }
    }

    public void submitAchivement(String achivementId){
        if (this.mHasSDK) {
            mPlatform.submitAchivement(achivementId);
        }
    }

    public void ShareImage(String title, String desc, String imagePath, String url) {
        if (this.mHasSDK) {
            mPlatform.ShareImage(title, desc, imagePath, url);
        }
    }

    /**
     * Without an adapter the channel name is "none", and the channel, sub-channel and app ids are
     * 0.
     */
    public String getChannelName() {
        return this.mHasSDK ? mPlatform.DoGetChannelName() : "none";
    }

    public int getChannelID() {
        return this.mHasSDK ? mPlatform.DoGetChannelID() : 0;
    }

    public int getSubChannelID() {
        return this.mHasSDK ? mPlatform.DoGetSubChannelID() : 0;
    }

    public long GetAppID() { return  this.mHasSDK ? mPlatform.GetAppID():0; }

    /**
     * False without an adapter, as it is for an adapter whose init has not succeeded.
     */
    public boolean initIsSuccess() {
        return this.mHasSDK ? mPlatform.initIsSuccess() : false;
    }

    /**
     * Forwards all twelve order fields unchanged; the outcome comes back through the adapter's pay
     * callbacks rather than as a return value.
     */
    public void PayOrder(int payType, String orderID, String  userID, String orderDesc, int orderAmount, int orderQuantity, String vendorID, String roleID, String roleName, String callBackInfo, String orderTime, String userLevel){

        if (this.mHasSDK) {
            mPlatform.PayOrder(payType, orderID, userID, orderDesc, orderAmount, orderQuantity, vendorID, roleID, roleName, callBackInfo, orderTime, userLevel);
        }
    }

    /**
     * True without an adapter, the same as the base adapter's default.
     */
    public boolean allowSuperOnActivityResult( int requestCode, int resultCode, Intent data) {
        if (this.mHasSDK) {
            return mPlatform.allowSuperOnActivityResult(requestCode, resultCode, data);
        }else{
            return  true;
        }
    }

    public void showExitView() {
        if (this.mHasSDK) {
            mPlatform.showExitView();
        }
    }

    public boolean waitPlatformExit(){
        return  this.mHasSDK ? mPlatform.waitPlatformExit() : false;
    }

    /**
     * Without an adapter this answers true, while an adapter that does not override onKeyDown
     * answers false.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        if(this.mHasSDK){
            return mPlatform.onKeyDown(keyCode, event);
        }else{
            return  true;
        }
    }

    public String sendCustomMessage(String msgType, String msgContent) {
        if (this.mHasSDK) {
            return mPlatform.sendCustomMessage(msgType, msgContent);
        } else {
            return "";
        }
    }

    public void ChangeLanguage(String language) {

        if(this.mHasSDK){
            mPlatform.ChangeLanguage(language);
        }
    }

    /**
     * Goes through the final onSuper* wrapper so the adapter's permission manager sees the result
     * before the adapter's own hook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.mHasSDK){
            mPlatform.onSuperActivityResult(requestCode, resultCode, data);
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(this.mHasSDK){
            mPlatform.onSuperRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * onSuperCreate runs first, so the package name is recorded and the permission request started
     * before the adapter is initialized.
     */
    public void onCreate(Bundle savedInstanceState){
        if(this.mHasSDK){
            mPlatform.onSuperCreate(savedInstanceState);
            mPlatform.Init();
        }
    }
    public void onDestroy(){
        if(this.mHasSDK){
            mPlatform.onDestroy();
        }
    }
    /**
     * Start goes through onSuperStart; the remaining lifecycle calls reach the adapter's public
     * hooks directly.
     */
    public void onStart() {
        if(this.mHasSDK){
            mPlatform.onSuperStart();
        }
    }
    public void onResume(){
        if(this.mHasSDK){
            mPlatform.onResume();
        }
    }
    public void onNewIntent(Intent intent){
        if(this.mHasSDK){
            mPlatform.onNewIntent(intent);
        }
    }
    public void onPause(){
        if(this.mHasSDK){
            mPlatform.onPause();
        }
    }
    public void onStop(){
        if(this.mHasSDK){
            mPlatform.onStop();
        }
    }
    public void onRestart() {
        if(this.mHasSDK){
            mPlatform.onRestart();
        }
    }
    public void onAttachedToWindow (){
        if(this.mHasSDK){
            mPlatform.onAttachedToWindow();
        }
    }
    public void onConfigurationChanged(Configuration newConfig){
        if(this.mHasSDK){
            mPlatform.onConfigurationChanged(newConfig);
        }
    }

}
