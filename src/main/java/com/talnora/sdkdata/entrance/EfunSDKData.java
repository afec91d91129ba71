package com.talnora.sdkdata.entrance;

/**
 * Switch of the SDK's integration data: while open, the SDK hands what it was given and what the
 * channels answered to SDKDataManager, so an integration can be checked. Closed in a released game.
 */
public class EfunSDKData {
	public static boolean isOpen = false;
}
