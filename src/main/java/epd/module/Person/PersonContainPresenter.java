/*
 * Builds the person-center module grid from the platform config and refreshes the logged-in
 * member. It also uploads a new avatar and then saves the avatar's URL on the member record. Each
 * request is wrapped in a showLoading/stopLoading pair on the view. start() must run before
 * uploadImage or updateIcon, because those read the uid, sign, timestamp and language that run()
 * places in mMember. An avatar change is a two-step chain: uploadImage sends the compressed
 * picture from a worker thread, and only a "1000" reply with an image URL leads to updateIcon,
 * whose own "1000" reply makes the view show the new icon.
 */
package epd.module.Person;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.CommonWebFr;
import epd.module.Person.message.PersonMessageContainFr;
import epd.module.Person.record.PersonRecordContainFr;
import epd.module.Person.security.PersonSafeContainFr;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;
import epd.utils.log.PlatformLogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonContainPresenter implements PersonContainContract.Presenter {
    private PersonContainContract.View mView;
    private Context mContext;
    private Member mMember;
    /**
     * Rebuilt in place by parseBaseModuleInfo. This same list object is handed to the view, so
     * clearing it here also empties what the view holds until it is refilled.
     */
    ArrayList<BaseModuleInfo> personModuleBeens = new ArrayList<>();

    public PersonContainPresenter(Context context, PersonContainContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void parseBaseModuleInfo() {
        // Cleared first so that repeated calls do not stack duplicate entries.
        personModuleBeens.clear();
        List<ConfigInfo.EpdresquetBean> epdresquet = PlatformContext.getConfigInfo().getEpdresquet();
        for (ConfigInfo.EpdresquetBean epdresquetBean : epdresquet) {
            // Only group "1", and only when it is switched on, is read; its open sub-entries
            // become modules in config order. For example, sub-entries 1-2 (open), 1-3 (closed)
            // and 1-7 (open, with a URL) yield two modules: the security container, then a web
            // page for 1-7 carrying that URL.
            if (epdresquetBean.getId().equals("1") && epdresquetBean.isIsOpen()) {
                List<ConfigInfo.EpdresquetBean.SubListBeanX> subList1 = epdresquetBean.getSubList();
                for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : subList1) {
                    if (subListBeanX.isIsOpen()) {
                        // Ids 1-2, 1-3 and 1-4 open native containers. Every other id falls to the
                        // web fragment, and that is the only case that copies the URL.
                        switch (subListBeanX.getId()) {
                            case "1-2":
                                BaseModuleInfo accountModule = new BaseModuleInfo(subListBeanX.getName(), PersonSafeContainFr.class.getName(), subListBeanX.getId());
                                accountModule.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(accountModule);
                                break;
                            case "1-3":
                                BaseModuleInfo messageModule = new BaseModuleInfo(subListBeanX.getName(), PersonMessageContainFr.class.getName(), subListBeanX.getId());
                                messageModule.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(messageModule);
                                break;
                            case "1-4":
                                BaseModuleInfo recordModule = new BaseModuleInfo(subListBeanX.getName(), PersonRecordContainFr.class.getName(), subListBeanX.getId());
                                recordModule.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(recordModule);
                                break;
                            default:
                                BaseModuleInfo common = new BaseModuleInfo(subListBeanX.getName(), CommonWebFr.class.getName(), subListBeanX.getId());
                                common.setIcon(subListBeanX.getIcon());
                                common.setUrl(subListBeanX.getUrl());
                                personModuleBeens.add(common);
                                break;
                        }
                    }
                }
            }
        }

        // The view receives the list before it is told to redraw.
        mView.setBaseModuleInfo(personModuleBeens);
        mView.refreshGridView();

    }

    @Override
    public void start() {
        run();
    }

    /**
     * Starts from the cached member, so later calls still have data if the refresh fails. A
     * successful reply replaces the member both here and in PlatformContext. On either outcome,
     * afterLoadMember is called after loading stops.
     */
    private void run() {
        mMember = PlatformContext.getMember();
        mView.showLoading();
        PlatformContext.initMemberInfo(mContext, new EpdRequestCallback() {
            @Override
            public void onSuccess(String response) {
                mView.stopLoading();
                Gson gson = new Gson();
                // The raw response is parsed directly as a Member, and Gson fills only the fields
                // whose names match.
                mMember = gson.fromJson(response, Member.class);
                PlatformContext.setMember(mMember);
                mView.afterLoadMember();
            }

            @Override
            public void onError() {
                mView.stopLoading();
                EfunLogUtil.logI("TAG", "member 请求失败");
                mView.afterLoadMember();
            }
        });
    }

    @Override
    public void uploadImage(final String path) {
        mView.showLoading();
        // Compression and encoding run off the main thread. The empty-size branch posts back to
        // the main looper because view calls must be made there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ByteArrayOutputStream baos = PictureUtil.getCompressedBitmap(path, 1920, 1024 * 400);

                // An empty result ends the thread here with the loading stopped, and no request
                // is sent.
                if (baos.size() == 0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopLoading();
                        }
                    });
                    return;
                }

                String encodeImgStr = CommonUtil.byte2hex(baos.toByteArray());
                String timestamp = mMember.getTimestamp();
                String signature = mMember.getSign();
                String userid = String.valueOf(mMember.getUid());
                String gameCode = PlatformContext.getGameCode();
                // The image name is computed from the text form of the compressed stream.
                String imgName = EfunStringUtil.toMd5(baos.toString(), false);
                String suffix = "jpg";
                String group = "pfen";
                String gameVersion, packageVersion;
                packageVersion = PlatformContext.getPackageVersion();
                // "1.0" is only a fallback. It is put into params first and overwritten below by
                // the installed versionName when the package lookup succeeds; on
                // NameNotFoundException the fallback is what gets sent.
                gameVersion = "1.0";
                String language = mMember.getLanguage();

                HashMap<String, String> params = new HashMap<>();
                params.put("signature", signature);
                params.put("timestamp", timestamp);
                params.put("userid", userid);
                params.put("gameCode", gameCode);
                params.put("imgName", imgName);
                params.put("suffix", suffix);
                params.put("group", group);
                params.put("packageVersion", packageVersion);
                params.put("language", language);
                params.put("imgStr", encodeImgStr);
                params.put("gameVersion", gameVersion);
                try {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    // String.valueOf turns a null versionName into the text "null" rather than
                    // throwing.
                    gameVersion = String.valueOf(packageInfo.versionName);
                    params.put("gameVersion", gameVersion);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The upload URL is the efunImgUploadUrl entry of the platform URL map with the
                // page name appended. If that entry is missing, the concatenation gives the prefix
                // "null".
                EpdRequestClient.newCall(new EpdRequestBean.Builder()
                                .url(PlatformContext.getPlatUrlMaps().get("efunImgUploadUrl") + "image_uploadByChar.shtml")
                                .params(params)
                                .callback(new EpdRequestCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        mView.stopLoading();
                                        try {
                                            JSONObject respJson = new JSONObject(data);
                                            String code = respJson.optString("code");
                                            // Only code "1000" counts as success. Any other code,
                                            // or a reply that is not JSON, ends with loading
                                            // stopped and nothing else done.
                                            if (code.equals("1000")) {
                                                String imgUrl = respJson.optString("imgUrl");
                                                PlatformLogUtil.logI("上传成功");
                                                // Chains to the second request, which shows loading
                                                // again.
                                                updateIcon(imgUrl);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        mView.stopLoading();
                                        EfunLogUtil.logI("TAG", "请求失败");
                                    }
                                })
                                .build()
                        , mContext, EpdRequestClient.EnumRequest.POST, false).execute();
            }
        }.start();
    }

    /**
     * Stores an uploaded image URL as the member's icon. It can be called on its own with any URL,
     * but it needs mMember set because it reads uid and language from it.
     */
    public void updateIcon(final String finalUrl) {
        mView.showLoading();
        HashMap<String, String> iconParams = new HashMap<>();
        iconParams.put("uid", String.valueOf(mMember.getUid()));
        iconParams.put("platform", "sea");
        iconParams.put("icon", finalUrl);
        iconParams.put("language", mMember.getLanguage());
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                        .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "member_updateIcon.shtml")
                        .params(iconParams)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String updateResp) {
                                mView.stopLoading();
                                try {
                                    JSONObject respJson = new JSONObject(updateResp);
                                    String code = respJson.optString("code");
                                    // The view switches icons only on code "1000". The URL shown
                                    // is the one that was sent, not one read from the reply.
                                    if (code.equals("1000")) {
                                        PlatformLogUtil.logI("更新成功");
                                        mView.refreshMemberIcon(finalUrl);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("TAG", "请求失败");
                            }
                        })
                        .build()
                , mContext, EpdRequestClient.EnumRequest.POST).execute();

    }
}
