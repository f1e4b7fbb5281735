/*
 * Holds two permission name constants, nested in a permission class for lookup by code.
 */
package com.kakao.android.sdk;

public  final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.altaren.snmg.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.altaren.snm.permission.JPUSH_MESSAGE";
  }
}
