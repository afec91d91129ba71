/*
 * Shows one customer-service question as a conversation and lets the player post a follow-up with
 * up to three pictures. The presenter made in onCreate loads the thread, and setData puts the
 * original question from the bundle first before refreshData binds the shared list to the adapter.
 * Picked pictures are sent to the presenter with a slot index from 0 to 2. putImageToView and
 * setImageUrl use that same index to fill the slot's view and the slot-to-URL map that the commit
 * button joins. The limit counter, the three isSelected flags and imageUrlMap together record
 * which slots are filled, so they must change together. A count of uploads in flight keeps the
 * loading overlay up until the last counted upload ends.
 */
package epd.module.CS.response.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;
import com.jph.takephoto.model.TImage;

import epd.android.support.v7.widget.LinearLayoutManager;
import epd.android.support.v7.widget.RecyclerView;
import epd.base.BaseFragment;
import epd.config.PlatformContext;
import epd.module.CS.response.detail.adapter.CSResponseDetailAdapter;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.EEETakePhotoActivity;
import epd.utils.log.PlatformLogUtil;
import epd.utils.tracke.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

public class CSResponseDetailFr extends BaseFragment implements CSResponseDetailContract.View, CSResponseDetailAdapter.Callback {
    public static final String QUESTION_ID = "questionId";
    public static final String REPLY_STATUS = "replyStatus";
    public static final String CREATE_TIME = "createTime";
    public static final String IMAGE_URLS = "imageUrls";
    public static final String THE_QUESTION = "theQuestions";
    /**
     * Slot indices for the three picture views; they are the cases of putImageToView's switch and
     * the keys of imageUrlMap.
     */
    private static final int FIRST_PIC = 0;
    private static final int SECOND_PIC = 1;
    private static final int THIRD_PIC = 2;
    //记录正在上传的图片个数
    private int mUploadingCount = 0;
    private RecyclerView mRecyclerView;
    private CSResponseDetailAdapter adapter;
    private FragmentContainerActivity mActivity;
    private CSResponseDetailContract.Presenter mPresenter;
    private ArrayList<CSResponseDetailBean.ResultBean> list = new ArrayList<>();
    private EditText etContent;
    private TextView textNumber, tvReplyStatus;
    private Button btnCommit;
    private RelativeLayout mProgressBar;
    private ImageView ivLoading;
    private LinearLayout llReplyStatus;
    private ImageView mImageView1, mImageView2, mImageView3;
    private ImageView cancelImage1, cancelImage2, cancelImage3;
    private boolean isSelected1 = false;
    private boolean isSelected2 = false;
    private boolean isSelected3 = false;
    /**
     * How many more pictures the picker may return: starts at 3, drops by the number picked, rises
     * by one per cancelled slot and is reset to 3 by clearContentAndPic.
     */
    private int limit = 3;
    private int questionId;
    /**
     * Uploaded picture URL per slot index; a slot with no entry is left out of the committed image
     * string.
     */
    private SparseArray<String> imageUrlMap = new SparseArray<>();
    /**
     * True until the first refreshData; while true, initData fetches the thread and refreshData
     * does not scroll to the end.
     */
    private boolean isFirstTime = true;
    /**
     * Original question text, its time and its image string from the bundle, used to build the
     * first row of the thread in setData.
     */
    private String theFirstQuestion;
    private String theFirstQuestionCreateTime;
    private String theFirstQuestionImageUrls;

    private void initData(Bundle bundle) {
        mPresenter.start();
        questionId = bundle.getInt(QUESTION_ID);
        theFirstQuestion = bundle.getString(THE_QUESTION);
        theFirstQuestionCreateTime = bundle.getString(CREATE_TIME);
        theFirstQuestionImageUrls = bundle.getString(IMAGE_URLS);
        // Status 9 hides the follow-up input row and shows the reply-status text; any other value
        // does the reverse.
        boolean replyStatus = (bundle.getInt(REPLY_STATUS) == 9);
        setQuestionStatus(replyStatus);
        // When the fragment survives but its view is rebuilt, isFirstTime is already false and the
        // thread is not fetched again.
        if (isFirstTime) {
            mPresenter.getQuestionDetail(questionId);
        }
    }

