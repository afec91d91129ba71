/*
 * Builds a form screen: a four-field input block inside a scroll view, followed by a single bind
 * button, both added to the inherited linearLayout. init creates the input block and places it
 * first, then calls initButtonViews and adds the button below it. The anonymous BaseInputView
 * describes the fields with parallel arrays of password flags, hint keys and IME actions, each
 * indexed by field position and as long as inputNums. Callers read field values through
 * getInputLayoutView and attach the bind action through getBindBtn.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talnora.os.constant.Constant;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseInputView;
import com.talnora.os.ui.view.base.BaseTitleView;
import com.talnora.os.utils.res.drawable.BitmapUtil;

public class BindFacebookView  extends BaseFrameLayout{
	private BaseInputView mInputLayoutView;
	private Context ctx; 
    private RelativeLayout.LayoutParams layoutParams;
    private BaseButtonView bingfacebookButton;
    /**
     * 绑定按钮
     */
    private BaseButtonView mBindBtn;
    
    public BindFacebookView(Context context) {
        super(context);
        this.ctx = context;
        init();
    }

    public BindFacebookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        init();
    }

    private BaseInputView getInputLayout(){
        // Builds a fresh input block on each call; init keeps the one it creates in
        // mInputLayoutView.
        return new BaseInputView(mContext) {
            
            @Override
            public boolean[] passwordTypes() {
                // Index i of each array describes field i: account, password, password
                // confirmation and email, with only the second and third masked.
                return new boolean[]{false, true, true, false};
            }
            
            @Override
            public int inputNums() {
                return 4;
            }
            
            @Override
            public String[] setInputHints() {
                return new String[]{"hint_account", "hint_password", "hint_confirn_password", "hint_email_address"};
            }
            
            @Override
            public int[] setInputImeOptions() {
                // Next moves focus through the first three fields, and Done on the email field
                // ends input.
                return new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT, 
                        EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
            }

            @Override
            public String inputBackground() {
                return "efun_ui_input_4_bg";
            }
        };
    }

	  private void init() {
	        setContentDescription("BindFacebookView");
	        final int height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
	        if (isPortrait) {
	            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            params.setMargins(0, marginSize * 3, 0, marginSize);
	            params.setMargins(marginSize / 3, 0, marginSize / 3, 0);
	        } else {
	            // In landscape the form is eight row heights wide and centred; 80 px rows give a
	            // 640 px block.
	            params = new LinearLayout.LayoutParams(height * 8, LayoutParams.WRAP_CONTENT);
	            params.setMargins(marginSize / 3, 0, marginSize / 3, 0);
	            params.gravity = Gravity.CENTER_HORIZONTAL;
	        }
	        mInputLayoutView = getInputLayout();
	        ScrollView sc = new ScrollView(mContext);
	        // setFillViewport makes the input block stretch to the scroll view's height when it is
	        // shorter.
	        sc.setFillViewport(true);
	        linearLayout.addView(sc, params);
	        sc.addView(mInputLayoutView);
	        // Must run before mBindBtn is added below; until then the field is null.
	        initButtonViews();
	        /**绑定按钮*/
	        final int btnHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
	        if (isPortrait) {
	            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
	            params.topMargin = marginSize * 2;
	        } else {
	            // btnHeight uses the same formula as height above, so in landscape the button is
	            // exactly as wide as the input block and lines up under it.
	            params = new LinearLayout.LayoutParams(btnHeight * 8, btnHeight);
	            params.gravity = Gravity.CENTER_HORIZONTAL;
	        }
	        params.setMargins(marginSize / 3, marginSize / 2, marginSize / 3, 0);
	        linearLayout.addView(mBindBtn, params);
	    }

	    /**
	     * 初始化按钮布局
	     */
	    private void initButtonViews() {
	        /** 按钮高度 */
	        final int height = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
	        /** 按钮宽度 */
	        final int width = (int) (height * Constant.ViewSize.COMMON_BUTTON_BIND_WIDTH[index]);
	        mBindBtn = new BaseButtonView(mContext);
	        mBindBtn.setContentDescription("BindFacebookView_BindBtn");
	        mBindBtn.setContentName("button_bind_fb_btn");
	        // Width is the button height times COMMON_BUTTON_BIND_WIDTH; a 50 px height and a
	        // factor of 4 give a content size of 200 × 50.
	        mBindBtn.setContentSize(new int[]{width, height});
	        mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_ui_mobile_btn_selecter"));
	        mBindBtn.invalidateView();
	        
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

	    /**
	     * get bind button
	     */
	    public BaseButtonView getBindBtn() {
	        return mBindBtn;
	    }

	    public BaseInputView getInputLayoutView() {
	        return mInputLayoutView;
	    }

	    /**
	     * 获取返回按钮
	     */
	    public BaseButtonView getfinishBingFBBtn(){
	    	// Hands out the inherited back button so callers can decide what closing this screen
	    	// does.
	    	return this.backViewBtn;
	    }
	    /** current layout name */
	    @Override
	    public String getTitleName() {
	        return "title_account_bind";
	    }
	    /**
	     * get current layout custom titleview 
	     */
	    @Override
	    public BaseTitleView getTitleView() {
	        // Each size getter overwrites the shared width and height fields before returning a
	        // new array. The title width is its height times TITLE_BIND_FB_WIDTH, and the back and
	        // set icons are squares.
	        return new BaseTitleView(mContext) {
	            int width, height = 0;
                @Override
                public String titleName() {
                    return "efun_fb_bind_title";
                }

                @Override
                public boolean hasSetButton() {
                    return false;
                }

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
                    width = (int) (height * Constant.ViewSize.TITLE_BIND_FB_WIDTH[index]);
                    return new int[]{width, height};
                }

	        };
	    }	
}
