/*
 * Gives the game Facebook friend lists, the user profile, login and game-request invites, all
 * through one lazily created instance that owns a single EfunFacebookProxy. Most entry points
 * build the proxy from the given Activity on first use, while init always replaces it.
 * onActivityResult and onDestroy forward to whichever proxy exists. Results come back through the
 * caller's callbacks, often from nested proxy callbacks: a failed profile lookup can fall back to
 * login, and large invite lists go out in sequential batches of at most 40. The deprecated invite,
 * invitable-friend and account-binding methods only report an error. Login and most profile
 * successes store the user id in mfbid.
 */
package com.talnora.invite.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.facebook.efun.EfunFacebookProxy;
import com.facebook.efun.InviteFriend;
import com.facebook.internal.ImageRequest;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外的提供efunFacebook的接口如下
 * 
 */
public class EfunFacebookSDKApi {

    /**
     * This is the single shared instance, created by getInstance on its first call; the private
     * constructor prevents other instances.
     */
    private static EfunFacebookSDKApi efunFacebookSDKApi;

    /**
     * Built from the Activity of whichever call first needs it. Later calls reuse it, and only
     * init replaces it.
     */
    private EfunFacebookProxy efp;

    private EfunFacebookSDKApi() {

    }

    public static EfunFacebookSDKApi getInstance() {
        if (efunFacebookSDKApi == null) {
            efunFacebookSDKApi = new EfunFacebookSDKApi();
        }
        return efunFacebookSDKApi;
    }

    /**
     * Holds the Facebook user id from the latest login success or profile success. The retry
     * lookup inside getUserProfile does not update it.
     */
    private String mfbid;
    
