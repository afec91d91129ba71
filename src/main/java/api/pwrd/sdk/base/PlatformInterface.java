/*
 * Base for a platform SDK adapter. A subclass implements the Do* hooks for init, login, logout,
 * payment and identity values. It reports outcomes through the protected callbacks, and each
 * callback sends a named message with a string payload to the Unity side through UnityMessenger.
 * Public entry points forward straight to those hooks, while the final onSuper* methods do the
 * shared lifecycle work before calling the overridable hooks. Login identity and the init flag are
 * kept here and change only through the success callbacks.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.permission.PermissionManager;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.util.CopyFileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PlatformInterface {
    protected String packageName;
    private PermissionManager permissionManager;
    private static final String TAG = "com.tortatix.ff";
    /**
     * Sentinel that the shorter pay callbacks put in the first comma-separated field, where the
     * callback info normally goes.
     */
    private static final String DEFAULT_ORDER_ID = "{unknown sdk order id}";
    /**
     * Set to true only by InitSuccessCallBack; a failed init leaves it false, and initIsSuccess
     * reports it.
     */
    private boolean isInited = false;
    /**
     * Both identity fields stay empty strings until LoginSuccessCallback stores them; nothing in
     * this class resets them.
     */
    private String platformUserID = "";
    private String token = "";

    public void ChangeLanguage(String language) {

    }

    protected abstract void DoInit();
    protected abstract void DoLogin();
    protected abstract void DoLogout();
    protected abstract void DoPayOrder(int payType, String orderID, String  userID, String orderDesc, int orderAmount, int orderQuantity, String vendorID, String roleID, String roleName, String callBackInfo, String orderTime, String userLevel);

    protected abstract int DoSdkType();
    protected abstract int DoGetChannelID();
    protected int DoGetSubChannelID(){return 0;}
    protected abstract String DoGetChannelName();
    protected abstract long DoGetAppID();

    protected final String DoGetUserID(){
        return platformUserID;
    }
    protected final String DoGetUserToken(){
        return token;
    }

    /**
     * The default empty array makes RequestPermission do nothing, so no PermissionManager is
     * created and OnPermissionAllowed is never called.
     */
    public String[] GetNecessaryPermissions(){
        return new String[]{};
    }

    public long GetAppID(){
        return DoGetAppID();
    }
    public int GetSdkType(){return DoSdkType();}

    /**
     * Final, so adapters can change init only through DoInit; PlatformManager reaches it from both
     * onCreate and InitSDK.
     */
    public final void Init(){
        DoInit();
    }
    public void Login(){
        DoLogin();
    }
    public void Logout(){
        DoLogout();
    }

    public String  GetUserID(){
        return  DoGetUserID();
    };
    public String GetUserToken(){
        return DoGetUserToken();
    }

    public void SubmitRoleInfo(SDKConst.SubmitInfoType type, String roleInfo){}

    public void PayOrder(int payType, String orderID, String  userID, String orderDesc, int orderAmount, int orderQuantity, String vendorID, String roleID, String roleName, String callBackInfo, String orderTime, String userLevel) {
        DoPayOrder(payType, orderID, userID, orderDesc, orderAmount, orderQuantity, vendorID, roleID, roleName, callBackInfo, orderTime, userLevel);
    };

    public void ShareImage(String title, String desc, String imagePath, String url){}

    public void submitAchivement(String achivementId){
        ;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){};
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * Default true; PlatformManager passes this answer on and also returns true when no adapter is
     * loaded.
     */
    public boolean allowSuperOnActivityResult( int requestCode, int resultCode, Intent data){
        return  true;
    }
    /**
     * The permission manager sees the result before the subclass hook. It is null when
     * GetNecessaryPermissions returned nothing, hence the check. The same order holds for
     * permission results below.
     */
    public final void onSuperActivityResult(int requestCode, int resultCode, Intent data) {
        if(permissionManager != null) {
            permissionManager.onActivityResult(requestCode, resultCode, data);
        }
        this.onActivityResult(requestCode, resultCode, data);
    }
    public final void onSuperRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        this.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onCreate(Bundle savedInstanceState){ };
    public final void onSuperCreate(Bundle savedInstanceState){
        // Recorded first because GetMetaData, and through it isThirdPay, look up package info by
        // this name.
        packageName = MainActivity.currentActivity.getPackageName();
        // runOnUiThread runs the request at once when already on the UI thread and posts it
        // otherwise, so it may happen before or after the subclass onCreate hook below.
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestPermission();
            }
        });
        this.onCreate(savedInstanceState);
    }
    protected void onStart(){};
    public final void onSuperStart(){
        this.onStart();
    }
    public void onResume(){};
    public void onNewIntent(Intent intent){};
    public void onPause(){};
    public void onStop(){};
    public void onDestroy(){};
    public void onRestart(){};
    public void onAttachedToWindow (){};
    public void onConfigurationChanged(Configuration newConfig){};

    public void showExitView(){
        UnityMessenger.SendMessageToMain("QuitGame", "");
    }
    //当退出游戏的时候，如果接入的SDK有自己的退出界面则需要返回true, 并自行退出游戏
    public boolean waitPlatformExit(){
        return false;
    }
    /**
     * Default false for key events; PlatformManager instead answers true when no adapter is
     * loaded.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event){
        return  false;
    }


    /**
     * Reads the boolean THIRD_PAY meta-data entry; missing meta-data or a missing key gives false.
     */
    protected boolean isThirdPay(){
        Bundle metaData = this.GetMetaData();
        return metaData != null && metaData.getBoolean("THIRD_PAY", false);
    }

    public boolean initIsSuccess() {
        return isInited;
    }

    /**
     * Both init outcomes call checkSplashVideo, so the activity continues either way; only success
     * marks the SDK as inited.
     */
    protected void InitSuccessCallBack(){
        isInited = true;
        UnityMessenger.SendMessageToMain("InitSuccess", "");
        ((MainActivity)MainActivity.currentActivity).checkSplashVideo();
    }
    protected  void InitFailedCallBack(String reason){
        UnityMessenger.SendMessageToMain("InitFailed", reason);
        ((MainActivity)MainActivity.currentActivity).checkSplashVideo();
    }

    protected void LoginSuccessCallback(String userId, String token, String nickName, String extra) {
        // Builds a comma-joined payload in which only extra has its commas escaped as %2C, with
        // the third-pay flag appended as true or false. For example, user u1, token t9, nick nick1
        // and extra a,b with no THIRD_PAY meta-data give u1,t9,nick1,a%2Cb,false.
        String data = String.format("%s,%s,%s,%s,%s", userId, token, nickName, extra.replace(",", "%2C"), this.isThirdPay());
        this.platformUserID = userId;
        this.token = token;
        Log.i(TAG, "Login success, user: " + userId);
        UnityMessenger.SendMessageToMain("LoginSuccess", data);
    }
    protected void LoginFailedCallBack(){
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
        UnityMessenger.SendMessageToMain("LoginFailed", "");
    }
    protected void LoginFailedCallBack(String reason){
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
        UnityMessenger.SendMessageToMain("LoginFailed", reason);
    }
    protected void LoginCancelledCallBack() {
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Cancelled!");
        UnityMessenger.SendMessageToMain("LoginCanceled", "");
    }
    protected void LogoutSuccessCallBack(){
        UnityMessenger.SendMessageToMain("Logout","suc");
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Logout!");
    }
    protected void LogoutFailedCallBack(String reason){
        UnityMessenger.SendMessageToMain("Logout","fail:" + reason);
    }


    /**
     * Every pay outcome sends cbInfo and orderID joined by a comma, so cbInfo c7 and orderID o42
     * arrive as c7,o42. The failed, cancelled and ordered variants use the same shape under their
     * own message names.
     */
    protected void PaySuccessCallBack(String cbInfo, String orderID){
        String data = cbInfo + "," + orderID;
        Log.i(TAG, "pay succeed: " + data);
        UnityMessenger.SendMessageToMain("PaySuccess", data);
    }
    /**
     * The sentinel fills the first field and the word success the second, giving {unknown sdk
     * order id},success; the other no-argument variants do the same with their own word.
     */
    protected void PaySuccessCallBack( ) { this.PaySuccessCallBack(DEFAULT_ORDER_ID, "success"); }

    protected void PayFailedCallBack(String cbInfo, String orderID){
        String data = cbInfo + "," + orderID;
        Log.i(TAG, "pay failed: " + data);
        UnityMessenger.SendMessageToMain("PayFailed", data);
    }
    /**
     * The given text becomes the second field, after the sentinel.
     */
    protected void PayFailedCallBack(String cbInfo){
        this.PayFailedCallBack(DEFAULT_ORDER_ID, cbInfo);
    }
    protected void PayFailedCallBack( ) {
        this.PayFailedCallBack(DEFAULT_ORDER_ID, "failed");
    }

    protected void PayCancelledCallBack(String cbInfo, String orderID){
        String data = cbInfo + "," + orderID;
        Log.i(TAG, "pay cancelled: " + data);
        UnityMessenger.SendMessageToMain("PayCanceled", data);
    }
    protected void PayCancelledCallBack() {
        this.PayCancelledCallBack(DEFAULT_ORDER_ID, "cancelled");
    }
    protected void PayOrderedCallBack(String cbInfo, String orderID) {
        String data = cbInfo + "," + orderID;
        Log.i(TAG, "pay ordered: " + data);
        UnityMessenger.SendMessageToMain("PayOrdered", data);
    }

    protected void PayOrderedCallBack( ) {
        this.PayOrderedCallBack(DEFAULT_ORDER_ID, "ordered");
    }
    //分享成功回掉
    public void ShareSuccessCallBack(String imgPath){
        Log.e(TAG, imgPath + "分享成功");
        UnityMessenger.SendMessageToMain("ShareImageSuccess",imgPath);
    }
    //分享失败回调
    public void ShareFailedCallBack(String imgPath,String msg){
        Log.e(TAG, imgPath + "分享失败:" + msg);
        UnityMessenger.SendMessageToMain("ShareImageFailed",imgPath);
    }
    //分享取消回调
    public void ShareCanceledCallBack(String imgPath){
        Log.e(TAG, imgPath + "分享被取消");
        UnityMessenger.SendMessageToMain("ShareImageCanceled",imgPath);
    }

    /**
     * Copies the image to one fixed path and returns that path. It returns null when CopyFileUtil
     * reports failure, so callers must check for null.
     */
    protected String CopyShareJpgToSDCard(String imagePath) {
        String destFile = "/sdcard/share.jpg";
        if (!CopyFileUtil.copyFile(imagePath, destFile, true)) {
            Log.e(TAG, "无法在 " + destFile + " 创建图片");
            return  null;
        }else{
            return destFile;
        }
    }

    protected void OnPermissionAllowed(){

    }

    /**
     * Asks for every permission at once: refusing any of them finishes the activity, while
     * granting all runs the OnPermissionAllowed hook. The manager is kept so the onSuper* result
     * methods can forward to it.
     */
    protected void RequestPermission(){
        String[] needPermissions = GetNecessaryPermissions();
        if(needPermissions.length > 0) {
            permissionManager = new PermissionManager(new PermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(boolean isAllowAll) {
                    Log.i(TAG,"用户允许权限了吗？："+isAllowAll);
                    if(!isAllowAll){
                        MainActivity.currentActivity.finish();
                    }else{
                        OnPermissionAllowed();
                    }
                }
            });
            permissionManager.requestPermissions(needPermissions);
        }
    }

    /**
     * Any exception from the package lookup is caught, logged under the package name and turned
     * into null, which isThirdPay reads as false.
     */
    protected Bundle GetMetaData() {
        MainActivity activity = ((MainActivity)MainActivity.currentActivity);
        try {
            return activity.getPackageManager().getPackageInfo(packageName, 16512).applicationInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(packageName, e.getMessage());
            return  null;
        }
    }

    /**
     * Default answer for custom messages is an empty string, matching PlatformManager's answer
     * when no adapter is loaded.
     */
    public String sendCustomMessage(String msgType, String msgContent) {
        return "";
    }

    /**
     * 获取图片
     * @return 图片
     */
    public final Bitmap getBitmap(String path) {
        // Returns null when the file cannot be opened, and BitmapFactory also yields null for data
        // it cannot decode. The stream is closed after decoding; a close failure is only printed.
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            String appName =((MainActivity) MainActivity.currentActivity).getPackageName();
            Log.e( appName,"ERROR: 找不到要分享的图片：" +path);
            return null;
        }
        Bitmap btp = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return btp;
    }

    /**
     * Returns null when the text is not a valid JSON object, so callers must check before reading
     * fields.
     */
    public JSONObject getJsonObject(String info){
        JSONTokener jsonTokener = new JSONTokener(info);
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void SendLogToUnity(String logMessage){
        UnityMessenger.SendMessageToMain("SDKLog", logMessage);
    }
}
