/*
 * Compile-time build constants for the router library: a release build with debug off.
 */
package app.router;

public final class RouterConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tortemex.android.routerlib";
  public static final String BUILD_TYPE = "release";
}
