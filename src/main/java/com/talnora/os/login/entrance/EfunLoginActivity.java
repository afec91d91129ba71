package com.talnora.os.login.entrance;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunSdkManager;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.fragment.BindOrLogoutFragment;
import com.talnora.os.ui.fragment.IndexFragment;
import com.talnora.os.ui.view.base.EfunTwitterButton;

import java.util.Observable;
import java.util.Observer;

/**
 * The login page over the game: the index screen and the screens it leads to, one fragment each
 * with back between them; or, with EXTRA_ACCOUNT, the account screen. It hears each answer of the
 * login server (SdkManager.Response): a login closes it, a done password or bind form goes back
 * to the screen before; a failed answer leaves the screen as it is. Closing the login page
 * without a login cancels the login.
 */
public class EfunLoginActivity extends Activity implements Observer {
	public static final String EXTRA_ACCOUNT = "efunAccountSetting";

	private SdkManager.Response response;
	private boolean account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getBooleanExtra(EXTRA_ACCOUNT, false);
		FrameLayout content = new FrameLayout(this);
		content.setId(EfunResourceUtil.findViewIdByName(this, "efun_login_container"));
		setContentView(content);
		Controls.instance().setTwitterLoginButton(new EfunTwitterButton(this));
		response = new SdkManager.Response();
		response.addObserver(this);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(content.getId(), account ? new BindOrLogoutFragment() : new IndexFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			return;
		}
		finish();
		if (!account) {
			EfunSdkManager.getInstance().sdkRequest(this, new SdkManager.Request().setRequestType(SdkManager.Request.REQUEST_BACK));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (isFinishing() || !("1000".equals(response.getCode()) || "1006".equals(response.getCode()))) {
			return;
		}
		switch (response.getStatus()) {
			case SdkManager.Request.REQUEST_LOGIN_MAC:
			case SdkManager.Request.REQUEST_LOGIN_GOOGLE:
			case SdkManager.Request.REQUEST_LOGIN_FACEBOOK:
			case SdkManager.Request.REQUEST_LOGIN_TWITTER:
			case SdkManager.Request.REQUEST_LOGIN_VK:
			case SdkManager.Request.REQUEST_LOGIN_EFUN:
			case SdkManager.Request.REQUEST_REGISTER:
				finish();
				break;
			case SdkManager.Request.REQUEST_RESET_PASSWORD:
			case SdkManager.Request.REQUEST_RETRIEVE_PASSWORD:
			case SdkManager.Request.REQUEST_PHONE_RETRIEVE_PWD:
			case SdkManager.Request.REQUEST_BIND_MAC:
				getFragmentManager().popBackStack();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		response.deleteObserver(this);
		super.onDestroy();
	}
}
