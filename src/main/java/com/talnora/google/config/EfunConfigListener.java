package com.talnora.google.config;

/** Gets a Remote Config value, or null when none could be fetched. */
public interface EfunConfigListener {
	void result(Object value);
}