    private void setQuestionStatus(boolean replyStatus) {
        if (replyStatus) {
            llReplyStatus.setVisibility(View.GONE);
            tvReplyStatus.setVisibility(View.VISIBLE);
        } else {
            llReplyStatus.setVisibility(View.VISIBLE);
            tvReplyStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_response_detail");
    }

    @Override
    protected String getModuleId() {
        return null;
    }

    @Override
    public void initView(View view) {
        // The host must be a FragmentContainerActivity, or this cast throws ClassCastException;
        // its back button, title and image watcher are used here and in onThumbPictureClick.
        mActivity = (FragmentContainerActivity) getActivity();
        mProgressBar = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_loading"));
        ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        etContent = (EditText) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_cs_response_detail_content"));
        textNumber = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_cs_response_detail_text_number"));
        tvReplyStatus = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_cs_response_detail_close"));
        llReplyStatus = (LinearLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ll_cs_response_detail_open"));
        btnCommit = (Button) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_cs_response_detail_commit"));
        mRecyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rv_cs_response_detail"));
        mImageView1 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_1"));
        mImageView2 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_2"));
        mImageView3 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_3"));
        cancelImage1 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_cancel_1"));
        cancelImage2 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_cancel_2"));
        cancelImage3 = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_cs_response_detail_cancel_3"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mActivity.getIvBack().setVisibility(View.VISIBLE);
        mActivity.setTitleAndColor(EfunResourceUtil.findStringByName(mActivity, "epd_cs_replies"), EfunResourceUtil.findColorIdByName(mActivity, "epd_orange_ff9513"));
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // initView must run first, because initData calls setQuestionStatus, which uses views
        // found there.
        initView(view);
        initData(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null list means there is nothing to handle; the same check is then repeated to get the
        // pictures as an ArrayList.
        List<TImage> mImageList = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        if (mImageList != null) {
            // This showLoading call does not add to mUploadingCount.
            showLoading();
            ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
            if (images != null) {
                // Pictures fill the lowest-numbered empty slots. Example: slot 0 filled, slot 1
                // empty, limit 2, one picture picked → it goes to SECOND_PIC and limit becomes 1.
                switch (images.size()) {
                    case 1:
                        limit -= 1;
                        String imagePath = images.get(0).getCompressPath();
                        if (!isSelected1) {
                            mPresenter.uploadImage(imagePath, FIRST_PIC);
                        } else if (!isSelected2) {
                            mPresenter.uploadImage(imagePath, SECOND_PIC);
                        } else {
                            mPresenter.uploadImage(imagePath, THIRD_PIC);
                        }
                        break;
                    // With slot 0 empty, the two pictures take slot 0 and whichever of slots 1 and
                    // 2 is empty; with slot 0 filled, they take slots 1 and 2.
                    case 2:
                        limit -= 2;
                        if (!isSelected1) {
                            String imagePath1 = images.get(0).getCompressPath();
                            mPresenter.uploadImage(imagePath1, FIRST_PIC);
                            String imagePath2 = images.get(1).getCompressPath();
                            if (!isSelected2) {
                                mPresenter.uploadImage(imagePath2, SECOND_PIC);
                            } else {
                                mPresenter.uploadImage(imagePath2, THIRD_PIC);
                            }
                        } else {
                            String imagePath1 = images.get(0).getCompressPath();
                            mPresenter.uploadImage(imagePath1, SECOND_PIC);
                            String imagePath2 = images.get(1).getCompressPath();
                            mPresenter.uploadImage(imagePath2, THIRD_PIC);
                        }
                        break;
                    // Three pictures go to slots 0, 1 and 2 in order without checking the flags.
                    case 3:
                        limit -= 3;
                        String imagePath1 = images.get(0).getCompressPath();
                        mPresenter.uploadImage(imagePath1, FIRST_PIC);
                        String imagePath2 = images.get(1).getCompressPath();
                        mPresenter.uploadImage(imagePath2, SECOND_PIC);
                        String imagePath3 = images.get(2).getCompressPath();
                        mPresenter.uploadImage(imagePath3, THIRD_PIC);
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so a newly created fragment fetches the thread and does not scroll on its
        // first refresh; the presenter must exist before onActivityCreated runs initData.
        isFirstTime = true;
        mPresenter = new CSResponseDetailPresenter(getActivity(), this);
    }

    @Override
    public void onThumbPictureClick(ImageView imageView, List<ImageView> views, List<String> list) {
        // Hands the tapped thumbnail, its sibling views and their URLs to the host's image
        // watcher.
        mActivity.getImageWatcher().show(imageView, views, list);
    }

    @Override
    public void putImageToView(String filePath, int flag) {
        // Decodes the local file at full size; an unknown flag leaves every slot unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        switch (flag) {
            case FIRST_PIC:
                mImageView1.setImageBitmap(bitmap);
                setImageView1Status(true);
                break;
            case SECOND_PIC:
                mImageView2.setImageBitmap(bitmap);
                setImageView2Status(true);
                break;
            case THIRD_PIC:
                mImageView3.setImageBitmap(bitmap);
                setImageView3Status(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshData() {
        // Returns early once the fragment is leaving or detached, since the views may no longer be
        // usable.
        if (isRemoving() || getActivity() == null) return;
        if (adapter == null) {
            // The adapter is built once over the same list object, so later refreshes only need to
            // notify it of changes.
            adapter = new CSResponseDetailAdapter(mActivity, list).setPictureClickCallBack(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Every refresh after the first scrolls to the last row, index size - 1; the first refresh
        // does not scroll.
        if (!isFirstTime)
            mRecyclerView.scrollToPosition(list.size() - 1);
        isFirstTime = false;
    }

    @Override
    public void setData(CSResponseDetailBean questionDetailBean) {
        // Rebuilds the thread: row 0 is made from the bundle's original question with role player,
        // then the server's results follow in their given order.
        list.clear();
        CSResponseDetailBean.ResultBean resultBean = new CSResponseDetailBean.ResultBean();
        resultBean.setContent(theFirstQuestion);
        resultBean.setReplyTime(theFirstQuestionCreateTime);
        resultBean.setImg(theFirstQuestionImageUrls);
        resultBean.setReplyRole("player");
        list.add(resultBean);
        for (CSResponseDetailBean.ResultBean result : questionDetailBean.getResult()) {
            list.add(result);
        }
        refreshData();
    }

    @Override
    public void setImageUrl(String url, int index) {
        // put replaces any URL already stored for that slot.
        imageUrlMap.put(index, url);
        PlatformLogUtil.logI("imageUrlMap = " + imageUrlMap.toString());
    }

    @Override
    public void clearContentAndPic() {
        // Resets only the filled slots to the placeholder, then restores limit to 3 and drops
        // every stored URL, leaving the form empty.
        etContent.setText("");
        if (isSelected1) {
            mImageView1.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
            setImageView1Status(false);
        }
        if (isSelected2) {
            mImageView2.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
            setImageView2Status(false);
        }
        if (isSelected3) {
            mImageView3.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
            setImageView3Status(false);
        }
        limit = 3;
        imageUrlMap.clear();
    }

    /**
     * Keeps a slot's view, cancel icon and flag in step: a filled slot is not clickable, so a tap
     * cannot open the picker, and it shows its cancel icon; an empty slot is the reverse.
     */
    public void setImageView1Status(boolean isSelected) {
        mImageView1.setClickable(!isSelected);
        cancelImage1.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        isSelected1 = isSelected;
    }

    public void setImageView2Status(boolean isSelected) {
        mImageView2.setClickable(!isSelected);
        cancelImage2.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        isSelected2 = isSelected;
    }

    public void setImageView3Status(boolean isSelected) {
        mImageView3.setClickable(!isSelected);
        cancelImage3.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        isSelected3 = isSelected;
    }

    @Override
    protected void setOnClickEvent() {
        // Only empty slots are clickable, so a tap here opens the picker asking for at most limit
        // pictures and records a tracking event.
        mImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EEETakePhotoActivity.startCropPicByTakePhoto(limit, CSResponseDetailFr.this);
                TrackingUtils.track("客服回复", "【追问-添加图片】点击数", PlatformContext.getGameCode());
            }
        });
        mImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EEETakePhotoActivity.startCropPicByTakePhoto(limit, CSResponseDetailFr.this);
                TrackingUtils.track("客服回复", "【追问-添加图片】点击数", PlatformContext.getGameCode());
            }
        });
        mImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EEETakePhotoActivity.startCropPicByTakePhoto(limit, CSResponseDetailFr.this);
                TrackingUtils.track("客服回复", "【追问-添加图片】点击数", PlatformContext.getGameCode());
            }
        });
        cancelImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees slot 0: one more picture is allowed, the placeholder returns, the slot is
                // clickable again and its URL is dropped so the commit skips it.
                limit++;
                mImageView1.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
                setImageView1Status(false);
                imageUrlMap.remove(FIRST_PIC);
                PlatformLogUtil.logI("imageUrlMap = " + imageUrlMap.toString());
            }
        });
        cancelImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as slot 0's cancel, for slot 1.
                limit++;
                mImageView2.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
                setImageView2Status(false);
                imageUrlMap.remove(SECOND_PIC);
                PlatformLogUtil.logI("imageUrlMap = " + imageUrlMap.toString());
            }
        });
        cancelImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as slot 0's cancel, for slot 2.
                limit++;
                mImageView3.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_take_photo"));
                setImageView3Status(false);
                imageUrlMap.remove(THIRD_PIC);
                PlatformLogUtil.logI("imageUrlMap = " + imageUrlMap.toString());
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the text at 500 characters. Text past the cap is replaced by its first 500,
                // and that setText fires this method again with length 500, so the counter shows
                // 500/500.
                if (s.length() <= 500) {
                    textNumber.setText(s.length() + "/" + 500);
                } else {
                    etContent.setText(s.subSequence(0, 500));
                    textNumber.setText(new StringBuilder().append(500).append("/").append(500));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                String imageUrl = "";
                // Joins URLs in slot order with commas, skipping empty slots; for example, URLs
                // only in slots 0 and 2 give "u0,u2".
                if (imageUrlMap.size() != 0) {
                    for (int i = 0; i < 3; i++) {
                        if (imageUrlMap.get(i) != null)
                            if (TextUtils.isEmpty(imageUrl)) {
                                imageUrl = imageUrlMap.get(i);
                            } else {
                                imageUrl = imageUrl + "," + imageUrlMap.get(i);
                            }
                    }
                }
                PlatformLogUtil.logI("imageUrl = " + imageUrl);
                // Empty text blocks the commit with a toast, even when pictures are attached.
                if (content.isEmpty()) {
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_cs_question_desc"));
                } else {
                    // The second argument is the whole text when it is under 15 characters,
                    // otherwise its first 14; a 20-character text passes characters 0 to 13.
                    if (content.length() < 15) {
                        mPresenter.commitQuestion(questionId, content, content, imageUrl);
                    } else {
                        mPresenter.commitQuestion(questionId, content.substring(0, 14), content, imageUrl);
                    }
                    TrackingUtils.track("客服回复", "【追问-提交】点击数", PlatformContext.getGameCode());
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Shows the overlay and loads the animated loading drawable into it with Glide.
        if (isRemoving() || getActivity() == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
    }

    @Override
    public void showUploadLoading() {
        // Counts this upload so stopLoading keeps the overlay until each counted upload has ended.
        mUploadingCount++;
        showLoading();
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) return;
        // Hides the overlay only when no counted upload remains. With two uploads, the count is 2;
        // the first stopUploadLoading leaves 1 and the overlay stays, and the second hides it. A
        // negative count is clamped to 0.
        if (mUploadingCount <= 0) {
            mUploadingCount = 0;
            mProgressBar.setVisibility(View.GONE);
            // Loads an empty model into ivLoading in place of the GIF.
            Glide.with(mActivity).load("").into(ivLoading);
        }
    }

    @Override
    public void stopUploadLoading() {
        // Decrements before stopLoading so that its check already counts this upload as finished.
        mUploadingCount--;
        stopLoading();
    }
}
