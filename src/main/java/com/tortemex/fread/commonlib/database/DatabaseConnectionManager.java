package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.framework.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is a helper class to manage database connections
 * and to make sure we won't close
 * the connection unless every thread is done with it
 *
 */

public class DatabaseConnectionManager {
    //Every time we access the database, we increment the counter
    private AtomicInteger openCounter = new AtomicInteger();

    private static DatabaseConnectionManager instance;
    private SQLiteDatabase database;
    private static SQLiteOpenHelper openHelper;

    //Initialize the instance if needed and return it
    public static synchronized DatabaseConnectionManager getInstance(SQLiteOpenHelper openHelper) {
        // The helper is taken only on the first call and later arguments are ignored. If that
        // first helper is null, the open methods fail.
        if (instance == null) {
            init(openHelper);
        }
        return instance;
    }

    //Initialize the instance
    public static synchronized void init(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            instance = new DatabaseConnectionManager();
            if (openHelper != null) {
                DatabaseConnectionManager.openHelper = openHelper;
            }
        }
    }


    /**
     * If the counter stands at zero it means no current thread is using the database so it is safe
     * to close it
     */
    public synchronized void closeDatabase() {
        LogUtils.log("mOpenCounterWrite: closeDatabase" + openCounter);
        // Each closeDatabase must match exactly one open call; only the last one closes the
        // database.
        if (openCounter.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }

    /**
     * Return a readable SQLiteDatabase by requesting the open helper
     *
     * @return the readable SQLiteDatabase
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        LogUtils.log("mOpenCounterWrite:" + openCounter);
        // The first opener decides the mode. Later callers get the same instance whether they ask
        // for readable or writable, until the count falls back to zero.
        if (openCounter.incrementAndGet() == 1) {
            database = openHelper.getReadableDatabase();

        }
        return database;
    }

    /**
     * Return a writable SQLiteDatabase by requesting the open helper
     *
     * @return the writable SQLiteDatabase
     */
    public synchronized SQLiteDatabase openWritableDatabase() {
        try {
            // The counter is raised even if opening throws, so every call still needs a matching
            // closeDatabase. In that case the previous database, possibly null, is returned.
            if (openCounter.incrementAndGet() == 1) {
                database = openHelper.getWritableDatabase();

            }


        } catch (Exception e) {
            LogUtils.log("exception:" + e.toString());
        }
        return database;
    }

}
