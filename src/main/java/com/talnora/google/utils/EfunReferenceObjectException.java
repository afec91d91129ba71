package com.talnora.google.utils;

/**
 * A push module was handed an entity of another module.
 */
public class EfunReferenceObjectException extends RuntimeException {

	public EfunReferenceObjectException(Class<?> expected, Object actual) {
		super("expected " + expected.getName() + " but got " + (actual == null ? "null" : actual.getClass().getName()));
	}
}
