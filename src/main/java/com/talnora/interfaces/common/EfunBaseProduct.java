package com.talnora.interfaces.common;

/**
 * Base of the market implementations a factory creates: every lifecycle method does nothing
 * unless the implementation overrides it.
 */
public abstract class EfunBaseProduct implements IEfunLifecycle {
}
