package com.talnora.twitter;

/**
 * Class containing permission names.
 */
public final class Manifest {
    
    /**
     * Keep identical to the C2D_MESSAGE string in the sibling Manifest classes.
     */
    public static final class permission {
        /**
         * The permission string required to receive C2D_MESSAGE
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    }
}
