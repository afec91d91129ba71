package com.talnora.platform.login.comm.callback;

/** End of the account menu; code 1 means the player logged out. */
public interface EfunSystemSettingCallback {
    void onProcessFinished(int code, Object message);
}
