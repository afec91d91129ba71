package com.talnora.app.facebook;

/**
 * Class containing permission names.
 */
public final class Manifest {
    
    /**
     * Must hold the same string as every other Manifest.permission class shown.
     */
    public static final class permission {
        /**
         * The permission string required to receive C2D_MESSAGE
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    }
}
