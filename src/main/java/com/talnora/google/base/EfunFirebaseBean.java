package com.talnora.google.base;

/**
 * Base of the push modules' entities: each module's loginIn, loginOut and changeLanguage takes one
 * and checks that it is its own kind.
 */
public abstract class EfunFirebaseBean {
}
