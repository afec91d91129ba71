/*
 * Builds a login start screen inside the inherited mContainerLayout, stacking from top to bottom a
 * logo, a play-now button, an account login button, a labelled dashed divider and a horizontally
 * scrolling strip of third-party login buttons. Both constructors call init, which first calls
 * initButtonViews to create the buttons and fill the ordered provider map, then adds the views,
 * then hands the map to addThirdLogin for placement. Which providers appear, and in what order,
 * comes from the order fields of the EfunLoginUtil singleton. The Controls singleton supplies the
 * shared Twitter button and the flag that switches Google to a wide labelled style.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.os.bean.ThirdLoginBean;
import com.talnora.os.constant.Constant;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunLoginUtil;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.EfunTwitterButton;
import com.talnora.os.utils.res.drawable.DashedLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EfunIndexView extends BaseFrameLayout {

	private BaseButtonView mFacebookBtn;
	private BaseButtonView googleBtn;
	/**
	 * mLoginBtn and playnow are created in initButtonViews and are non-null once a constructor
	 * returns. otherBtn is the label drawn over the divider line.
	 */
	private BaseButtonView mLoginBtn,otherBtn,playnow;
	// 第三方登录按钮集合
	private Map<Integer, Object> map;
	private BaseButtonView mVKBtn;
	/**
	 * Field initializers run after super() and before init(), so this is already true when init
	 * reads it. Nothing shown ever changes it, so the logo is always added.
	 */
	private boolean isShowPhone = true;
	
	/**
	 * Scratch params reused for each RelativeLayout child of the divider row.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	
	// 每行第三方登录按钮数量上限
	private static final int LINE_ITEM_TOTAL_SUM = 5 ;
	
	private EfunTwitterButton twitterLoginButton;

	@Override
	protected boolean getLayoutContent() {
		return false;
	}

	@Override
	public String getTitleName() {
		return "";
	}

	public EfunIndexView(Context context) {
		super(context);
		init();
	}

	public EfunIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Side length of the square third-party buttons. init must set this before calling
	 * addThirdLogin, which sizes paramsFb from it.
	 */
	private int loginItemHeight;// 第三方登录按钮的高度;

	private void init() {
		setContentDescription("EfunIndexView");
		// One input row's height, used as the unit for the logo and both main buttons. In
		// landscape the buttons are 8 units wide and centred instead of spanning the full width.
		int inputItemHeight = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
		if (isShowPhone) {
			efunlogo = new BaseButtonView(mContext);
			efunlogo.setContentName("efun_ui_logo");
			efunlogo.setImagetoNull("efun");
			efunlogo.invalidateView();
			// Portrait gives the logo the full width and 3 units of height. Landscape gives it a
			// fixed 6 by 2.7 unit box with tripled side margins.
			if (isPortrait) {
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputItemHeight * 3);
				params.setMargins(marginSize, (int) (marginSize * 0.3), marginSize, (int) (marginSize * 0.5));
			} else {
				params = new LinearLayout.LayoutParams(inputItemHeight * 6, (int) (inputItemHeight * 2.7));
				params.gravity = Gravity.CENTER_HORIZONTAL;
				params.setMargins(marginSize * 3, (int) (marginSize * 0.3), marginSize * 3, (int) (marginSize * 0.5));
			}
			mContainerLayout.addView(efunlogo, params);
		}
		// This call must come before the addView calls below, because it creates playnow and
		// mLoginBtn and fills map.
		initButtonViews();
		if (isPortrait) {
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputItemHeight);
			params.setMargins(0, marginSize, 0, 0);
		} else {
			params = new LinearLayout.LayoutParams(inputItemHeight * 8, inputItemHeight);
			params.gravity = Gravity.CENTER_HORIZONTAL;
		}

		mContainerLayout.addView(playnow, params);
		if (isPortrait) {
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputItemHeight);
			params.setMargins(0, marginSize, 0, marginSize);
		} else {
			params = new LinearLayout.LayoutParams(inputItemHeight * 8, inputItemHeight);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.setMargins(0, marginSize, 0, marginSize);
		}

		mContainerLayout.addView(mLoginBtn, params);

		double otherLoginTitleHeight = Constant.ViewSize.OTHER_LOGIN_TITLE_HEIGHT[index];
		// 中间带字分割线
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		// The divider row is 1.8 text sizes tall. The dashed line's top margin of 0.9 text sizes
		// puts it at mid-height. With mTextSize 20, the row is 36 px and the line starts at 18 px.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(mTextSize * 1.8));
		mContainerLayout.addView(relativeLayout, layoutParams);
		//添加虚线
		DashedLineView line = new DashedLineView(mContext);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(mTextSize * 1.8));
		// 第三方登录按钮下虚线位置
		layoutParams.setMargins(0, (int)(mTextSize * 0.9), 0, 0);
		relativeLayout.addView(line, layoutParams);
		//添加按钮
		otherBtn = new BaseButtonView(mContext);
		otherBtn.setContentName("efun_other_login");
		otherBtn.setTextSize("efun");
		otherBtn.setOtherBtn(true);
		if (Controls.instance().getTextViewColor()) {
			otherBtn.setContentNameColor("threelogin");
		}
		otherBtn.setBackgroundResource(createDrawable("efun_ui_mobile_top_title"));
		otherBtn.invalidateView();
		// otherBtn is centred on the line and is two text sizes wider than its text, so its
		// background covers the line around the label.
		layoutParams = new RelativeLayout.LayoutParams((int)(otherBtn.getTextViewLength() + mTextSize * 2), ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = (int)(mTextSize * 2);
		layoutParams.rightMargin = (int)(mTextSize * 2);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(otherBtn, layoutParams);
		// 第三方登录布局
		LinearLayout loginLayout = new LinearLayout(mContext);
		loginItemHeight = (int) (mHeight*Constant.ViewSize.THIRD_LOGIN_BUTTON_HEIGHT[index]);
		// 添加第三方登录按钮到布局
		addThirdLogin(loginLayout,map);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, loginItemHeight);
		// 滚动视图外的间距
		params.topMargin = (int)(((int)mTextSize*0.3));
		
		// The button strip sits inside a HorizontalScrollView, so a row wider than the screen
		// scrolls sideways instead of being clipped.
		HorizontalScrollView scrollview = new HorizontalScrollView(mContext);
		mContainerLayout.addView(scrollview, params);
		scrollview.addView(loginLayout);
	}

	/**
	 * Places each non-null button from map into flowLayout in map iteration order. A null or empty
	 * map leaves flowLayout empty, but init still adds it to the scroll view.
	 */
	private void addThirdLogin(LinearLayout flowLayout,Map<Integer, Object> map) {
		if(map == null || map.isEmpty())  return ;
			flowLayout.setGravity(Gravity.CENTER_VERTICAL);
			flowLayout.setOrientation(LinearLayout.HORIZONTAL);
			//设置 layout params
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Phones get a left margin of marginSize/2 per button and other devices marginSize/5.
			// The right margin is marginSize/10 for both.
			LinearLayout.LayoutParams paramsFb = new LinearLayout.LayoutParams(loginItemHeight,loginItemHeight);
			if(isPhone){
				paramsFb.setMargins(marginSize/2, 0, marginSize/10, 0);
			}else{
				paramsFb.setMargins(marginSize/5, 0, marginSize/10, 0);	
			}
			// 先把 twitter 按钮从原来的父布局中移除
			if (Controls.instance().getTwitterLoginButton() != null) {
				if (Controls.instance().getTwitterLoginButton().getParent() != null) {
					((ViewGroup)Controls.instance().getTwitterLoginButton().getParent()).removeView(Controls.instance().getTwitterLoginButton());
				}
			}
			// Only portrait phones apply the per-row limit. Other devices put every button in one
			// row and rely on the scroll view.
			if (isPhone && isPortrait) {
				// 判断第三方登录按钮是否超过每行上限
				if(map.size() <= LINE_ITEM_TOTAL_SUM) {
					// 一行横向排列
					flowLayout.setOrientation(LinearLayout.HORIZONTAL);
					for (Map.Entry<Integer, Object> entry : map.entrySet()) {
						// Null values are skipped here. They arise when initButtonViews found no
						// Twitter button in Controls.
						if (entry.getValue() != null) {
							if (Controls.instance().getShowGoogleRecommend()) {
								if (entry.getValue() instanceof EfunTwitterButton) {
									flowLayout.addView((EfunTwitterButton)entry.getValue(), paramsFb);
								} else if (entry.getValue() == googleBtn) {
									flowLayout.addView((BaseButtonView)entry.getValue(), p);
								} else {
									flowLayout.addView((BaseButtonView)entry.getValue(), paramsFb);
								}
							} else {
								if (entry.getValue() instanceof EfunTwitterButton) {
									flowLayout.addView((EfunTwitterButton) entry.getValue(), paramsFb);
								} else {
									flowLayout.addView((BaseButtonView) entry.getValue(), paramsFb);
								}
							}
						}
					}
				} else {
					// 超过上限时分两行排列
					flowLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
					LinearLayout linearLayout1 = new LinearLayout(mContext);
					LinearLayout linearLayout2 = new LinearLayout(mContext);
					linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
					int j = 0;
				
					for (Map.Entry<Integer, Object> entry : map.entrySet()) {
						if(entry.getValue() != null) {
							// j counts only non-null buttons. The first five go to the top row and
							// the rest to the second row.
							if ( j < LINE_ITEM_TOTAL_SUM) {
								linearLayout1.addView((BaseButtonView) entry.getValue(), paramsFb);
							} else {
								linearLayout2.addView((BaseButtonView) entry.getValue(), paramsFb);
							}
							j++;
						}
					}
				
					flowLayout.addView(linearLayout1, params1);
					// 第二行上下边距
					params1.setMargins(0, marginSize /2, 0, marginSize /10);
					flowLayout.addView(linearLayout2, params1);
				}
			} else {

				// This is the same placement as the single-row phone branch, without any limit on
				// buttons per row.
				for (Map.Entry<Integer, Object> entry : map.entrySet()) {
					if (entry.getValue() != null) {
						if (Controls.instance().getShowGoogleRecommend()) {
							if (entry.getValue() instanceof EfunTwitterButton) {
								flowLayout.addView((EfunTwitterButton)entry.getValue(), paramsFb);
							} else if ((BaseButtonView)entry.getValue() == googleBtn) {
								flowLayout.addView((BaseButtonView)entry.getValue(), p);
							} else {
								flowLayout.addView((BaseButtonView)entry.getValue(), paramsFb);
							}
						} else {
							if (entry.getValue() instanceof EfunTwitterButton) {
								flowLayout.addView((EfunTwitterButton) entry.getValue(), paramsFb);
							} else {
								flowLayout.addView((BaseButtonView) entry.getValue(), paramsFb);
							}
						}
					}
				}
			}
	}

	private void initButtonViews() {
		// Main button height is computed as (int)(mHeight * 0.85) times the size-table entry,
		// halved. For example, 1000 px high and an entry of 0.1 gives 850 * 0.1 / 2 = 42.
		int loginButtonHeight = (int) ((int) (mHeight * 0.85) * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]) / 2;
		double loginButtonWidth = Constant.ViewSize.COMMON_BUTTON_LOGIN_WIDTH[index];
		mLoginBtn = new BaseButtonView(mContext);
		mLoginBtn.setContentDescription("EfunIndexView_LoginBtn");
		mLoginBtn.setContentName("button_account_login_btn");
		mLoginBtn.setBackgroundResource(createDrawable("efun_ui_mobile_btn_selecter"));
		mLoginBtn.invalidateView();
		playnow = new BaseButtonView(mContext);
		playnow.setContentDescription("EfunIndexView_MacBtn");
		playnow.setContentName("button_mac");
		playnow.setBackgroundResource(createDrawable("efun_ui_mobile_btn_selecter"));
		playnow.invalidateView();

		int loginItemHeight = loginButtonHeight  / 1;
		// Insertion order is preserved, so iterating this map in addThirdLogin follows the sorted
		// provider order.
		map = new LinkedHashMap<Integer, Object>();
		
		//第三方登录按钮初始化
		version = EfunLocalUtil.getVersionName(mContext);
		appPlatform = EfunResConfiguration.getAppPlatform(mContext);
		// 本地没有登入账号且未赋值时使用默认登入设置
		if (EfunLoginUtil.getInstance().getLoginBean(mContext) == null && TextUtils.isEmpty(EfunLoginUtil.getInstance().isValuation)) {
			EfunLoginUtil.getInstance().setDefaultLogin(mContext);
		}
		packageName = mContext.getPackageName();
		
		// A provider is listed only when its order field is non-null. Each provider is checked
		// once, so the list and map hold at most four entries.
		List<ThirdLoginBean> thirdLoginBeenList = new ArrayList<ThirdLoginBean>();
		if(EfunLoginUtil.getInstance().fbOrder != null) {
			ThirdLoginBean facbookLoginBeen = new ThirdLoginBean();
			facbookLoginBeen.setLoginType("facebook");
			facbookLoginBeen.setOrder(EfunLoginUtil.getInstance().fbOrder);
			thirdLoginBeenList.add(facbookLoginBeen);
			
		}
		if(EfunLoginUtil.getInstance().googleOrder != null) {
			ThirdLoginBean googleLoginBeen = new ThirdLoginBean();
			googleLoginBeen.setLoginType("google");
			googleLoginBeen.setOrder(EfunLoginUtil.getInstance().googleOrder);
			thirdLoginBeenList.add(googleLoginBeen);
		}
		if(EfunLoginUtil.getInstance().twitterOrder != null) {
			ThirdLoginBean twitterLoginBeen = new ThirdLoginBean();
			twitterLoginBeen.setLoginType("twitter");
			twitterLoginBeen.setOrder(EfunLoginUtil.getInstance().twitterOrder);
			thirdLoginBeenList.add(twitterLoginBeen);
		}
		if(EfunLoginUtil.getInstance().vkOrder != null) {
			ThirdLoginBean vkLoginBeen = new ThirdLoginBean();
			vkLoginBeen.setLoginType("vk");
			vkLoginBeen.setOrder(EfunLoginUtil.getInstance().vkOrder);
			thirdLoginBeenList.add(vkLoginBeen);
		}
		
		// Sorting uses ThirdLoginBean's own compareTo. The loop below then numbers the map keys 1,
		// 2, 3… in that sorted sequence.
		Collections.sort(thirdLoginBeenList);
		
		int thirdButtonCount = 0;
		for (ThirdLoginBean bean: thirdLoginBeenList) {
			Log.d("devlog",bean.getLoginType() + " : " + bean.getOrder());
			switch (bean.getLoginType()) {
				case "facebook":
					thirdButtonCount++;
					double loginButtonFacebookWidth = Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index];
					mFacebookBtn = new BaseButtonView(mContext);
					mFacebookBtn.setContentDescription("EfunIndexView_FacebookBtn");
					mFacebookBtn.setImagetoNull("efun");
					mFacebookBtn.setContentName("efun_ui_fb_btn");
					mFacebookBtn.invalidateView();
					map.put(thirdButtonCount, mFacebookBtn);
					break;
				case "google":
					thirdButtonCount++;
					double loginButtonGoogleWidth = Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index];
					googleBtn = new BaseButtonView(mContext);
					googleBtn.setContentDescription("EfunIndexView_GoogleBtn");
					// With the recommend flag, Google becomes a text button with its own selector
					// background, matching the wide params addThirdLogin gives it. Without the
					// flag, it is an icon like the other providers.
					if (Controls.instance().getShowGoogleRecommend()) {
						googleBtn.setContentName("googlelogin");
						googleBtn.setGoogleIsRigth(true);
						googleBtn.setBackgroundResource(createDrawable("efun_ui_google_selecter"));
					} else {
						googleBtn.setImagetoNull("efun");
						googleBtn.setContentName("efun_ui_google_btn");
					}
					googleBtn.invalidateView();
					map.put(thirdButtonCount, googleBtn);
					break;
				case "twitter":
					thirdButtonCount++;
					// Twitter reuses the Controls button instead of creating one. If that button
					// is null, the field keeps its previous value, which is null on first build,
					// and the map stores it as is.
					if (Controls.instance().getTwitterLoginButton() != null) {
						twitterLoginButton = Controls.instance().getTwitterLoginButton();
						twitterLoginButton.setContentDescription("EfunIndexView_TwitterBtn");
					} else {
						Log.e("efun", "twitterLoginButton is null");
					}
					map.put(thirdButtonCount, twitterLoginButton);
					break;
				case "vk":
					thirdButtonCount++;
					double loginButtonVkWidth = Constant.ViewSize.THIRD_LOGIN_BUTTON_FACEBOOK_WIDTH[index];
					mVKBtn = new BaseButtonView(mContext);
					mVKBtn.setContentDescription("EfunIndexView_VkBtn");
					mVKBtn.setImagetoNull("efun");
					mVKBtn.setContentName("efun_ui_mobile_vk_login_icon");
					mVKBtn.invalidateView();
					map.put(thirdButtonCount, mVKBtn);
					break;
				default:
					Log.d("efun","第三方登录类型传入有误");
					break;
			}
		}
		EfunLogUtil.logD("显示的第三方登录按钮个数： " + thirdButtonCount + ", googleOreder=" + EfunLoginUtil.getInstance().googleOrder + " ,fbOrder=" + EfunLoginUtil.getInstance().fbOrder + " ,twitterOrder=" + EfunLoginUtil.getInstance().twitterOrder +
				" ,vkOrder=" +  EfunLoginUtil.getInstance().vkOrder);
	}

	@Override
	public boolean isKeepTabTitleWidth() {
		return true;
	}

	@Override
	protected boolean getBackBtn() {
		return true;
	}

	/**
	 * These getters return null for any provider whose order field was null, because that button
	 * was never created.
	 */
	public BaseButtonView getFacebookBtn() {
		return mFacebookBtn;
	}

	public BaseButtonView getGoogleBtn() {
		return googleBtn;
	}

	public BaseButtonView getVK() {
		return mVKBtn;
	}

	public BaseButtonView getLoginBtn() {
		return mLoginBtn;
	}

	public BaseButtonView getPlayNow() {
		return playnow;
	}

	public EfunTwitterButton getTwitter() {
		return twitterLoginButton;
	}
}
