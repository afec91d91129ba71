/*
 * Builds the account management screen as a vertical column of buttons inside a scroll view, which
 * goes into the inherited linearLayout. Both constructors call init, which first runs
 * initButtonViews to create the buttons and then stacks them with one shared set of layout params.
 * The reset, retrieve and free-bind buttons are added every time. The Facebook, VK, Google and
 * Twitter bind buttons appear only when the matching order field on the login utility singleton is
 * non-null and the button exists. Callers attach click handling through the getters.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talnora.os.constant.Constant;
import com.talnora.os.control.EfunLoginUtil;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseTitleView;
import com.talnora.os.utils.res.drawable.BitmapUtil;

/**
 *
 * 账号管理中心
 */
public class AccountManagerView extends BaseFrameLayout {
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The Facebook button is always created; the VK, Google and Twitter buttons stay null unless
     * their order field was non-null when initButtonViews ran.
     */
    private BaseButtonView mResetPasswordBtn, mFreeBindBtn, mFacebookBindBtn, mVKBindBtn, mGoogleBindBtn;
    /**
     * 找回密码
     */
    private BaseButtonView mRetrievePasswordBtn;
    /***
     * Twitter 绑定按钮
     */
    private BaseButtonView mTwitterBindBtn;
    
    public AccountManagerView(Context context) {
        super(context);
        // init reads inherited fields such as mContext, mHeight, index and marginSize, so it is
        // called only after the base constructor has run.
        init();
    }

    public AccountManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected boolean getLayoutContent() {
        return true;
    }

    @Override
    protected boolean getBackBtn() {
        return true;
    }

    @Override
    public boolean isKeepTabTitleWidth() {
        return false;
    }

    private void init() {
        setContentDescription("EfunAccountManagerView");
        // Buttons must exist before the column is filled below, because init adds them by
        // reference.
        initButtonViews();
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        // Row height is mHeight scaled by the INPUT_ITEM_HEIGHT entry for index; for example
        // mHeight 1000 and a factor of 0.08 give 80 px rows.
        final int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        // This single params object is shared by every button added below, so all rows get the
        // same height and a bottom gap of half marginSize (marginSize 30 gives 15 px). It replaces
        // whatever initButtonViews last left in the inherited params field.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.bottomMargin = marginSize / 2;
        ll.addView(mResetPasswordBtn, params);
        ll.addView(mRetrievePasswordBtn, params);
        ll.addView(mFreeBindBtn, params);
        // A provider's order value decides whether its bind button is shown; the inner null check
        // skips a button that initButtonViews did not create.
        if(EfunLoginUtil.getInstance().fbOrder != null){
    		if(mFacebookBindBtn != null){
    			ll.addView(mFacebookBindBtn, params);
    		}
    	}
    	if(EfunLoginUtil.getInstance().vkOrder != null){
    		if(mVKBindBtn != null){
    			ll.addView(mVKBindBtn, params);
    		}
    	}
    	if(EfunLoginUtil.getInstance().googleOrder != null){
    		if(mGoogleBindBtn != null){
    			ll.addView(mGoogleBindBtn, params);
    		}
    	}
    	if (EfunLoginUtil.getInstance().twitterOrder != null) {
    	if (mTwitterBindBtn != null) {
    			ll.addView(mTwitterBindBtn, params);
    		}
    	}
        // Wrapping the column in a scroll view keeps every button reachable when the enabled
        // providers make the list taller than the screen.
        scrollView.addView(ll, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // In portrait the scroll view wraps its content with small side margins. In landscape it
        // is fixed at eight row heights wide and centred, so 80 px rows give a 640 px column, with
        // a bottom margin of twice marginSize.
        if (isPortrait) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginSize / 3, 0, marginSize / 3, marginSize);
        } else {
            params = new LinearLayout.LayoutParams(height * 8, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginSize / 3, 0, marginSize / 3, marginSize * 2);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        linearLayout.addView(scrollView, params);
    }

    private void initButtonViews() {
        // Half of mHeight times the button factor, truncated twice: mHeight 1000 and factor 0.101
        // give (int)101.0 = 101, then 101 / 2 = 50.
        final int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
        double width = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH[index];
        mResetPasswordBtn = new BaseButtonView(mContext);
        mResetPasswordBtn.setContentDescription("EfunAccountManagerView_ResetPwdBtn");
        mResetPasswordBtn.setContentName("button_reset_pwd_btn");
        mResetPasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        mResetPasswordBtn.invalidateView();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        params.setMargins(marginSize / 3, (int)(height * 1.5), marginSize / 3, 0);
        /**
         * 找回密码按钮
         */
        mRetrievePasswordBtn = new BaseButtonView(mContext);
        mRetrievePasswordBtn.setContentDescription("EfunAccountManagerView_RetrievePwdBtn");
        mRetrievePasswordBtn.setContentName("button_retrieve_pwd_btn");
        mRetrievePasswordBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        mRetrievePasswordBtn.invalidateView();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        params.setMargins(marginSize / 3, height, marginSize / 3, 0);

        /**
         * 绑定
         */
        double width2 = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH[index];
        mFreeBindBtn = new BaseButtonView(mContext);
        mFreeBindBtn.setContentDescription("EfunAccountManagerView_MacBindBtn");
        mFreeBindBtn.setContentName("button_bind_mac_btn");
        mFreeBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        mFreeBindBtn.invalidateView();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        params.setMargins(marginSize / 3, height, marginSize / 3, 0);
        
        //没有登录信息时走默认登录方式
        if(EfunLoginUtil.getInstance().getLoginBean(mContext) == null
        		&& TextUtils.isEmpty(EfunLoginUtil.getInstance().isValuation)){
        	// Reached only when no login bean is stored for this context and isValuation is empty;
        	// both conditions must hold.
        	EfunLoginUtil.getInstance().setDefaultLogin(mContext);
        }
        //绑定FaceBook
        double width3 = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index];
        // Created without any order check, so getFacebookBindBtn never returns null once the view
        // is built, even when the button is not added to the column.
        mFacebookBindBtn = new BaseButtonView(mContext);
        mFacebookBindBtn.setContentDescription("EfunAccountManagerView_FacebookBindBtn");
        mFacebookBindBtn.setContentName("button_bind_fb_btn");
        mFacebookBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        mFacebookBindBtn.invalidateView();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        params.setMargins(marginSize / 3, height, marginSize / 3, 0);
       

