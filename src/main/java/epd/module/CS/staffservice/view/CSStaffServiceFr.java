/*
 * Drives the form for asking customer service a question. onActivityCreated binds the views, fills
 * the type spinner from a string array and starts the presenter. showRoleInfo, putImageToView,
 * setImageUrl and the loading methods are the view calls the presenter can make back. Picked
 * images return through onActivityResult and are each handed to the presenter with a slot index.
 * The commit button joins the uploaded URLs in slot order and sends them with type, title, content
 * and role id. Uploads are counted, so the loading view stays until every upload has stopped.
 */
package epd.module.CS.staffservice.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.CS.staffservice.CSStaffServiceContract;
import epd.module.CS.staffservice.bean.RoleBean;
import epd.module.CS.staffservice.presenter.CSStaffServicePresenter;
import epd.module.Common.base.BaseContainFragment;
import epd.utils.CommonUtil;
import epd.utils.EEETakePhotoActivity;
import epd.utils.tracke.TrackingUtils;

import java.util.ArrayList;

/**
 * Asking customer service a question: its type, the role it is about (the roles of the player on
 * this game server), a title, the text and up to three pictures, each uploaded before the
 * question is sent with their URLs.
 */
public class CSStaffServiceFr extends BaseContainFragment implements CSStaffServiceContract.View {
    /**
     * Number of picture slots; it sizes both arrays and bounds every index check below.
     */
    private static final int MAX_PICS = 3;

