/*
 * Shows two stacked buttons, logout above bind, centred in the inherited linearLayout, together
 * with the back button and a title view. Both constructors call init, which only delegates to
 * initButtonViews. That method builds each button and adds it right away, so the add order sets
 * the on-screen order. Callers take the buttons from getLogoutBtnBtn, getBindBtn and
 * getfinishAcconutBtn to attach their actions.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.os.constant.Constant;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseTitleView;
import com.talnora.os.utils.res.drawable.BitmapUtil;

/**
 *
 * 绑定或者注销视图
 */
public class BindOrLogoutView extends BaseFrameLayout {
	private RelativeLayout.LayoutParams layoutParams;
	
	/**
	 * 绑定按钮
	 */
	private BaseButtonView bindBtn;
	/**
	 * 注销按钮
	 */
	private BaseButtonView logoutBtn;

	public BindOrLogoutView(Context context) {
		super(context);
		init();
	}

	public BindOrLogoutView(Context context, AttributeSet attrs) {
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
		initButtonViews();
	}

	private void initButtonViews() {
		setContentDescription("BindOrLogoutView");
		// Half of mHeight times the button factor, truncated; this one value sets both button
		// sizes and the gap between them.
		final int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		double width = Constant.ViewSize.COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH[index];
		
		LinearLayout ll = new LinearLayout(mContext);
		
		params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centres the wrap-content column inside the parent layout.
		params.gravity = Gravity.CENTER;
		
		ll.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(ll, params);
		
		logoutBtn = new BaseButtonView(mContext);
		logoutBtn.setContentDescription("BindOrLogoutView_LogoutBtn");
		logoutBtn.setContentName("button_logout_btn");
		logoutBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
		logoutBtn.invalidateView();
		// Buttons are 12 heights wide and 1.5 heights tall; a 50 px height gives 600 × 75 px.
		params = new LinearLayout.LayoutParams(height*12, (int)(height*1.5));
		params.setMargins(marginSize / 3, 0, marginSize / 3, 0);
		ll.addView(logoutBtn, params);
		
		bindBtn = new BaseButtonView(mContext);
		bindBtn.setContentDescription("BindOrLogoutView_BindBtn");
		bindBtn.setContentName("button_bind_btn");
		bindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
		bindBtn.invalidateView();
		params = new LinearLayout.LayoutParams(height*12, (int)(height*1.5));
		// The top margin of one height separates bind from logout; 50 px in the example above.
		params.setMargins(marginSize / 3, height, marginSize / 3, 0);
		ll.addView(bindBtn, params);
	}

	public BaseButtonView getLogoutBtnBtn() {
		return logoutBtn;
	}	
	
	public BaseButtonView getBindBtn() {
		return bindBtn;
	}
	
     @Override
    public String getTitleName() {
        return "button_users_manages";
    }
	 
	 public BaseButtonView getfinishAcconutBtn(){
		 // Hands out the inherited back button so callers can decide what closing this screen
		 // does.
		 return this.backViewBtn;
	 }

    @Override
    public BaseTitleView getTitleView() {
        // Uses the same title key and size factors as the account management screen. Back and set
        // icons are squares of mHeight times their factor, and the title width is its height times
        // TITLE_ACCOUNT_MANAGER_WIDTH.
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
}
