package com.talnora.google.config;

/** The type a Remote Config value is read as. */
public enum EfunConfigTypeEnum {
	TYPE_BOOLEAN, TYPE_BYTEARRAY, TYPE_DOUBLE, TYPE_LONG, TYPE_STRING
}
