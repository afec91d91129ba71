package com.talnora.os.control;

import com.talnora.os.ui.view.base.EfunTwitterButton;

/**
 * State the login screens share: whether registering needs an image code and the code typed, the
 * Twitter login button (one per login page, moved between the index views built on it), and the
 * server's phone-login and user-switch flags.
 */
public class Controls {
	private static final Controls INSTANCE = new Controls();

	private boolean refresh;
	private String verCode;
	private boolean textViewColor;
	private boolean showGoogleRecommend;
	private EfunTwitterButton twitterLoginButton;
	/** 0 no server answer, 1 the server orders phone login, 2 the server has no phone login. */
	private int showPhoneLoginFromServer;
	private int userSwitchEnable;

	public static Controls instance() {
		return INSTANCE;
	}

	public boolean isRefresh() { return refresh; }
	public void setRefresh(boolean refresh) { this.refresh = refresh; }
	public String getVerCode() { return verCode; }
	public void setVerCode(String verCode) { this.verCode = verCode; }
	/** Whether the "other login" label takes the colour "threelogin". */
	public boolean getTextViewColor() { return textViewColor; }
	/** Whether the Google button shows as a wide "sign in with Google" button. */
	public boolean getShowGoogleRecommend() { return showGoogleRecommend; }
	public EfunTwitterButton getTwitterLoginButton() { return twitterLoginButton; }
	public void setTwitterLoginButton(EfunTwitterButton button) { twitterLoginButton = button; }
	public int getShowPhoneLoginFromServer() { return showPhoneLoginFromServer; }
	public void setShowPhoneLoginFromServer(int show) { showPhoneLoginFromServer = show; }
	public int getUserSwitchEnable() { return userSwitchEnable; }
	public void setUserSwitchEnable(int enable) { userSwitchEnable = enable; }
}
