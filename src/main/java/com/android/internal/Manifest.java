/*
 * Holds one permission name string constant, nested in a permission class.
 */
package com.android.internal;

public final class Manifest {


	public static final class permission {

        /**
         * Same value as every other Manifest's C2D_MESSAGE.
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    
	}

}
