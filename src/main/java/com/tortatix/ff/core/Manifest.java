package com.tortatix.ff.core;

/**
 * Class containing permission names.
 */
public final class Manifest {
    
    /**
     * Same literal as the other five Manifest classes; edit them in step.
     */
    public static final class permission {
        /**
         * The permission string required to receive C2D_MESSAGE
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    }
}
