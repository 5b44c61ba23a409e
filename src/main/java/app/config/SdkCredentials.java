/*
 * Holds the app id and key as public static strings that can be reassigned.
 */
package app.config;

public class SdkCredentials {
    public static String appId = "YOUR_APP_ID";

    public static String appKey = "YOUR_APP_KEY";
}
