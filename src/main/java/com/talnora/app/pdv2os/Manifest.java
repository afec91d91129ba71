package com.talnora.app.pdv2os;

/**
 * Class containing permission names.
 */
public final class Manifest {
    
    /**
     * Value duplicates the other Manifest copies; change all of them together.
     */
    public static final class permission {
        /**
         * The permission string required to receive C2D_MESSAGE
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    }
}
