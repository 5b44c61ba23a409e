/*
 * Describes the calling thread: a main-thread check, its name, and a main or background label.
 */
package threading;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        // A thread with no looper gets null here, so it never counts as main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static String getThreadType() {
        return isMainThread() ? "main" : "background";
    }
}
