// Stand-in for Baidu Mobads' AdSettings.
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean supportHttps) {
    }
}
