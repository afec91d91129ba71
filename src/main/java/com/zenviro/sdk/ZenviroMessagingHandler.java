package com.zenviro.sdk;

import com.zenviro.arcvoice.messaging.ArcMessagingHandler;

/**
 * Messaging events of ZenviroSDK; the same events as ArcMessagingHandler.
 */
public interface ZenviroMessagingHandler extends ArcMessagingHandler {
}
