// Stand-in for Alibaba's FeedbackAPI: the feedback service is not here, so nothing opens and the log says so.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    private static String userNick;

    public static void init(android.app.Application application) {
        Log.w("FeedbackAPI", "feedback service not available for " + application.getPackageName());
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service not available, nothing opened for " + userNick);
    }
}