	/**
     * 获取可邀请好友（这里的可邀请意思为玩本游戏的好友  而非普通的facebook好友） - 模式1
     *
     * @param activity
     * @param limit    limit<1 error; limit>1,limit=n
     * @param callback
     */
    @Deprecated
    public void fetchInvitableFriends(Activity activity, int limit, EfunFacebookSDK.GetInvitableFriendsCallback callback) {
        // Deprecated: no request is made, and a non-null callback gets onError at once.
        EfunLogUtil.logE("EfunFacebookSDKApi fetchInvitableFriends： 此功能已不可用");
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * 获取可邀请好友 - 模式2
     *
     * @param activity
     * @param url
     * @param callback
     */
    @Deprecated
    public void fetchInvitableFriends(Activity activity, String url, EfunFacebookSDK.GetInvitableFriendsCallback callback) {
        // Deprecated like the limit variant: it only reports onError.
        EfunLogUtil.logE("EfunFacebookSDKApi fetchInvitableFriends.2 :此功能已不可用");
        if (callback != null) {
            callback.onError();
        }
    }
    
    /**
     * 获取正在玩的好友 - 模式1
     *
     * @param activity
     * @param limit    limit<1 error; limit>1,limit=n
     * @param callback
     */
    public void fetchPlayingFriends(Activity activity, int limit, final EfunFacebookSDK.GetPlayingFriendsCallback callback) {
        EfunLogUtil.logI("EfunFacebookSDKApi fetchPlayingFriends");
        // The proxy is created before the argument checks, so even a rejected call leaves one in
        // place.
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        // A null callback, or a limit below 1, ends the call with only a log line; no callback is
        // invoked.
        if (callback == null) {
            EfunLogUtil.logE("EfunFacebookSDKApi fetchPlayingFriends.callBack is null");
            return;
        }
        if (limit < 1) {
            EfunLogUtil.logE("EfunFacebookSDKApi fetchPlayingFriends.limit < 1");
            return;
        }
        // The gender field is requested only when the proxy's permission list contains
        // user_gender. With limit 5 the field string becomes
        // friends.limit(5){name,gender,picture.width(96)}, or
        // friends.limit(5){name,picture.width(96)} without that permission.
        List<String> permissions = EfunFacebookProxy.getPermissions();
        Bundle bundle = new Bundle();
        if (permissions.contains("user_gender")) {
            bundle.putString(
                    "fields",
                    String.format("friends.limit(%d){name,gender,picture.width(96)}", limit));
        } else {
            bundle.putString(
                    "fields",
                    String.format("friends.limit(%d){name,picture.width(96)}", limit));
        }

        EfunLogUtil.logI("EfunFacebookSDKApi fetchPlayingFriends . bundle:"+bundle.toString());
        efp.requestMyFriends(activity, bundle, new EfunFacebookProxy.EfunFbMyFriendsCallBack() {

                    @Override
                    public void onError() {
                        EfunLogUtil.logI("EfunFacebookSDKApi fetchPlayingFriends . onError");
                        callback.onError();
                    }

                    @Override
                    public void onSuccess(JSONArray data, JSONObject result) {
                        // data starts as the proxy's array and is replaced by friends.data when
                        // the result has a friends object. The paging links stay null when there
                        // is no friends object.
                        String next = null;
                        String previous = null;
                        try {
                            JSONObject friends = result.optJSONObject("friends");
                            if (friends != null) {
                                data = friends.optJSONArray("data");
                                // If friends has no paging object, optJSONObject returns null and
                                // the chained call throws. The catch logs this, and onSuccess
                                // still runs with data already replaced and next/previous null.
                                next = friends.optJSONObject("paging").optString("next");
                                previous = friends.optJSONObject("paging").optString("previous");
                            }
                        } catch (Exception e) {
                            EfunLogUtil.logE("EfunFacebookSDKApi fetchPlayingFriends onSuccess but json Exception");
                            e.printStackTrace();
                        }
                        // Reached on every success path, including after a parsing exception.
                        callback.onSuccess(data, result, next, previous);
                    }
                });
    }


    
    /**
     * 获取正在玩的好友 - 模式2
     *
     * @param activity
     * @param url      请求的url
     * @param callback
     */
    public void fetchPlayingFriends(Activity activity, String url, final EfunFacebookSDK.GetPlayingFriendsCallback callback) {
        EfunLogUtil.logI("EfunFacebookSDKApi fetchPlayingFriends2");
        EfunLogUtil.logI("EfunFacebookSDKApi url : " + url);
        // An empty url returns with only a log entry; the callback is not called.
        if (TextUtils.isEmpty(url)) {
            EfunLogUtil.logI("EfunFacebookSDKApi fetchPlayingFriends2 url is empty!");
            return;
        }
        // This variant fetches the url with a plain HTTP GET through a command rather than the
        // proxy, so it neither needs nor creates a proxy.
        EfunFetchFacebookFriendsCmd cmd = new EfunFetchFacebookFriendsCmd(url);
        // Runs when the command finishes. An empty or null response body is reported as onError.
        cmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand cmd) {
                EfunFetchFacebookFriendsCmd friendsCmd = (EfunFetchFacebookFriendsCmd) cmd;
                if (TextUtils.isEmpty(friendsCmd.getResponse())) {
                    callback.onError();
                } else {
                    String next = null;
                    String previous = null;
                    JSONArray data = null;
                    try {
                        // If parsing throws, including when "paging" is absent, the exception is
                        // printed and onError is reported.
                        JSONObject result = new JSONObject(friendsCmd.getResponse());
                        if (result != null) {
                            // Unlike the limit variant, data and paging are read at the top level
                            // of the response, not under friends.
                            data = result.optJSONArray("data");
                            next = result.optJSONObject("paging")
                                    .optString("next");
                            previous = result.optJSONObject("paging").optString("previous");
                        } else {
                            callback.onError();
                        }
                        callback.onSuccess(data, result, next, previous);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }
        });
        // Starts the command with this Activity. Results arrive only through the callback set
        // above.
        EfunCommandExecute.getInstance().asynExecute(activity, cmd);
    }

    /**
     * Hands callers the shared proxy, creating it from this Activity if none exists yet.
     */
    public EfunFacebookProxy getEfp(Activity activity) {
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        return efp;
    }

