package com.talnora.sdk.entrance.constant;

/**
 * Distribution channels, compared by name with EfunHelper.getChannel.
 */
public enum EfunChannelType {
	CHANNEL_GOOGLE, CHANNEL_EFUN, CHANNEL_EFD_ASUS, CHANNEL_EFD_FETNET, CHANNEL_DA_GE_DA
}
