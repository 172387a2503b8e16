/*
 * Holds one custom permission name as a string constant.
 */
package com.weltavel.housekeeping;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.weltavel.housekeeping.permission.JPUSH_MESSAGE";
  }
}
