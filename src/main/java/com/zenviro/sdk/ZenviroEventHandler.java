package com.zenviro.sdk;

import com.zenviro.arcvoice.ArcVoiceEventHandler;

/**
 * Connectivity and call events of ZenviroSDK; the same events as ArcVoiceEventHandler.
 */
public abstract class ZenviroEventHandler extends ArcVoiceEventHandler {
}
