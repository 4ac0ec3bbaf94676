/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.app.hongbaoyibai;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.app.hongbaoyibai.permission.JPUSH_MESSAGE";
  }
}
