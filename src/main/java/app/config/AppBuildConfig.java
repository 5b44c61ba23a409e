/*
 * Fixed build settings for a release build with debugging switched off.
 */
package app.config;

/**
 * 一些 build config 常量
 * */
public final class AppBuildConfig {
    public static final String applicationId = "com.talnoria.blockChain";
    public static final boolean debugMode = false;
    public static final String buildType = "release";
    public static final String apiBaseUrl = "http://openapi.example/api";
}