    private CSStaffServiceContract.Presenter mPresenter;
    private Spinner spType, spRole;
    private EditText etTitle, etContent;
    private final ImageView[] pics = new ImageView[MAX_PICS];
    private View mProgressBar;
    private ImageView ivLoading;
    /**
     * Each slot's URL once its upload reports back; at commit, null or empty slots are skipped.
     */
    private final String[] imageUrls = new String[MAX_PICS];
    /** Slots taken, by pictures shown or still uploading; the next picture goes to this slot. */
    private int picked;
    /**
     * Uploads begun and not yet stopped; while this is above zero, stopLoading keeps the loading
     * view up.
     */
    private int mUploadingCount;
    /**
     * Roles in the same order as the role spinner, so the selected position maps straight to a
     * role id.
     */
    private final ArrayList<RoleBean.ListBean> roles = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_staff_service");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void onActivityCreated(View view, Bundle args) {
        spType = (Spinner) find(view, "sp_cs_type");
        spRole = (Spinner) find(view, "sp_cs_role");
        etTitle = (EditText) find(view, "et_cs_title");
        etContent = (EditText) find(view, "et_cs_content");
        mProgressBar = find(view, "rl_loading");
        ivLoading = (ImageView) find(view, "iv_loading");
        for (int i = 0; i < MAX_PICS; i++) {
            // Slots 0 to 2 map to the views iv_cs_pic_1 to iv_cs_pic_3.
            pics[i] = (ImageView) find(view, "iv_cs_pic_" + (i + 1));
        }
        // The type sent is this array's position plus one, so the array order is the type
        // numbering.
        spType.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(EfunResourceUtil.getResourcesIdByName(getActivity(), "array", "epd_cs_question_types"))));
        // Created after every view is bound; this fragment is the View the presenter reports to.
        mPresenter = new CSStaffServicePresenter(getActivity(), this);
        mPresenter.start();
    }

    @Override
    protected void setOnClickEvent() {
        find(childView, "btn_cs_add_pic").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // picked includes uploads still running, so a fourth picture is refused even
                // before the earlier uploads finish.
                if (picked >= MAX_PICS) {
                    EfunToast.showS(getActivity(), text("epd_cs_pic_limit"));
                } else {
                    // Asks the picker only for the free slots: with one slot taken, up to two
                    // more.
                    EEETakePhotoActivity.startCropPicByTakePhoto(MAX_PICS - picked, CSStaffServiceFr.this);
                }
            }
        });
        find(childView, "btn_cs_commit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = etTitle.getText().toString().trim(), content = etContent.getText().toString().trim();
                // Title and content, after trimming, are both required; the pictures and the role
                // are optional.
                if (title.isEmpty() || content.isEmpty()) {
                    EfunToast.showS(getActivity(), text("epd_cs_question_desc"));
                    return;
                }
                String filePath = "";
                // Slots holding A, nothing and C give "A,C"; with no pictures the path is an empty
                // string.
                for (String url : imageUrls) {
                    if (!TextUtils.isEmpty(url)) filePath = filePath.isEmpty() ? url : filePath + "," + url;
                }
                int role = spRole.getSelectedItemPosition();
                // An empty role spinner reports a position outside the roles, so roleId is sent
                // empty.
                String roleId = role >= 0 && role < roles.size() ? roles.get(role).getRoleid() : "";
                // The first entry of the type array is sent as "1".
                mPresenter.commitQuestion(String.valueOf(spType.getSelectedItemPosition() + 1), title, content, filePath, roleId);
                TrackingUtils.track("客服", "【提问-提交】点击数", PlatformContext.getGameCode());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result holds the chosen images only for the picker's own request, otherwise null.
        ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        if (images != null) {
            for (TImage image : images) {
                // Each image takes the next free slot in turn, and images beyond the third are
                // dropped; with two slots taken and two images back, only the first is uploaded,
                // to slot 2.
                if (picked < MAX_PICS) mPresenter.uploadImage(image.getCompressPath(), picked++);
            }
        }
    }

    @Override
    public void clearQuestionDescAndPic() {
        etTitle.setText("");
        etContent.setText("");
        for (int i = 0; i < MAX_PICS; i++) {
            imageUrls[i] = null;
            pics[i].setImageDrawable(null);
            pics[i].setVisibility(View.GONE);
        }
        // Resetting picked frees all three slots for the next question, while mUploadingCount is
        // left unchanged.
        picked = 0;
    }

    @Override
    public void putImageToView(String filePath, int index) {
        // Ignores calls that come after the fragment has left its activity, and ignores indexes
        // outside the slots.
        if (getActivity() == null || index < 0 || index >= MAX_PICS) return;
        pics[index].setImageBitmap(BitmapFactory.decodeFile(filePath));
        pics[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageUrl(String url, int index) {
        // Only in-range slots are stored; commit sends this URL, not the local file.
        if (index >= 0 && index < MAX_PICS) imageUrls[index] = url;
    }

    @Override
    public void showRoleInfo(RoleBean roleBean) {
        if (getActivity() == null) return;
        // roles is rebuilt on every call so its positions match the new adapter.
        roles.clear();
        ArrayList<String> names = new ArrayList<>();
        if (roleBean.getList() != null) {
            for (RoleBean.ListBean role : roleBean.getList()) {
                roles.add(role);
                // A role named Knight at level 30 on server S1 reads "Knight Lv.30 · S1"; without
                // a server name, the suffix is dropped.
                names.add(role.getName() + " Lv." + role.getLevel() + (roleBean.getServerName() == null ? "" : " · " + roleBean.getServerName()));
            }
        }
        spRole.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "loading")).asGif().into(ivLoading);
    }

    @Override
    public void showUploadLoading() {
        // The upload is counted before the view is shown, so a stopLoading arriving in between
        // leaves it up.
        mUploadingCount++;
        showLoading();
    }

    @Override
    public void stopLoading() {
        // The loading picture stays while a picture is still uploading.
        if (getActivity() == null || mUploadingCount > 0) return;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void stopUploadLoading() {
        // Floors the count at zero so an extra stop cannot block hiding; with two uploads, the
        // first stop leaves 1 and the view up, and the second leaves 0 and hides it.
        mUploadingCount = Math.max(0, mUploadingCount - 1);
        stopLoading();
    }
}
