package com.talnora.google.base;

/**
 * The requests to the push server; each picks its parameters in EfunFirebaseHttp.
 */
public enum EfunHttpOperationEnum {
	LOGIN_INIT, GUILD_INIT, GUILD_STATE, DEVICE_REMOVE, DEVICE_JION, LANGUAGE_CHANGE, GROUP_SWITCH, GROUP_JOIN
}
