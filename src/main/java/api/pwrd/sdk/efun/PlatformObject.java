/*
 * Connects the game's generic platform layer to the Efun SDK for init, login, logout, payment,
 * image sharing, language switching, event tracking and Android lifecycle forwarding. Every SDK
 * entry point that shows UI is posted to the UI thread of MainActivity.currentActivity, and
 * results go back through the base-class callbacks or UnityMessenger messages. Two pieces of state
 * are shared. The last role submitted through SubmitRoleInfo feeds the numbered status reports
 * sent by setSDKBall and the level comparisons. A flag set on logout makes the next successful
 * login send extra statuses. Status reports go out only while a role is held, so role info must be
 * submitted after login for them to be sent.
 */
package api.pwrd.sdk.efun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.PlatformInterface;
import api.pwrd.sdk.base.RoleInfo;
import api.pwrd.sdk.base.SDKConst;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.interfaces.feature.share.util.EfunTwitterShare;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunSystemSettingCallback;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunSettingEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.web.ads.inter.EfunAdsWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformObject extends PlatformInterface {
    private String TAG = "com.example.ff.efun";
    /**
     * Last role parsed in SubmitRoleInfo; null until the first submission and again after a
     * logout, and setSDKBall does nothing while it is null.
     */
    private RoleInfo role;
    /**
     * Starts false and becomes true only in the logout callback; nothing shown resets it, so every
     * login after the first logout runs the extra status branch in OnLoginSuccess.
     */
    private boolean hasChangedServer;

    public PlatformObject() {
        hasChangedServer = false;
        // The SDK is initialised as soon as the object is built, so MainActivity.currentActivity
        // must already be set; DoInit later only reports success.
        EfunSDK.getInstance().initial(MainActivity.currentActivity);
    }

    /**
     * 获取支付方式
     */
    private EfunPayType GetPayType(String payTypeJson) {
        // Reads the "payType" field and maps it by enum constant name, so the string must match a
        // constant of EfunPayType exactly.
        JSONObject objPayType = getJsonObject(payTypeJson);
        try {
            return EfunPayType.valueOf(objPayType.getString("payType"));
        } catch (JSONException e) {
            Log.e(TAG, "未知的 payType：" + payTypeJson);
            UnityMessenger.SendMessageToMain("SDKLog", "未知的 payType：" + payTypeJson);
            // A JSON object without a "payType" string falls back to Google payment after logging
            // locally and to Unity.
            return EfunPayType.PAY_GOOGLE;
        }
    }

    private void OnLoginSuccess() {
        // The ads wall entity is built on the calling thread, and its close callback only logs;
        // showing it is then posted to the UI thread.
        final EfunAdsWallEntity adsWallEntity = EfunAdsWallEntity.getAdsWallDefault(
                true, 1.0F, 1.0F, new EfunAdsWeb.CloseCallBack() {
            @Override
            public void webViewClosed() {
                Log.i(TAG, "广告墙关闭");
            }
        });
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunAdsWall(MainActivity.currentActivity, adsWallEntity);
            }
        });
        // Statuses 8 then 7 are requested only after a logout has happened, and they are sent only
        // if a role is held at this moment, because setSDKBall returns early otherwise.
        if (hasChangedServer) {
            setSDKBall(8);
            setSDKBall(7);
        }
    }

    private void onCreateRole() {
        // Creating a role counts as reaching level 1 for tracking, then status 1 is sent with the
        // newly stored role.
        sendTrackEvent("Lv1");
        setSDKBall(1);
    }

    private void onFirstCharge() {
        sendTrackEvent("fr");
    }

    private void onResourceLoaded() {
        sendTrackEvent("rl");
    }

    /**
     * Thresholds differ by channel (1002/1003 versus 1004/1005). The else-if chain sends at most
     * one event per call: going from level 3 to 10 on channel 1002 matches the first test and
     * sends only "Lv4".
     */
    private void onRoleLevelChange(int oldLevel, int newLevel) {
        int channelID = DoGetChannelID();
        if (channelID == 1002 || channelID == 1003) {
            if (oldLevel < 4 && newLevel >= 4) {
                sendTrackEvent("Lv4");
            } else if (oldLevel < 6 && newLevel >= 6) {
                sendTrackEvent("Lv6");
            } else if (oldLevel < 10 && newLevel >= 10) {
                sendTrackEvent("Lv10");
            }
        } else if (channelID == 1004 || channelID == 1005) {
            if (oldLevel < 2 && newLevel >= 2) {
                sendTrackEvent("Lv2");
            } else if (oldLevel < 3 && newLevel >= 3) {
                sendTrackEvent("Lv3");
            } else if (oldLevel < 8 && newLevel >= 8) {
                sendTrackEvent("Lv8");
            } else if (oldLevel < 15 && newLevel >= 15) {
                sendTrackEvent("Lv15");
            }
        } else {
            // Other channels, including 1007 and 1008, send no level events and are only logged.
            Log.e(TAG, "onRoleLevelChange not processed, channelID:" + channelID + ",oldLevel:" + oldLevel + ",newLevel:" + newLevel);
        }
    }

    private void onRoleLogin() {
        setSDKBall(1);
    }

    /**
     * Same one-event-per-call rule as level changes. On channel 1004, going from VIP 0 to 5 sends
     * only "VIP1".
     */
    private void onRoleVipLevelChange(int oldLevel, int newLevel) {
        int channelID = DoGetChannelID();
        if (channelID == 1002 || channelID == 1003) {
            if (oldLevel < 1 && newLevel >= 1) {
                sendTrackEvent("VIP1");
            } else if (oldLevel < 2 && newLevel >= 2) {
                sendTrackEvent("VIP2");
            }
        } else if (channelID == 1004 || channelID == 1005) {
            if (oldLevel < 1 && newLevel >= 1) {
                sendTrackEvent("VIP1");
            } else if (oldLevel < 2 && newLevel >= 2) {
                sendTrackEvent("VIP2");
            } else if (oldLevel < 4 && newLevel >= 4) {
                sendTrackEvent("VIP4");
            } else if (oldLevel < 11 && newLevel >= 11) {
                sendTrackEvent("VIP11");
            } else if (oldLevel < 13 && newLevel >= 13) {
                sendTrackEvent("VIP13");
            } else if (oldLevel < 15 && newLevel >= 15) {
                sendTrackEvent("VIP15");
            }
        } else {
            Log.e(TAG, "onRoleVipLevelChange not processed, channelID:" + channelID + ",oldLevel:" + oldLevel + ",newLevel:" + newLevel);
        }
    }

    /**
     * Fire-and-forget. The entity is created and sent on the UI thread, and the log line uses
     * error level even on the normal path.
     */
    private void sendTrackEvent(final String event) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EfunTrackingEventEntity trackingEventEntity = new EfunTrackingEventEntity(event);
                EfunSDK.getInstance().efunTrackingEvent(MainActivity.currentActivity, trackingEventEntity);
                Log.e(TAG, "Send SDK Track event:" + event + ", entity:" + trackingEventEntity.toString());
            }
        });
    }

    private void setSDKBall(final int Statu) {
        // A no-op before any role is submitted or after logout clears it, so lifecycle statuses
        // are silently dropped in those periods.
        if (role == null) return;
        // The entity is built here on the calling thread from the current role, so it keeps those
        // values even if role is replaced or cleared before the posted runnable runs.
        final EfunPlatformEntity entity = new EfunPlatformEntity(Statu, GetUserID(), role.zoneId + "",
                role.roleId, role.roleName, role.lv, "");
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Send SDK Statu event " + entity.toString());
                EfunSDK.getInstance().efunPlatformByStatu(MainActivity.currentActivity, entity);
            }
        });
    }

    @Override
    public void ChangeLanguage(String language) {
        String localeStr;
        // Maps the game's language codes to SDK locale strings. Both Chinese codes map to "zh_CH",
        // and both English codes map to "en_US".
        switch (language) {
            case "zhcn":
            case "zhsg":
                localeStr = "zh_CH";
                break;
            case "ensg":
            case "enin":
                localeStr = "en_US";
                break;
            case "indo":
                localeStr = "en_ID";
                break;
            case "viet":
                localeStr = "vi_VN";
                break;
            case "thai":
                localeStr = "th_TH";
                break;
            default:
                // Unsupported codes return before reaching the SDK, so the SDK keeps its previous
                // language.
                Log.w(TAG, "SDK不支持的语言：" + language);
                return;
        }
        Log.w(TAG, "切换SDK语言到：" + language);
        EfunSDK.getInstance().efunSetLanguage(MainActivity.currentActivity, localeStr);
    }

    @Override
    protected long DoGetAppID() {
        // The app ID is the channel ID widened to long.
        return DoGetChannelID();
    }

    @Override
    protected int DoGetChannelID() {
        // The cast requires currentActivity to be a MainActivity instance; any other activity type
        // throws ClassCastException.
        return ((MainActivity) MainActivity.currentActivity).ReadChannelID();
    }

    @Override
    protected String DoGetChannelName() {
        // Each known channel ID has its own name; any other ID, including an unreadable one, falls
        // through to plain "efun".
        switch (DoGetChannelID()) {
            case 1002:
                return "efun.indo";
            case 1003:
                return "efun.malay";
            case 1004:
                return "efun.thai";
            case 1005:
                return "efun.viet";
            case 1007:
                return "efun.indo.thirdpay";
            case 1008:
                return "efun.indo.fourthpay";
        }
        return "efun";
    }

    @Override
    protected void DoInit() {
        // Reports success at once, since the SDK was already initialised in the constructor.
        InitSuccessCallBack();
    }

    @Override
    protected void DoLogin() {
        final EfunLoginEntity loginEntity = new EfunLoginEntity(true, new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters loginParameters) {
                // Codes "1000" and "1006" count as success, "1101" as cancellation, and any other
                // code triggers no callback. On success the game is told first, then
                // OnLoginSuccess runs.
                if ("1000".equals(loginParameters.getCode()) || "1006".equals(loginParameters.getCode())) {
                    LoginSuccessCallback(loginParameters.getUserId() + "", loginParameters.getSign(),
                            loginParameters.getTimestamp() + "", loginParameters.getMessage());
                    OnLoginSuccess();
                } else if ("1101".equals(loginParameters.getCode())) {
                    LoginCancelledCallBack();
                }
            }
        });

        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunLogin(MainActivity.currentActivity, loginEntity);
            }
        });
    }

    @Override
    protected void DoLogout() {
        final EfunSettingEntity entity = new EfunSettingEntity(new EfunSystemSettingCallback() {
            @Override
            public void onProcessFinished(int code, Object message) {
                // Only code 1 is acted on; every other code, and the message object, is ignored.
                switch (code) {
                    case 1:
                        // Clearing role after these statuses makes later setSDKBall calls return
                        // early until a role is submitted again.
                        hasChangedServer = true;
                        // Statuses 3 and 2 must be requested before role is nulled, because
                        // setSDKBall returns early without a role; each entity captures the role
                        // when it is built.
                        setSDKBall(3);
                        setSDKBall(2);
                        role = null;
                        LogoutSuccessCallBack();
                        break;
                    default:
                        break;
                }
            }
        });
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunSystemSetting(MainActivity.currentActivity, entity);
            }
        });
    }

    @Override
    protected void DoPayOrder(int iServerCode, String strBodyId, String strBodyName, String strAttach,
                              int iAmount, int strCategoryId, String strCategoryName, String payTypeStr,
                              String productId, final String serverRole, String strTag, String strClientOrderId)
    {
        // This local RoleInfo, parsed from serverRole, shadows the field, so payment neither reads
        // nor changes the stored role.
        final RoleInfo role = new RoleInfo(serverRole);
        EfunPayType payType = GetPayType(payTypeStr);
        // The server code argument, not the role's zone, is passed as the server ID string, for
        // example 12 becomes "12".
        final EfunPayEntity payEntity = new EfunPayEntity(payType, GetUserID(), iServerCode + "",
                role.roleId, role.roleName, role.lv, strBodyId, strBodyName,
                new EfunPayCallBack() {
                    @Override
                    public void onPayFailure(Bundle bundle) {
                        PayFailedCallBack();
                    }

                    @Override
                    public void onPaySuccess(Bundle bundle) {
                        PaySuccessCallBack();
                    }
                });
        // The amount is passed as a decimal string, so 600 becomes "600".
        payEntity.setPayMoney(iAmount + "");
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunPay(MainActivity.currentActivity, payEntity);
            }
        });
        // For every type except the two Google types, the game is told the order was placed as
        // soon as the pay screen is scheduled, before any success or failure callback.
        if (payType != EfunPayType.PAY_GOOGLE && payType != EfunPayType.PAY_GOOGLE_WEB) {
            PayOrderedCallBack();
        }
    }

    @Override
    protected int DoSdkType() {
        return 6;
    }

    @Override
    public String[] GetNecessaryPermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    }

    @Override
    public void ShareImage(final String channel, String content, String imagePath, String shareLinkUrl) {
        Log.e(TAG, "ShareImage, channel:" + channel
                + ",content:" + content
                + ",imagePath:" + imagePath
                + ",shareLinkUrl:" + shareLinkUrl);
        // Shared by all three channels; it reports the channel name back to Unity on success or
        // failure.
        final EfunShareCallback callback = new EfunShareCallback() {
            @Override
            public void onShareFail(Bundle bundle) {
                Log.e(PlatformObject.this.TAG, channel + "分享失败");
                UnityMessenger.SendMessageToMain("ShareImageFailed", channel);
            }

            @Override
            public void onShareSuccess(Bundle bundle) {
                Log.e(PlatformObject.this.TAG, channel + "分享成功");
                UnityMessenger.SendMessageToMain("ShareImageSuccess", channel);
            }
        };

        final EfunShareEntity shareEntity;

        switch (channel) {
            case "Facebook":
                // Facebook shares an in-memory bitmap, while Line and Twitter need a file path
                // created by CopyShareJpgToSDCard.
                Bitmap image = getBitmap(imagePath);
                shareEntity = EfunFacebookShare.getFBLocalPicShareEntity(new Bitmap[]{image}, callback);
                break;
            case "Line": {
                String path = CopyShareJpgToSDCard(imagePath);
                // When the copy fails, the share stops without sending ShareImageFailed, so Unity
                // gets no reply.
                if (path == null) {
                    Log.e(TAG, "Line 分享取消，无法在 sdcard 创建图片");
                    return;
                }
                Log.e(TAG, "Line 分享调用成功");
                shareEntity = EfunLineShare.getLineShareEntity(shareLinkUrl, content, path, callback);
                break;
            }
            case "Twitter": {
                String path = CopyShareJpgToSDCard(imagePath);
                if (path == null) {
                    Log.e(TAG, "Twitter 分享取消，无法在 sdcard 创建图片");
                    return;
                }
                Log.e(TAG, "Twitter 分享调用成功");
                // The Twitter factory takes the path before the content, the reverse of the Line
                // call above.
                shareEntity = EfunTwitterShare.getTwitterShareEntity(shareLinkUrl, path, content, callback);
                break;
            }
            default:
                Log.w(TAG, "未知的分享渠道：" + channel);
                // Unknown channel names return without any Unity message.
                return;
        }

        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunShare(MainActivity.currentActivity, shareEntity);
            }
        });
    }

    @Override
    public void SubmitRoleInfo(SDKConst.SubmitInfoType type, String strData) {
        RoleInfo oldRole = this.role;
        // The new role replaces the old one before dispatch, so the handlers and setSDKBall see
        // the new values, and oldRole is used only for the level comparisons.
        this.role = new RoleInfo(strData);
        switch (type) {
            case LOGIN:
                onRoleLogin();
                break;
            case CREATE_ROLE:
                onCreateRole();
                break;
            case ROLE_LEVEL_CHANGE:
                // Levels are stored as strings and parsed here. For example, "3" to "5" on channel
                // 1002 gives oldLevel 3 and newLevel 5, which sends "Lv4".
                onRoleLevelChange(Integer.parseInt(oldRole.lv), Integer.parseInt(role.lv));
                break;
            case ROLE_VIP_LEVEL_CHANGE:
                onRoleVipLevelChange(Integer.parseInt(oldRole.vip), Integer.parseInt(role.vip));
                break;
            case RESOURCE_LOADED:
                onResourceLoaded();
                break;
            case FIRST_CHARGE:
                onFirstCharge();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle and result callbacks are forwarded unchanged so the SDK can track the
        // activity.
        EfunSDK.getInstance().onActivityResult(MainActivity.currentActivity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        EfunSDK.getInstance().onCreate(MainActivity.currentActivity, bundle);
    }

    @Override
    public void onDestroy() {
        // Status 6 is requested before the SDK's own onDestroy and only goes out if a role is
        // held.
        setSDKBall(6);
        EfunSDK.getInstance().onDestroy(MainActivity.currentActivity);
    }

    @Override
    public void onPause() {
        // Pausing requests status 4 and resuming requests status 5. Both are posted to the UI
        // thread, and both are dropped while no role is set.
        setSDKBall(4);
        EfunSDK.getInstance().onPause(MainActivity.currentActivity);
    }

    @Override
    public void onRestart() {
        EfunSDK.getInstance().onRestart(MainActivity.currentActivity);
    }

    @Override
    public void onResume() {
        setSDKBall(5);
        EfunSDK.getInstance().onResume(MainActivity.currentActivity);
    }

    @Override
    public void onStart() {
        EfunSDK.getInstance().onStart(MainActivity.currentActivity);
    }

    @Override
    public void onStop() {
        EfunSDK.getInstance().onStop(MainActivity.currentActivity);
    }
}
