/*
 * Drives a customer-service screen. start() loads the current member from PlatformContext and then
 * asks the server for the player's game roles. commitQuestion and uploadImage send a question and
 * its pictures to URLs read from PlatformContext.getPlatUrlMaps(). Each request goes through
 * EpdRequestClient with a callback that stops the matching loading indicator before it reads the
 * JSON body, and a "code" of "1000" is the only value treated as success. mMember is assigned only
 * in start(), so the other request methods need start() to have run first.
 */
package epd.module.CS.staffservice.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.CS.staffservice.CSStaffServiceContract;
import epd.module.CS.staffservice.bean.RoleBean;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSStaffServicePresenter implements CSStaffServiceContract.Presenter{

    private static final String QUESTION_IMAGE_GROUP = "pfen";
    private static final String QUESTION_IMAGE_SUFFIX = "jpg";
    /**
     * Passed together with QUESTION_IMAGE_DIMEN_MAX to PictureUtil.getCompressedBitmap as the size
     * and dimension limits for a picture, before that picture is hex-encoded and uploaded.
     */
    private static final int QUESTION_IMAGE_SIZE_MAX = 409600;
    private static final int QUESTION_IMAGE_DIMEN_MAX = 1920;

    private Context mContext;
    private CSStaffServiceContract.View mView;
    /**
     * Set in start() from PlatformContext. It supplies the uid, sign, timestamp and language that
     * each request sends.
     */
    private Member mMember;
    /**
     * Reused to map the role lookup response body onto RoleBean.
     */
    private Gson mGson;

    public CSStaffServicePresenter(Context context, CSStaffServiceContract.View view){
        this.mContext = context;
        this.mView = view;
        this.mGson = new Gson();
    }


    /**
     * Posts the question along with the uploaded image reference in filePath and the chosen
     * roleId. Both callbacks stop the loading indicator that is shown here.
     */
    @Override
    public void commitQuestion(String questionType, String title, String content, String filePath, String roleId) {
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(mMember.getUid()));
        map.put("questionType", questionType);
        map.put("platform", PlatformContext.getArea());
        map.put("gameCode", PlatformContext.getGameCode());
        map.put("title", title);
        map.put("content", content);
        map.put("fromType", PlatformContext.getFromType());
        map.put("language", mMember.getLanguage());
        map.put("sign", mMember.getSign());
        map.put("timestamp", mMember.getTimestamp());
        map.put("filePath", filePath);
        map.put("serverCode", PlatformContext.getServerCode());
        map.put("roleId", roleId);

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_create.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }

                    @Override
                    public void onSuccess(String body) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.clearQuestionDescAndPic();
                            }
                            // The server message is shown as a toast whatever the code, so a
                            // failed submission reports its reason while the form is kept. Only
                            // code 1000 clears the description and pictures.
                            EfunToast.showS(mContext, jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

    /**
     * Fetches the roles for the configured game and server with a GET request. On code 1000 the
     * whole body, not a sub-object, goes to Gson, so the RoleBean field names must match the
     * top-level keys of the response.
     */
    @Override
    public void loadGameInfo() {
        mView.showLoading();
        final HashMap<String, String> map = new HashMap<>();
        map.put("serverCode", PlatformContext.getServerCode());
        map.put("sign", mMember.getSign());
        map.put("$change", "");
        map.put("accessToken", mMember.getAccessToken());
        map.put("timestamp", mMember.getTimestamp());
        map.put("packageVersion", mMember.getPackageVersion());
        map.put("language", mMember.getLanguage());
        map.put("gameVersion", "");
        map.put("userid", String.valueOf(mMember.getUid()));
        map.put("gameCode", PlatformContext.getGameCode());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunGamePreferredUrl") + "gameServerRole_findGameServerRole.shtml")
                .params(map)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }

                    @Override
                    public void onSuccess(String body) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.showRoleInfo(mGson.fromJson(body, RoleBean.class));
                            } else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build(), mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * Must run before the other request methods, because it is the only place that assigns
     * mMember.
     */
    @Override
    public void start() {
        mMember = PlatformContext.getMember();
        loadGameInfo();
    }

    /**
     * Compresses and uploads one picture on a new background thread, which keeps image work and
     * hex encoding off the caller's thread. index tells the view which picture slot receives the
     * result.
     */
    @Override
    public void uploadImage(final String imageUri, final int index) {
        mView.showUploadLoading();
        new Thread() {
            @Override
            public void run() {
                super.run();
                ByteArrayOutputStream baos = PictureUtil.getCompressedBitmap(imageUri, QUESTION_IMAGE_DIMEN_MAX, QUESTION_IMAGE_SIZE_MAX);
                // An empty compression result means there is nothing to upload, so no request is
                // sent and the upload loading stops.
                if (baos.size() == 0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    // This code runs on the worker thread, so the view call is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopUploadLoading();
                        }
                    });
                    return;
                }
                // image bytes are sent hex-encoded
                String param = CommonUtil.byte2hex(baos.toByteArray());
                final HashMap<String, String> map = new HashMap<>();
                map.put("signature", mMember.getSign());
                map.put("timestamp", mMember.getTimestamp());
                map.put("userid", String.valueOf(mMember.getUid()));
                map.put("gameCode", PlatformContext.getGameCode());
                // The image name is the MD5 of the compressed bytes read as a String in the
                // default charset, so identical compressed output always gets the same name.
                map.put("imgName", EfunStringUtil.toMd5(baos.toString(), false));
                map.put("suffix", QUESTION_IMAGE_SUFFIX);
                map.put("group", QUESTION_IMAGE_GROUP);
                map.put("packageVersion", PlatformContext.getPackageVersion());
                map.put("language", mMember.getLanguage());
                map.put("imgStr", param);
                // The value 1.0 remains only if the package lookup throws. Otherwise versionName
                // replaces it, and a null versionName becomes the text "null" through
                // String.valueOf.
                map.put("gameVersion", "1.0");
                try {
                    map.put("gameVersion", String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                EpdRequestClient.newCall(new EpdRequestBean.Builder()
                        .url(PlatformContext.getPlatUrlMaps().get("efunImgUploadUrl") + "image_uploadByChar.shtml")
                        .params(map)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onError() {
                                mView.stopUploadLoading();
                                EfunLogUtil.logI("TAG", "请求失败");
                            }

                            @Override
                            public void onSuccess(String body) {
                                mView.stopUploadLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    // On success the returned imgUrl is stored for the slot first,
                                    // and then the local picture is shown in that slot. Any other
                                    // code only stops the upload spinner.
                                    if (jsonObject.optString("code").equals("1000")) {
                                        String url = jsonObject.optString("imgUrl");
                                        mView.setImageUrl(url, index);
                                        mView.putImageToView(imageUri, index);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).build(), mContext, EpdRequestClient.EnumRequest.POST, false).execute();
            }
        }.start();
    }
}