    /**
     * 获取用户资料
     * 
     * @param activity
     * @param width
     * @param height
     * @param allowLogin 是否允许Login
     * @param callback
     */
    public void getUserProfile(final Activity activity, final int width,
			final int height, final boolean allowLogin, final EfunFacebookSDK.GetUserProfileCallback callback) {
    	EfunLogUtil.logI("EfunFacebookSDKApi getUserProfile. width:"+width+"height:"+height+"allowLogin:"+allowLogin);
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        // A null callback returns with only a log line; the proxy has already been created above.
        if (callback == null) {
            EfunLogUtil.logE("EfunFacebookSDKApi getUserProfile.callBack is null");
            return;
        }
        
        //首先获取myprofile 有就拿来用，没有就login
		efp.getMyProfile(activity, new EfunFacebookProxy.EfunFbLoginCallBack() {

			@Override
			public void onSuccess(EfunFacebookProxy.User user) {
				// Existing-profile path: the icon Uri is built by ImageRequest from the uid and
				// the requested width and height.
				EfunLogUtil.logI("EfunFacebookSDKApi getUserProfile onSuccess. user:"+user.toString());
                UserMessage message = new UserMessage();
                String uid = user.getUserId();
                mfbid = user.getUserId();
                message.setFBuid(uid);
                message.setFBiconUri(ImageRequest.getProfilePictureUri(uid, width, height));
                message.setGender(user.getGender());
                message.setFBUserName(user.getName());
                callback.onSuccess(message);
			}
			
			@Override
			public void onError(String message) {
				EfunLogUtil.logE("EfunFacebookSDKApi getUserProfile onError. message"+message);
				// The profile lookup failed. Without allowLogin this ends as onError; with it, a
				// login attempt follows and its result decides the outcome.
				if(!allowLogin){
					callback.onError();
				}else{
					efp.fbLogin(activity, new EfunFacebookProxy.EfunFbLoginCallBack() {

	                    @Override
	                    public void onSuccess(EfunFacebookProxy.User user) {
	                    	EfunLogUtil.logI("getUserProfile by login onSuccess. user:"+user.toString());
	                        final UserMessage message = new UserMessage();
	                        String uid = user.getUserId();
	                        mfbid = user.getUserId();
	                        message.setFBuid(uid);
	                        message.setFBiconUri(ImageRequest.getProfilePictureUri(uid, width, height));
	                        message.setGender(user.getGender());
	                        message.setFBUserName(user.getName());
	                        // A login that returns a non-empty name is delivered at once. An empty
	                        // name triggers exactly one more profile lookup.
	                        if(!TextUtils.isEmpty(message.getFBUserName())){
	                        	callback.onSuccess(message);
	                        }else{//重试一次
	                        	efp.getMyProfile(activity, new EfunFacebookProxy.EfunFbLoginCallBack() {
									
									@Override
									public void onSuccess(EfunFacebookProxy.User user) {
										EfunLogUtil.logI("getUserProfile secendtime onSuccess. user2:"+user.toString());
		                                // The retry builds a fresh message from the new user and
		                                // does not update mfbid.
		                                UserMessage message = new UserMessage();
		                                String uid = user.getUserId();
		                                message.setFBuid(uid);
		                                message.setFBiconUri(ImageRequest.getProfilePictureUri(uid, width, height));
		                                message.setGender(user.getGender());
		                                message.setFBUserName(user.getName());
		                                callback.onSuccess(message);
									}
									
									@Override
									public void onError(String error) {
										// If the retry fails or is cancelled, the message from
										// login is still delivered as a success, without a name.
										callback.onSuccess(message);
									}
									
									@Override
									public void onCancel() {
										callback.onSuccess(message);
									}
								});
	                        }
	                    }

	                    @Override
	                    public void onError(String message) {
	                    	EfunLogUtil.logE("EfunFacebookSDKApi getUserProfile login onError. "+message);
	                        // Login error and cancel both reach the caller as onError, which
	                        // carries no message.
	                        callback.onError();
	                    }

	                    @Override
	                    public void onCancel() {
	                    	EfunLogUtil.logE("EfunFacebookSDKApi getUserProfile login onCancel. ");
	                        callback.onError();
	                    }
	                });
				}
			}
			
			@Override
			public void onCancel() {
				EfunLogUtil.logE("EfunFacebookSDKApi getUserProfile onCancel. ");
				// Cancelling the first profile lookup never falls back to login, even when
				// allowLogin is set.
				callback.onError();
			}
		});
    }

