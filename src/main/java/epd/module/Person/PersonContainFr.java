/*
 * Shows the signed-in member's profile: avatar or first-letter badge, nickname, account label,
 * gold value, level, UID, an experience bar, and a grid of personal modules. A
 * PersonContainContract.Presenter is created in onCreate, and onActivityCreated binds the views
 * before calling its start. The presenter reports back through the contract callbacks
 * (afterLoadMember, setBaseModuleInfo, refreshGridView, loading and icon updates), and
 * afterLoadMember itself asks the presenter to parse the module info. Grid taps swap the container
 * activity to the chosen module, and the camera icon starts a take-and-crop flow whose image is
 * previewed at once and handed to the presenter for upload.
 */
package epd.module.Person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleGridAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.EEETakePhotoActivity;
import epd.utils.image.ImageManager;
import epd.utils.log.PlatformLogUtil;
import epd.widget.StripProgressBar;

import java.util.ArrayList;

public class PersonContainFr extends BaseContainFragment implements PersonContainContract.View {

    private FragmentContainerActivity mActivity;
    private Member mMember;
    private GridView mGridView;
    private ImageView ivIcon;
    private ImageView ivTakePhoto;
    private ImageView ivLoading;
    private TextView tvAccount;
    private RelativeLayout rlIcon;
    private RelativeLayout mProgressBar;
    private TextView tvIcon;
    private TextView tvNickName;
    private TextView tvReword;
    private TextView tvLevel;
    private TextView tvUID;
    private TextView tvVersionName;
    private StripProgressBar mStripProgressBar;
    /**
     * Created in onCreate, which comes before onActivityCreated, so initData can call start on it.
     */
    private PersonContainContract.Presenter mPresenter;

    private BaseModuleGridAdapter personGridAdapter;
    private ArrayList<BaseModuleInfo> mPersonModuleList = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_contain");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }


