/*
 * Keeps a static stack of every activity the process creates, filled by lifecycle callbacks that
 * push on creation and remove on destruction, and finishes groups of those activities by simple
 * class name. resetToHome and exitApp set the shared state field and finish everything except
 * HomeActivity, while openAndClearStack finishes activities matched by DialogConfig and then
 * routes to a book-store page. The callbacks must be registered with the Application; until then
 * every sweep walks an empty stack and finishes nothing.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

import config.DialogConfig;

public class ActivityStack {

    public static final int STATE_NONE = -1;
    public static final int STATE_HOME = 0;
    public static final int STATE_EXIT = 1;

    private static final String TAG = "FYActivityManager";
    /**
     * Kept in creation order; sweeps delete entries through their iterator so the loop stays valid
     * while the stack shrinks.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    /**
     * Stays STATE_NONE until resetToHome or exitApp runs; nothing in this class sets it back.
     */
    public static int state = STATE_NONE;

    /**
     * Set true by exitApp and openAndClearStack and never cleared here.
     */
    public static boolean exiting = false;
    private ActivityStack() {
    }

    public static void resetToHome() {
        state = STATE_HOME;
        finishActivitiesExceptHome();
    }

    public static void exitApp() {
        state = STATE_EXIT;
        exiting = true;
        finishActivitiesExceptHome();
    }

    /**
     * 关闭非首页的所有 Activity
     */
    private static void finishActivitiesExceptHome() {
        // Removing through the iterator rather than activityStack.remove avoids a concurrent
        // modification failure; the later onActivityDestroyed call then finds nothing left to
        // remove.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            String simpleName = activity.getClass().getSimpleName();
            // Only the simple name is compared, so a HomeActivity from any package survives the
            // sweep.
            if (!simpleName.equals("HomeActivity")) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 按名字 关闭的所有 Activity
     */
    private static void finishActivitiesByName() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // The config is read again for each activity: when it is null or empty the target is
            // BookViewActivity, otherwise only activities whose simple name equals it are
            // finished.
            if (TextUtils.isEmpty(DialogConfig.activityName)) {
                String simpleName = activity.getClass().getSimpleName();
                if (simpleName.equals("BookViewActivity")) {
                    activity.finish();
                    iterator.remove();
                }
            } else {
                String simpleName = activity.getClass().getSimpleName();
                if (simpleName.equals(DialogConfig.activityName)) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.push(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public static void openAndClearStack(Activity activity, String oriUrl) {
        // A null or empty URL returns before any flag changes or any activity is finished.
        if (TextUtils.isEmpty(oriUrl)) {
            return;
        }
        // The flag is raised before the sweep, so code reacting to the finishing activities
        // already sees exiting as true.
        ActivityStack.exiting = true;
        ActivityStack.finishActivitiesByName();
        AppConstants.openBookStoreTab(activity, oriUrl, AppConstants.defaultEntry, true);
    }
}
