/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.renlatia.protrans.ac.manager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.renlatia.protrans.ac.manager.permission.C2D_MESSAGE";
  }
}
