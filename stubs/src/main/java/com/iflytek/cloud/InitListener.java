/* Stand-in for the iFlytek speech SDK (cloud speech recognition, not to be had here). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
