/*
 * Keeps one close listener for the web view and forwards a close click to it. setWebCloseCallback
 * clears the static list before adding, so the list holds at most one entry and the latest
 * registration replaces any earlier one. webCloseClick then calls webViewClosed on that entry.
 */
package com.talnora.web.ads.core;

import com.talnora.web.ads.inter.EfunAdsWeb;

import java.util.ArrayList;
import java.util.List;

public class EfunCloseCallbackManager {
    private static EfunCloseCallbackManager manager = new EfunCloseCallbackManager();

    private static final List<EfunAdsWeb.CloseCallBack> closeList = new ArrayList<>();

    private EfunCloseCallbackManager() {

    }

    /**
     * manager is already created when the class loads, so every call returns that same object.
     */
    public static synchronized EfunCloseCallbackManager getInstant() {
        if (manager == null) {
            manager = new EfunCloseCallbackManager();
        }
        return manager;
    }

    private EfunAdsWeb.CloseCallBack getWebCloseCallBack() {
        if (closeList == null) {
            return null;
        } else {
            if (closeList.size() > 0) {
                return closeList.get(0);
            } else {
                return null;
            }
        }
    }

    public void setWebCloseCallback(EfunAdsWeb.CloseCallBack back) {
        if (closeList == null) {
            return;
        }
        closeList.clear();
        // Passing null still stores one entry; getWebCloseCallBack then returns null and
        // webCloseClick does nothing.
        closeList.add(back);
    }

    public void webCloseClick() {
        EfunAdsWeb.CloseCallBack back = getWebCloseCallBack();
        if (back != null) {
            back.webViewClosed();
        }
    }
}
