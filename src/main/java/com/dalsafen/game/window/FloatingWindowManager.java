/*
 * Shows a draggable floating icon in the activity's window through WindowManager, docks it to a
 * side edge after each drag, and after five idle seconds tucks it half off-screen with a dimmed
 * drawable. A tap restores and hides the icon, opens a FunctionViewGroup popup built from the item
 * beans, and broadcasts a close action. One shared instance holds the screen size, status bar
 * height, visible frame, live layout params and hidden state, and ButtonHandler delivers the
 * delayed hide messages back to it. The area and scale setters take effect only if called before
 * initFloatingView, and windowManagerFinish removes the views and clears the shared instance.
 */
package com.dalsafen.game.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.dalsafen.game.window.listener.ViewMoveListener;
import com.dalsafen.game.window.util.AreaUtil;
import com.dalsafen.game.window.util.ResourceUtil;
import com.dalsafen.game.window.view.FloatingBtn;
import com.dalsafen.game.window.view.FunctionViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FloatingWindowManager {

	/**
	 * Delay in milliseconds before the icon tucks away or the popup auto-dismisses; both timers
	 * share one handler queue, so scheduling either cancels the other.
	 */
	private static final int HIDE_TIME = 5000;
	private int screenWidth = 0;// 获取设备的宽度
	private int screenHeight = 0;// 获取设备屏幕的高度
	/**
	 * Used as the top bound when clamping and docking the icon's y; 0 if the lookup failed.
	 */
	private int statusBarHeight;// statusBarHeight
	/**
	 * Popuwindow 按键的回调
	 */
	private PopItemClickListener listener;
	/**
	 * 设置浮标的比例
	 */
	private float iconPScale = -1;
	/**
	 * -1 means unset, and initFloatingView then falls back to 6% of screen height in portrait or
	 * 10% in landscape.
	 */
	private float iconLScale = -1;

	private FunctionViewGroup popWindow;// popuWindow
	/**
	 * Null until initFloatingView runs and used there as the already-initialized guard;
	 * windowManagerFinish sets it back to null.
	 */
	WindowManager mWindowManager = null;// WindowManager
	/**
	 * Layout params of the icon, changed in place by drag, dock, hide and show before each
	 * updateViewLayout call.
	 */
	WindowManager.LayoutParams mWindowParams = null;// WindowManager.LayoutParams

	private FloatingBtn floatBtn;// FloatingBtn
	public Activity activity;// activity
	/**
	 * True when the icon's x is past the screen midpoint; decides which edge hideFloatingButton
	 * and showFloatingButton snap to.
	 */
	private boolean isRight;

	private int floatingIconId;
	private int hideFloatingIconId;
	private int logoSize;// logo的大小
	private String area;
	private ArrayList<FloatItemBean> beans;
	/**
	 * Guards hideFloatingButton and showFloatingButton so each swaps the drawable and moves the
	 * icon only once per change.
	 */
	private boolean isFloatingHide = false;
	private ButtonHandler buttonHandler;

	/**
	 * Created lazily with no locking; windowManagerFinish sets it back to null, so the next
	 * getInstance builds a fresh, uninitialized manager.
	 */
	private static FloatingWindowManager wm = null;
	private FloatingWindowManager() {
	}
	public static FloatingWindowManager getInstance() {
		if (wm == null) {
			wm = new FloatingWindowManager();
		}
		return wm;
	}



	/**
	 * 获取系统与屏幕一致的rect
	 */
	private final Rect mVisibleFrame = new Rect();

	/**
	 * If the visible display frame reaches further right than the decor view's own visible rect,
	 * the frame is shifted left by the gap, provided left is at least that large. Example: frame
	 * 120..2400 with local right 2280 gives a gap of 120 and a frame of 0..2280, so clamping uses
	 * the area actually drawn.
	 */
	private void updateVisibleFrameRect() {
		Window window = activity.getWindow();
		View root = window.getDecorView();
		root.getWindowVisibleDisplayFrame(mVisibleFrame);

		Rect displayFrame = new Rect();
		root.getLocalVisibleRect(displayFrame);
		int deltaWidth = mVisibleFrame.right - displayFrame.right;

		if (deltaWidth > 0 && mVisibleFrame.left >= deltaWidth) {
			mVisibleFrame.right -= deltaWidth;
			mVisibleFrame.left -= deltaWidth;
		}
	}

	/**
	 * Reads the framework dimension field status_bar_height by reflection and resolves it with c's
	 * resources; any failure is logged and gives 0.
	 */
	public static int getStatusHeight(Context c) {
		int statusHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = null;
			if (clazz != null) {
				object = clazz.newInstance();
			}
			int height = 0;
			if (object != null) {
				height = Integer.parseInt(clazz.getField("status_bar_height")
						.get(object).toString());
			}
			if (height != 0)
				statusHeight = c.getResources().getDimensionPixelSize(height);

		} catch (Exception e) {
			Log.d("efun", "Status height is not get!");
		}
		Log.d("efun", "Status height" + statusHeight);
		return statusHeight;
	}

	/**
	 * Top-left gravity makes x and y absolute pixel offsets; the flags let touches outside pass
	 * through, keep focus off the icon and allow it to extend past screen edges, which the
	 * half-hidden state needs.
	 */
	private WindowManager.LayoutParams getCircleButtonParams(final int nextX,
			final int nextY) {
		WindowManager.LayoutParams floatImageParams = new WindowManager.LayoutParams();
		floatImageParams.x = nextX;
		floatImageParams.y = nextY;
		floatImageParams.width = logoSize;
		floatImageParams.height = logoSize;
		floatImageParams.format = PixelFormat.RGBA_8888;
		floatImageParams.gravity = Gravity.LEFT | Gravity.TOP;
		floatImageParams.type = 1999;
		floatImageParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		return floatImageParams;
	}

	private void setListener() {
		floatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("platform", "floatItemClick");				
				// The toast does not stop the flow; the popup is still shown with whatever
				// listener is currently set.
				if (listener == null)
					Toast.makeText(activity,
							"please call setPopItemClickListener method first!",
							Toast.LENGTH_SHORT).show();
				// Resets the hidden drawable and position first, so the icon reappears fully
				// docked when windowManagerRestart later makes it visible.
				showFloatingButton();
				windowManagerStop();
				popWindowShow(activity, logoSize);
				closeVideo();				
			}
		});
		
		
		floatBtn.setOnEfunMoveListener(new ViewMoveListener() {

			@Override
			public void start(FloatingBtn v, int x, int y) {
				// Refreshes the frame so move clamps against current bounds, restores the
				// full-opacity icon (alpha 255) and cancels pending hides so it cannot tuck away
				// mid-drag.
				updateVisibleFrameRect();	
			
				final Bitmap b = BitmapFactory.decodeResource(
						activity.getResources(), floatingIconId);
				BitmapDrawable bd = new BitmapDrawable(b);
				bd.setAlpha(180 + 75);
				floatBtn.setBackgroundDrawable(bd);
				isFloatingHide = false;
				cancelFloatingMessage();				
			}

			@Override
			public void move(FloatingBtn v, int dx, int dy) {
				// dx and dy are added to the current params, and each axis is clamped so at most
				// half the icon leaves the frame. Example: logoSize 80 gives offset 40, and with
				// frame left 0 a curX of -100 becomes -40.
				int curX = mWindowParams.x + dx;
				int curY = mWindowParams.y + dy;
				int offset = logoSize / 2;
				if (curX < mVisibleFrame.left - offset) {
					mWindowParams.x = mVisibleFrame.left - offset;
				} else if (curX > mVisibleFrame.right - offset) {
					mWindowParams.x = mVisibleFrame.right - offset;
				}else {
					mWindowParams.x = curX;
				}
				
				if (curY < statusBarHeight - offset) {
					mWindowParams.y = statusBarHeight - offset;
				}
				else if (curY > screenHeight - offset) {
					mWindowParams.y = screenHeight - offset;
				}
				else {
					mWindowParams.y = curY;
				}
				mWindowManager.updateViewLayout(v, mWindowParams);
			}

			@Override
			public void end(FloatingBtn v, int x, int y) {
				Log.i("platform", "floatIcon imageview end move:x="+x+" ,y="+y);
				// Docks by comparing the release x with the screen midpoint, placing the icon
				// fully inside the left or right frame edge, then clamps y to
				// statusBarHeight..screenHeight-logoSize. Example: screenWidth 1080 and x 700 dock
				// it right at frame.right - logoSize.
				if (x < screenWidth / 2) {
					mWindowParams.x = mVisibleFrame.left;
				} else {
					mWindowParams.x = mVisibleFrame.right - logoSize;
				}
				if (y < statusBarHeight) {
					mWindowParams.y = statusBarHeight;
				}
				else if (y > screenHeight - logoSize) {
					mWindowParams.y = screenHeight - logoSize;
				}
				else {
					mWindowParams.y = y;
				}
				mWindowManager.updateViewLayout(v, mWindowParams);
				// Restarts the idle timer and records the docked side for later hide and show.
				sendHideFloatingMessage();
				isRight = mWindowParams.x > screenWidth / 2;
			}



		});
	}

	/**
	 * The activity is stored on every call, but everything else is set only once until
	 * windowManagerFinish. Screen metrics must come before logoSize and params, and the handler
	 * must exist before sendHideFloatingMessage, which dereferences it.
	 */
	public void initFloatingView(Activity activity, int x, int y,
			PopItemClickListener listener) {
		this.activity = activity;
		if (mWindowManager != null) {
			return;
		}
		this.listener = listener;

		updateVisibleFrameRect();
		screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		statusBarHeight = getStatusHeight(activity);
		mWindowManager = activity.getWindowManager();
		floatBtn = new FloatingBtn(this.activity);
		floatBtn.setClickable(true);
		// Example: portrait with screenHeight 1920 and no scale gives (int)115.2 = 115 pixels;
		// landscape with height 1080 gives 108.
		if (ResourceUtil.isPortrait(activity))
			logoSize = (int) (iconPScale != -1 ? screenHeight * iconPScale : screenHeight * 0.06);
		else
			logoSize = (int) (iconLScale != -1 ? screenHeight * iconLScale : screenHeight * 0.1);
		setListener();
		// Area picks one of two drawable name pairs, resolved by name in the host package; a
		// missing name gives id 0.
		if (AreaUtil.isEfunPlatForm(area)) {
			floatingIconId = this.activity.getResources().getIdentifier(
					"efun_floating_logo_icon", "drawable",
					this.activity.getPackageName());
			hideFloatingIconId = this.activity.getResources().getIdentifier(
					"efun_floating_logo_icon_hide", "drawable",
					this.activity.getPackageName());
		} else {
			floatingIconId = this.activity.getResources().getIdentifier(
					"epd_floating_logo_icon", "drawable",
					this.activity.getPackageName());
			hideFloatingIconId = this.activity.getResources().getIdentifier(
					"epd_floating_logo_icon_hide", "drawable",
					this.activity.getPackageName());
		}
		final Bitmap b = BitmapFactory.decodeResource(
				this.activity.getResources(), floatingIconId);
		BitmapDrawable bd = new BitmapDrawable(b);
		floatBtn.setBackgroundDrawable(bd);
		// Only the left frame bound is applied to the starting x; y is used as passed.
		int finalX = x < mVisibleFrame.left ? mVisibleFrame.left : x;
		mWindowParams = getCircleButtonParams(finalX, y);
		isRight = mWindowParams.x > screenWidth / 2;
		popWindowInit(activity, logoSize);
		mWindowManager.addView(floatBtn, mWindowParams);
		if (buttonHandler == null) {
			buttonHandler = new ButtonHandler(this);
		}
		sendHideFloatingMessage();
	}

	/**
	 * Without beans the popup stays null and later show calls do nothing; createPop runs only when
	 * the group reports it must be, or may be again, created.
	 */
	private void popWindowInit(Activity activity, int logoSize) {
		if (popWindow == null){
			if(beans !=null)
				popWindow = new FunctionViewGroup(activity,beans,area);
		}
		if (popWindow != null && (popWindow.isMustCreate() || popWindow.isCreatedAgain()))
			popWindow.createPop(logoSize, listener, mWindowManager);
	}

	/**
	 * Same lazy creation as popWindowInit, then the listener is rebound, the popup shown, and its
	 * auto-dismiss scheduled, which drops any pending icon hide.
	 */
	private void popWindowShow(Activity activity, int logoSize) {
		if (popWindow == null) {
			if(beans !=null)
				popWindow = new FunctionViewGroup(activity,beans,area);
		}
		if (popWindow != null) {
			if (popWindow.isMustCreate() || popWindow.isCreatedAgain()) {
				popWindow.createPop(logoSize, listener, mWindowManager);
			}
			popWindow.reCreatePop(listener);
			popWindow.showPop(mWindowManager);
			sendHidePopupMessage();
		}
	}

	/**
	 * 开始自动隐藏浮标的消息
	 */
	public void sendHideFloatingMessage() {
		// removeCallbacksAndMessages(null) clears every pending message, including a popup hide,
		// so only this timer remains; buttonHandler exists only after initFloatingView.
		buttonHandler.removeCallbacksAndMessages(null);
		buttonHandler.sendEmptyMessageDelayed(ButtonHandler.HIDE_FLOATING_BUTTON,HIDE_TIME);
		Log.e("TAG","发送消息");
	}

	/**
	 * 开始自动隐藏popwindow的消息
	 */
	public void sendHidePopupMessage(){
		// Clears any pending icon hide, so the icon stays put while the popup is up.
		buttonHandler.removeCallbacksAndMessages(null);
		buttonHandler.sendEmptyMessageDelayed(ButtonHandler.HIDE_POPUP_WINDOW, HIDE_TIME);
	}

	/**
	 * 隐藏popwindow
	 */
	public void hidePopupWindow() {
		if (popWindow != null) {
			popWindow.autoDismiss();
		}
	}

	/**
	 * 移除hideFloatingMessage 和 hidePopMessage
	 */
	private void cancelFloatingMessage() {
		buttonHandler.removeCallbacksAndMessages(null);
		Log.e("TAG","移除消息");
	}

	/**
	 * 隐藏浮标
	 */
	public void hideFloatingButton(){
		// Moves the icon so its centre sits on the docked edge, half off-screen, with the hide
		// drawable at alpha 100 of 255. Example: logoSize 80 and frame right 1080 give x 1040.
		if (!isFloatingHide){
			Log.e("TAG", "hideFloatingButton===悬浮按钮隐藏");
			isFloatingHide = true;
			final Bitmap b = BitmapFactory.decodeResource(
					activity.getResources(), hideFloatingIconId);
			BitmapDrawable bd = new BitmapDrawable(b);
			bd.setAlpha(100);
			//隐藏浮动按钮
			if(floatBtn!=null){
				floatBtn.setBackgroundDrawable(bd);
			}
			if(isRight){
				mWindowParams.x = mVisibleFrame.right - logoSize / 2 ;
			}else{
				mWindowParams.x = mVisibleFrame.left - logoSize / 2 ;
			}

			if (mWindowManager != null && floatBtn != null)
				mWindowManager.updateViewLayout(floatBtn, mWindowParams);
		}
	}

	/**
	 * 显示浮标
	 */
	public void showFloatingButton(){
		// Reverses hideFloatingButton: full-opacity drawable and x back fully inside the docked
		// edge; y is left unchanged.
		if (isFloatingHide){
			Log.e("TAG","showFloatingButton===悬浮按钮显示");
			isFloatingHide = false;
			final Bitmap b = BitmapFactory.decodeResource(
					activity.getResources(), floatingIconId);
			BitmapDrawable bd = new BitmapDrawable(b);
			bd.setAlpha(180 + 75);
			floatBtn.setBackgroundDrawable(bd);
			if(isRight){
				mWindowParams.x = mVisibleFrame.right  - logoSize;
			}else{
				mWindowParams.x = mVisibleFrame.left;
			}
			mWindowManager.updateViewLayout(floatBtn, mWindowParams);
		}
	}

	public void setFloatItems(ArrayList<FloatItemBean> beans){
		this.beans = beans;
	}

	public void setArea(String area) {
		this.area = area;
	}
	
	/**
	 * 横屏浮标显示大小比例
	 */
	public void setIconLScale(float iconLScale) {
		// Values outside the open range 0..1 are ignored, keeping the earlier value or the -1
		// default.
		if(iconLScale >0 && iconLScale < 1) this.iconLScale = iconLScale;
	}
	
	/**
	 * 竖屏浮标显示大小比例
	 */
	public void setIconPScale(float iconPscale) {
		if(iconPscale >0 && iconPscale < 1) this.iconPScale = iconPscale;
	}
	
	public void setPopItemClickListener(PopItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Reverses windowManagerStop and restarts the idle timer through the shared instance.
	 */
	public void windowManagerRestart(Context context) {
		if (floatBtn != null) {
			floatBtn.setVisibility(View.VISIBLE);
			floatBtn.allowMove(true);
			getInstance().sendHideFloatingMessage();
		}
	}

	/**
	 * Hides the icon without removing it from WindowManager and dismisses the popup.
	 */
	public void windowManagerStop() {
		if (floatBtn != null) {
			floatBtn.setVisibility(View.GONE);
			floatBtn.allowMove(false);
		}
		if (popWindow != null)
			popWindow.popDismiss();
	}

	/**
	 * Removes both views immediately, drops the references and the shared instance, then
	 * broadcasts the close action; any exception is swallowed. Afterwards isInitialized returns
	 * false.
	 */
	public void windowManagerFinish() {
		try {
			if (mWindowManager != null) {
				if (floatBtn != null) {
					mWindowManager.removeViewImmediate(floatBtn);
				}
				if (popWindow != null && popWindow.getPw() != null) {
					popWindow.popDismiss();
					popWindow.getPw().removeAllViews();
					mWindowManager.removeViewImmediate(popWindow.getPw());
				}
			}
			mWindowManager = null;
			floatBtn = null;
			if (wm != null)
				wm = null;
			closeVideo();
		} catch (Exception e) {
		}
	}

	/**
	 * True from initFloatingView until windowManagerFinish clears floatBtn.
	 */
	public boolean isInitialized() {
		return activity != null && floatBtn != null;
	}

	/**
	 * 发送关闭视频窗口的广播
	 */
	private void closeVideo() {
		// Broadcast carries only the action "video_close" and no extras.
		Intent intent =new Intent();
		intent.setAction("video_close");
		activity.sendBroadcast(intent);
	}

	/**
	 * 发送消息的handler
	 */
	private static class ButtonHandler extends Handler {
		/**
		 * Message codes; sendHideFloatingMessage and sendHidePopupMessage each post one of these
		 * after HIDE_TIME.
		 */
		private final static int HIDE_POPUP_WINDOW = 1;
		private final static int HIDE_FLOATING_BUTTON = 2;
		private final WeakReference<FloatingWindowManager> mFloatingWindowManager;

		public ButtonHandler(FloatingWindowManager fw) {

			mFloatingWindowManager = new WeakReference<FloatingWindowManager>(fw);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets the manager be collected while messages wait; if it is gone
			// the message is only logged.
			final FloatingWindowManager floatingWindowManager = mFloatingWindowManager.get();
			if(floatingWindowManager!=null){
				if(msg.what==HIDE_POPUP_WINDOW){
					floatingWindowManager.hidePopupWindow();
				}else if(msg.what==HIDE_FLOATING_BUTTON){
					floatingWindowManager.hideFloatingButton();
				}
			}else{
				Log.e("platform","manager is null ");
			}
		}
	}
	
}
