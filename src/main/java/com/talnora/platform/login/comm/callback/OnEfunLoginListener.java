package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

/** End of a login: code 1000/1006 logged in, 1101 cancelled. */
public interface OnEfunLoginListener {
    void onFinishLoginProcess(LoginParameters loginParameters);
}
