package com.talnora.google.base;

/**
 * The values the push modules keep in their preferences: TYPE_DEFAULT is what an unset key reads
 * as (empty), TYPE_SUB and TYPE_UNSUB a topic's subscription state.
 */
public enum EfunSharespaceValueEnum {
	TYPE_DEFAULT(""), TYPE_SUB("sub"), TYPE_UNSUB("unsub");

	private final String currentType;

	EfunSharespaceValueEnum(String currentType) {
		this.currentType = currentType;
	}

	public String getCurrentType() {
		return currentType;
	}
}
