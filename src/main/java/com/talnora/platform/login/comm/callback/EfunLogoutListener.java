/*
 * Told, through EfunLogoutEntity's callback, that a logout has finished.
 */
package com.talnora.platform.login.comm.callback;

public interface EfunLogoutListener {
    void afterLogout();
}
