package com.talnora.tc.identification;

/**
 * The older names of the distribution channels (see EfunChannelType), compared by name with
 * EfunHelper.getChannel.
 */
public enum ChannelType {
	Efun_Google, Efun_Efun, EFUN_EFD_ASUS, EFUN_EFD_FETNET
}
