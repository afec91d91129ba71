/*
 * Exposes one constant holding a permission name string for referencing code.
 */
package com.se.finalfantasy;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.vn.finalfantasy.permission.C2D_MESSAGE";
  }
}
