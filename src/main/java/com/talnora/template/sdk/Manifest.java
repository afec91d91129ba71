package com.talnora.template.sdk;

/**
 * Class containing permission names.
 */
public final class Manifest {
    
    /**
     * Constant is inlined by callers at compile time; recompile dependents too.
     */
    public static final class permission {
        /**
         * The permission string required to receive C2D_MESSAGE
         */
        public final static String C2D_MESSAGE = "com.se.finalfantasy.permission.C2D_MESSAGE";
    }
}
