package app;

import android.app.Application;

/**
 * Holds the application. The Application class sets both fields in onCreate.
 */
public class AppContextHolder {
    public static Application context;
    public static Application appContext;
}