    /**
     * 初始化
     * 
     * @param activity
     */
    public void init(Activity activity) {
    	EfunLogUtil.logI("EfunFacebookSDKApi init.");
        // Always builds a new proxy, replacing any proxy that an earlier lazy call created.
        efp = new EfunFacebookProxy(activity);
    }

    /**
     * 邀请好友 - 模式1 过滤 filters = USER_NON_APP_USERS 非玩本游戏的好友 (对于没开放好友权限的游戏，只可过滤非玩本游戏的好友)
     * 
     * @param activity
     * @param filters
     * @param title
     * @param message
     * @param callback
     */
    public void inviteFriends(Activity activity, GameRequestContent.Filters filters, String title, String message,
            final EfunFacebookSDK.SendInviteIdCallback callback) {
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        // Passes the filters with a null id list, the reverse of the id-list variant. Every result
        // is forwarded to the callback, so it must not be null here.
        efp.inviteFriends(activity, title,message,filters, null, new EfunFacebookProxy.EfunFbInviteFriendsCallBack() {
                    @Override
                    public void onSuccess(String message, List<String> fbIds) {
                        callback.onSuccess(message, fbIds);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * 邀请好友 - 模式2 联系人邀请(对于没开放好友权限的游戏，只可邀请非玩本游戏的好友)
     * 
     * @param activity
     * @param fbIds 邀请的好友的facebookid list
     * @param message
     * @param callback
     */
    public void inviteFriends(Activity activity, List<String> fbIds, String title, String message,
            final EfunFacebookSDK.SendInviteIdCallback callback) {
        // A null or empty id list ends the call with only a log line; the callback is not called.
        if (fbIds == null || fbIds.isEmpty()) {
            EfunLogUtil.logE("facebookids cannot be null while invite friends");
            return;
        }
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        //超过40人时分批循环邀请，保证全部邀请
        if(fbIds.size()>40){
        	// Copies are passed because batching removes ids as it goes, which leaves the caller's
        	// list untouched. The fallback message starts empty, and a new list collects the ids
        	// from every successful batch. A list of exactly 40 takes the single-request path
        	// below.
        	inviteFriends(activity,new ArrayList<String>(fbIds),"",new ArrayList<String>(),title, message, callback);
        }else{
        	// At most 40 ids go out as one request, and its results are forwarded unchanged.
        	efp.inviteFriends(activity, title, message,null, fbIds, new EfunFacebookProxy.EfunFbInviteFriendsCallBack() {
                @Override
                public void onSuccess(String message, List<String> fbIds) {
                    callback.onSuccess(message, fbIds);
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }
    /**
     * 邀请好友 - 模式2 联系人邀请 循环 内用
     * 
     * @param activity
     * @param fbIds 邀请的好友的facebookid list
     * @param message
     * @param callback
     */
    private void inviteFriends(final Activity activity, final List<String> fbIds,final String _message,final List<String> getFbids,final String title, final String message,
            final EfunFacebookSDK.SendInviteIdCallback callback) {
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        // Takes up to 40 ids off the front of fbIds, shrinking it, so the list itself tracks what
        // is still to send. For example, 95 ids go out as 40, then 40, then 15. Each batch starts
        // only after the previous one succeeds.
        List<String> dealIds = new ArrayList<String>();
        while(dealIds.size()<40 && fbIds.size()>0){
        	dealIds.add(fbIds.remove(0));
        }
        efp.inviteFriends(activity, title, message,null, dealIds, new EfunFacebookProxy.EfunFbInviteFriendsCallBack() {
            @Override
            public void onSuccess(String resultMessage, List<String> resultIds) {
            	// Ids the proxy reports for this batch are added to the running total in getFbids.
            	if(resultIds!=null && resultIds.size()>0){
            		getFbids.addAll(resultIds);
            	}
            	// When no ids remain, the last batch's message goes out with every id gathered
            	// across all batches. Otherwise the next batch starts and carries this message as
            	// its fallback.
            	if(fbIds.isEmpty()){//finish
            		callback.onSuccess(resultMessage, getFbids);
            	}else{//continue
            		inviteFriends(activity,fbIds,resultMessage,getFbids,title, message,callback);
            	}
            }

            @Override
            public void onError(String error) {
            	// A failing batch after earlier successes still ends as onSuccess, with the
            	// previous batch's message and the ids gathered so far. Only a failure with
            	// nothing gathered becomes onError.
            	if(getFbids!=null && !getFbids.isEmpty()){
            		callback.onSuccess(_message, getFbids);
                }else{
                	callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
            	// Cancel follows the same rule: partial results are reported as a success.
            	if(getFbids==null || getFbids.isEmpty()){
            		callback.onCancel();
            	}else{
            		callback.onSuccess(_message, getFbids);
            	}
            }
        });
    }

    @Deprecated
    public void inviteFriends(Activity activity, List<InviteFriend> list, String title, EfunFacebookSDK.SendInviteCallback callback) {
        // Deprecated: it only reports an error to a non-null callback.
        EfunLogUtil.logE("EfunFacebookSDKApi inviteFriends:发送邀请给指定的可邀请好友已不支持");
        if (callback != null) {
            callback.onError("发送邀请给指定的可邀请好友已不支持");
        }
    }

    @Deprecated
    public void inviteFriends(Activity activity, List<InviteFriend> list, String title, String message, String data, String thumb, String refferer, EfunFacebookSDK.SendInviteCallback callback) {
        EfunLogUtil.logI("EfunFacebookSDKApi inviteFriends.2:发送邀请给指定的可邀请好友已不支持");
        if (callback != null) {
            callback.onError("发送邀请给指定的可邀请好友已不支持");
        }
    }

    /**
     * facebook登录
     * 
     * @param activity
     * @param callBack
     */
    public void login(Activity activity,final EfunFacebookProxy.EfunFbLoginCallBack callBack) {
    	EfunLogUtil.logI("EfunFacebookSDKApi login.");
        if (efp == null) {
            efp = new EfunFacebookProxy(activity);
        }
        // A null callback returns after the proxy exists but before any login starts.
        if (callBack == null) {
            EfunLogUtil.logE("EfunFacebookSDKApi login.callBack is null");
            return;
        }
        efp.fbLogin(activity, new EfunFacebookProxy.EfunFbLoginCallBack() {

                    @Override
                    public void onSuccess(EfunFacebookProxy.User user) {
                    	EfunLogUtil.logI("EfunFacebookSDKApi login onSuccess.user: "+user.toString());
                        // Records the user id before handing the user to the caller.
                        mfbid = user.getUserId();
                        callBack.onSuccess(user);
                    }

                    @Override
                    public void onError(String message) {
                    	EfunLogUtil.logE("EfunFacebookSDKApi login onError : "+message);
                        callBack.onError(message);
                    }

                    @Override
                    public void onCancel() {
                    	EfunLogUtil.logI("EfunFacebookSDKApi login onCancel.");
                        callBack.onCancel();
                    }
                });
    }

    /**
     * onActivityResult
     * 
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	EfunLogUtil.logI("EfunFacebookSDKApi onActivityResult. requestCode:"+requestCode+" resultCode:"+resultCode);
        // The result reaches the proxy only if one exists; otherwise it is logged and dropped.
        if (efp != null) {
            efp.onActivityResult(activity, requestCode, resultCode, data);
        }else{
        	EfunLogUtil.logI("EfunFacebookSDKApi onActivityResult. efp is null");
        }
    }

    /**
     * onDestroy
     * 
     * @param activity
     */
    public void onDestroy(Activity activity) {
    	EfunLogUtil.logI("EfunFacebookSDKApi onDestroy.");
        // The proxy reference is kept after this call, and the next call reuses it unless init
        // replaces it.
        if (efp != null) {
            efp.onDestroy(activity);
        }
    }

    /**
     * 将该facebook账号与cp提供的游戏内的账号进行绑定操作
     *
     * @param accountID cp游戏内唯一标识
     */
    @Deprecated
    public void relateAccount(Activity activity, String accountID, boolean newBind, EfunRelateAccountCallback callback) {
        // Deprecated: no binding is performed, and a non-null callback receives onError with the
        // code "fblogin_succes_bind_fail".
        EfunLogUtil.logE("EfunFacebookSDKApi relateAccount:此功能已不支持");
        if (callback != null) {
            callback.onError("fblogin_succes_bind_fail", "EfunFacebookSDKApi relateAccount:此功能已不支持");
        }
    }

}