        // Created only when twitterOrder is set; otherwise the field stays null and
        // getmTwitterBindBtn returns null.
        if (EfunLoginUtil.getInstance().twitterOrder!=null) {
            mTwitterBindBtn = new BaseButtonView(mContext);
            mTwitterBindBtn.setContentDescription("EfunAccountManagerView_TwitterBindBtn");
            double twitter = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index];
            mTwitterBindBtn = new BaseButtonView(mContext);
            mTwitterBindBtn.setContentName("button_bind_twitter_btn");
            mTwitterBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
            mTwitterBindBtn.invalidateView();
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
            params.setMargins(marginSize / 3, height, marginSize / 3, 0);
        }
        /**
         * google 绑定
         */
        	if(EfunLoginUtil.getInstance().googleOrder!=null){
        	// Created only when googleOrder is set at construction time.
        	mGoogleBindBtn = new BaseButtonView(mContext);
        	mGoogleBindBtn.setContentDescription("EfunAccountManagerView_GoogleBindBtn");
        	 double width4 = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index];
        	 mGoogleBindBtn = new BaseButtonView(mContext);
        	 mGoogleBindBtn.setContentName("button_bind_google_btn");
        	 mGoogleBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        	 mGoogleBindBtn.invalidateView();
        	 params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        	 params.setMargins(marginSize / 3, height, marginSize / 3, 0);
        }
        if(EfunLoginUtil.getInstance().vkOrder!=null){	
        	// Created only when vkOrder is set at construction time.
        	mVKBindBtn = new BaseButtonView(mContext);
        	mVKBindBtn.setContentDescription("EfunAccountManagerView_VkBindBtn");
        	double width5 = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH[index];
        	mVKBindBtn = new BaseButtonView(mContext);
        	mVKBindBtn.setContentName("button_bind_vk_btn");
        	mVKBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
        	mVKBindBtn.invalidateView();
        	params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height * 2);
        	params.setMargins(marginSize / 3, height, marginSize / 3, 0);
        }
    }

    public BaseButtonView getResetPasswordBtn() {
        return mResetPasswordBtn;
    }

    public BaseButtonView getmRetrievePasswordBtn() {
        return mRetrievePasswordBtn;
    }

    public BaseButtonView getFreeBindBtn() {
        return mFreeBindBtn;
    }

    public BaseButtonView getFacebookBindBtn() {
        return mFacebookBindBtn;
    }

    @Override
    public String getTitleName() {
        return "button_users_manages";
    }

    /**
     * Returns null when vkOrder was null during construction.
     */
    public BaseButtonView getVKBtn(){
    	return mVKBindBtn;
    }
    /**
     * Returns null when googleOrder was null during construction, or whatever setGoogleBindBtn
     * last stored.
     */
    public BaseButtonView getGoogleBindBtn(){
    	return mGoogleBindBtn;
    }
    
    @Override
    public BaseTitleView getTitleView() {
        // The width and height fields are overwritten by each size getter, so only the returned
        // arrays matter. Back and set sizes are squares of mHeight times their factor. The title
        // width is its height times TITLE_ACCOUNT_MANAGER_WIDTH; for example height 60 and factor
        // 4 give 240.
        return new BaseTitleView(mContext) {
            int width = 0, height = 0;
            @Override
            public int[] getBackSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
                width = height;
                return new int[]{width, height};
            }

            @Override
            public int[] getSetSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
                width = height;
                return new int[]{width, height};
            }

            @Override
            public int[] getTitleSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                width = (int) (height * Constant.ViewSize.TITLE_ACCOUNT_MANAGER_WIDTH[index]);
                return new int[]{width, height};
            }

            @Override
            public String titleName() {
                return "button_bind_account_btn";
            }

            @Override
            public boolean hasSetButton() {
                return false;
            }
        };
    }
    
    public void setGoogleBindBtn(BaseButtonView googleBindBtn){
    	// Only the field changes; the column was filled in init, so a replacement button is not
    	// added to the screen and the old one stays shown.
    	this.mGoogleBindBtn = googleBindBtn;
    }
   
    public BaseButtonView getfinishAcconutBtn() {
        // Hands out the inherited back button so callers can decide what closing this screen does.
        return this.backViewBtn;
    }

    /**
     * 获取Twitter绑定按钮
     */
    public BaseButtonView getmTwitterBindBtn() {
        return mTwitterBindBtn;
    }
	
}
