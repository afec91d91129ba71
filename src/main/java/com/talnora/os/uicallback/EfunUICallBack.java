package com.talnora.os.uicallback;

/** Callbacks of the login screens to the game. */
public interface EfunUICallBack {
	/** The player logged out on the account screen. */
	interface EfunUiLogoutCallBack {
		void callback();
	}
}
