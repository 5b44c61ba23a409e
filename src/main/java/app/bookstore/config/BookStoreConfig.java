/*
 * Compile-time build constants for the book store module: a release build with debug off.
 */
package app.bookstore.config;

public final class BookStoreConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tortemex.fread.bookstore";
  public static final String BUILD_TYPE = "release";
}
