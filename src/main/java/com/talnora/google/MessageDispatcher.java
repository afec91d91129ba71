package com.talnora.google;

import android.content.Context;

import com.talnora.push.client.bean.NotificationMessage;

/**
 * The app's handler of a notification click (set by EfunMessageDispatcherHelper.setMessageDispather):
 * when set, a click goes to it instead of opening the game. Needs a public no-arg constructor.
 */
public abstract class MessageDispatcher {

	public abstract void dispatch(Context context, NotificationMessage message);
}
