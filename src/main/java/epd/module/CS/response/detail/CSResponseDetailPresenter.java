/*
 * Presenter for one customer-service question thread. It loads the thread, posts a player reply
 * and uploads a picture for a reply, each time by building a parameter map and sending it through
 * EpdRequestClient with a callback that drives the view. start() must run before any of these,
 * because every request reads uid, language or sign from the Member that start() caches. A reply
 * answered with code "1000" triggers a fresh getQuestionDetail for the same id and then clears the
 * input. An uploaded picture's returned URL goes back to the view keyed by its slot index.
 */
package epd.module.CS.response.detail;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSResponseDetailPresenter implements CSResponseDetailContract.Presenter {

    private Context mContext;
    private CSResponseDetailContract.View mView;
    /**
     * Set only by start(), and null until then, so commitQuestion, getQuestionDetail and
     * uploadImage all depend on start() having been called first.
     */
    private Member mMember;
    private ArrayList<CSResponseDetailBean.ResultBean> list = new ArrayList<>();
    /**
     * Used only to map a successful detail response into CSResponseDetailBean; one instance is
     * reused for every request.
     */
    private Gson mGson;

    public CSResponseDetailPresenter(Context context, CSResponseDetailContract.View view) {
        this.mContext = context;
        this.mView = view;
        mGson = new Gson();
    }

    /**
     * Sends the reply as a GET with the question id as "tgppid", and sends filePath exactly as
     * passed. On success it reloads the thread; on any other code, an unparsable body or a request
     * error it only stops the loader.
     */
    @Override
    public void commitQuestion(final int questionId, String replyName, String replyContent, String filePath) {
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("tgppid", String.valueOf(questionId));
        params.put("replyName", replyName);
        params.put("replyContent", replyContent);
        params.put("isPlayer", "player");
        params.put("hasRead", "check");
        params.put("fromType", PlatformContext.getFromType());
        params.put("icon", "");
        params.put("filePath", filePath);

        //  Client 公用参数添加
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("platform", PlatformContext.getArea());
        params.put("version", PlatformContext.getVERSION());
        params.put("packageVersion", PlatformContext.getPackageVersion());
        params.put("language", mMember.getLanguage());
        params.put("sign", mMember.getSign());
        params.put("timestamp", mMember.getTimestamp());
        params.put("gameCode", PlatformContext.getGameCode());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                        .url(
                                PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") +
                                        "csreply_create.shtml")
                        .params(params)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String json) {
                                mView.stopLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    // optString returns "" for a missing code, so this comparison
                                    // cannot throw, and any code other than "1000" is silently
                                    // ignored.
                                    if (code.equals("1000")) {
                                        // getQuestionDetail calls showLoading again right after
                                        // the stopLoading above, so the loader reappears until the
                                        // reloaded thread arrives.
                                        getQuestionDetail(questionId);
                                        mView.clearContentAndPic();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                EfunLogUtil.logI("返回值为null");
                                mView.stopLoading();
                            }
                        })
                        .build(),
                mContext,
                EpdRequestClient.EnumRequest.GET)
                .execute();
    }


    @Override
    public void getQuestionDetail(int questionId) {
        mView.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(mMember.getUid()));
        params.put("tgppid", String.valueOf(questionId));
        params.put("language", mMember.getLanguage());
        params.put("gameCode", PlatformContext.getGameCode());

        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                        .url(
                                PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") +
                                        "cs_getDetailById.shtml")
                        .params(params)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String json) {
                                mView.stopLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    if (code.equals("1000")) {
                                        CSResponseDetailBean csResponseDetailBean = mGson.fromJson(json, CSResponseDetailBean.class);
                                        mView.setData(csResponseDetailBean);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                EfunLogUtil.logI("返回值为null");
                                mView.stopLoading();
                            }
                        })
                        .build(),
                mContext,
                EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    @Override
    public void start() {
        // Caches the current member for all later requests; calling it again picks up whatever
        // member the platform context holds at that moment.
        mMember = PlatformContext.getMember();
    }

    @Override
    public void uploadImage(final String filePath, final int index) {
        mView.showUploadLoading();
        new Thread() {
            public void run() {
                super.run();
                // The file is compressed with the arguments 1920 and 400 * 1024 = 409600. An empty
                // stream is treated as a failed compression, and the upload is abandoned.
                ByteArrayOutputStream byteArrayOutputStream = PictureUtil.getCompressedBitmap(filePath, 1920, 400 * 1024);
                // 压缩异常，返回数据量为0
                if (byteArrayOutputStream.size() == 0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopUploadLoading();
                        }
                    });
                    return;
                }

                String imgStr = CommonUtil.byte2hex(byteArrayOutputStream.toByteArray());
                HashMap<String, String> params = new HashMap<>();
                params.put("signature", mMember.getSign());
                params.put("timestamp", mMember.getTimestamp());
                params.put("userid", String.valueOf(mMember.getUid()));
                params.put("gameCode", PlatformContext.getGameCode());
                // The image name is the MD5 of the stream's toString(), which decodes the bytes
                // with the default charset, so identical compressed bytes always give the same
                // name.
                params.put("imgName", EfunStringUtil.toMd5(byteArrayOutputStream.toString(), false));
                params.put("suffix", "jpg");
                params.put("group", "pfen");
                params.put("packageVersion", PlatformContext.getPackageVersion());
                params.put("language", mMember.getLanguage());
                // 图片的16进制字符串
                params.put("imgStr", imgStr);
                // 游戏version
                params.put("gameVersion", "1.0");

                // "1.0" is put first so that it stays as the default when the package lookup
                // throws. Otherwise the installed versionName replaces it, and the + "" turns a
                // null versionName into the text "null".
                try {
                    params.put("gameVersion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Uploads go to a separate base URL key and are sent as a POST, since the hex
                // image string is far larger than the other parameters.
                EpdRequestClient.newCall(new EpdRequestBean.Builder()
                                .url(
                                        PlatformContext.getPlatUrlMaps().get("efunImgUploadUrl") +
                                                "image_uploadByChar.shtml")
                                .params(params)
                                .callback(new EpdRequestCallback() {
                                    @Override
                                    public void onSuccess(String json) {
                                        mView.stopUploadLoading();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            if (code.equals("1000")) {
                                                String imgUrl = jsonObject.optString("imgUrl");
                                                // 这里需要保存上传后的文件地址
                                                mView.setImageUrl(imgUrl, index);
                                                mView.putImageToView(filePath, index);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        // On request failure only the upload loader stops; the
                                        // slot at index gets neither a URL nor a preview.
                                        mView.stopUploadLoading();
                                        EfunLogUtil.logI("TAG", "请求失败");
                                    }
                                })
                                .build(),
                        mContext,
                        EpdRequestClient.EnumRequest.POST, false)
                        .execute();
            }
        }.start();

    }
}