    /**
     * Assigns mActivity, which the other view methods use. The title bar is hidden here and a
     * close icon is set on the container activity.
     */
    @Override
    public void initView(View view) {
        mActivity = (FragmentContainerActivity) getActivity();
        mStripProgressBar = (StripProgressBar) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "spb"));
        mGridView = (GridView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "gv_person"));
        ivIcon = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_person_contain_icon"));
        ivTakePhoto = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_person_contain_take_photo"));
        tvAccount = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_account"));
        rlIcon = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_person_contain_icon"));
        tvIcon = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_icon"));
        tvNickName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_nickname"));
        tvReword = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_reword"));
        tvLevel = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_level"));

        tvUID = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_uid"));
        mProgressBar = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_loading"));
        tvVersionName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_version_name"));
        ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        mActivity.hideTitleView();
        mActivity.setCloseImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_close"));

    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initData();
    }

    private void initData() {
        mPresenter.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PersonContainPresenter(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first call only decides whether this result belongs to the photo flow. The second
        // call fetches the image list that is actually used.
        if (EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data)!=null) {
            showLoading();
            ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
            if (images != null && images.size() >0) {
                // Only the first image is used. Its compressed file is decoded for an immediate
                // preview, and the same path is passed to the presenter for upload.
                String compressPath = images.get(0).getCompressPath();
                Bitmap originalPicture = BitmapFactory.decodeFile(compressPath);
                ivIcon.setImageBitmap(originalPicture);
                ivIcon.setVisibility(View.VISIBLE);
                tvIcon.setVisibility(View.GONE);
                mPresenter.uploadImage(compressPath);
            }
        }
    }

    @Override
    public void afterLoadMember() {
        // Presenter callbacks can arrive after the fragment has left its activity. In that case
        // nothing is touched.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // The member is read from PlatformContext, not passed in, and is kept in mMember for the
        // account lookup and icon refresh.
        mMember = PlatformContext.getMember();
        if (mMember != null) {
            String nickName;
            // An empty username falls back to a localized default nickname string.
            if (TextUtils.isEmpty(mMember.getUsername())) {
                nickName = EfunResourceUtil.findStringByName(getActivity(), "epd_person_nick_name_player");
            } else {
                nickName = mMember.getUsername();
            }
            PlatformLogUtil.logI("nickName:" + nickName);
            // With an icon URL, the image is shown and the badge hidden. Otherwise the badge shows
            // the nickname's first character, for example "Alex" gives "A".
            if (!TextUtils.isEmpty(mMember.getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                rlIcon.setVisibility(View.GONE);
                ImageManager.displayImage(mMember.getIcon(), ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
                rlIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    tvIcon.setText(nickName.substring(0, 1));
                }
            }
            tvAccount.setText(getAccountNameByLoginType());
            tvNickName.setText(nickName);
            tvReword.setText(String.valueOf(mMember.getGoldValue()));
            tvLevel.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_level") + mMember.getMemberLevel());
            tvUID.setText(String.valueOf(mMember.getUid()));
            int levelupExp = mMember.getLevelupExp();//升级所需经验值
            if (levelupExp == 0) {//当前已经是Lv最大值，为了PB好显示，假设为 下一级的exp=当前经验值+100
                levelupExp = mMember.getCurrentExp() + 100;
            }
            mStripProgressBar.setText(mMember.getCurrentExp() + "/" + levelupExp);
            // Integer percentage, for example 250 of 1000 gives 25. At the top level, 40 current
            // exp gives 40*100/140 = 28. The value is posted so it is applied through the bar's
            // message queue.
            final int progress = mMember.getCurrentExp() * 100 / levelupExp;
            mStripProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    mStripProgressBar.setProgress(progress);
                }
            });
            // The version text is a fixed literal and is not read from the installed package.
            tvVersionName.setText("3.0.0.9");
        }
        //设置人员模块信息
        mPresenter.parseBaseModuleInfo();
    }

    @Override
    public void setBaseModuleInfo(ArrayList<BaseModuleInfo> moduleInfos) {
        // Stores the list reference. refreshGridView builds the adapter over this list on its
        // first call and only notifies it afterwards.
        this.mPersonModuleList = moduleInfos;
    }

    @Override
    public void refreshGridView() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        if (personGridAdapter == null) {
            personGridAdapter = new BaseModuleGridAdapter(mPersonModuleList, mActivity);
            mGridView.setAdapter(personGridAdapter);
        } else {
            personGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setOnClickEvent() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPersonModuleList directly. After the fragment swap, the
                // container title gets the module's name and colour and the close icon becomes a
                // back icon.
                mActivity.replaceFr(mPersonModuleList.get(position));
                mActivity.setTitleAndColor(mPersonModuleList.get(position).getName(), EfunResourceUtil.findColorIdByName(mActivity, "epd_dark_blue_3f5898"));
                mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_back"));
            }
        });
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照并裁剪图片
                EEETakePhotoActivity.startCropPicByTakePhoto(PersonContainFr.this);
            }
        });
    }

    /**
     * An "efun" login shows the member's account name, and "mac" shows the localized guest string.
     * The other listed types show fixed labels, and any unlisted type shows an empty string.
     */
    private String getAccountNameByLoginType() {
        String account = "";
        String loginType = PlatformContext.getLoginType();
        switch (loginType) {
            case "efun":
                account = mMember.getAccountName();
                break;
            case "fb":
                account = "Facebook";
                break;
            case "twitter":
                account = "Twitter";
                break;
            case "google":
                account = "Google+";
                break;
            case "mac":
                account = EfunResourceUtil.findStringByName(mActivity, "epd_person_guest");
                break;
            case "vk":
                account = "VK";
                break;
            case "gc":
                account = "Game Center";
                break;
            default:
                break;
        }
        return account;
    }

    /**
     * Shows the loading overlay and plays the loading GIF. stopLoading hides the overlay and
     * replaces the GIF.
     */
    @Override
    public void showLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        Glide.with(mActivity).load("").into(ivLoading);
    }

    @Override
    public void refreshMemberIcon(String imageUrl) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // An empty URL leaves the avatar unchanged. Otherwise the member's icon is updated so the
        // new URL is kept along with the displayed image.
        if (!TextUtils.isEmpty(imageUrl)) {
            mMember.setIcon(imageUrl);
            if (ivIcon != null) {
                ivIcon.setVisibility(View.VISIBLE);
                ImageManager.displayImage(mMember.getIcon(), ivIcon);
            }
            if (tvIcon != null) {
                tvIcon.setVisibility(View.GONE);
            }
        }
    }
}
