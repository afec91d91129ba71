/*
 * EfunSwitchHelper hands it the parsed switch answer, whose beans may be null.
 */
package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.SwitchParameters;

public interface OnEfunSwitchCallBack {
    void switchCallBack(SwitchParameters switchParameters);
}
