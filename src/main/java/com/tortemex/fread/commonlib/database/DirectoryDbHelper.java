/*
 * Opens the ifeng_dire.db SQLite file at version 1 through a lazily built singleton and creates
 * the BookDirectoryDao table from the schema that class exposes. onUpgrade reruns onCreate. Its
 * CREATE TABLE IF NOT EXISTS statements add any missing table and leave existing ones and their
 * rows as they are.
 */
package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.AppContextHolder;
import com.tortemex.fread.framework.utils.LogUtils;

public class DirectoryDbHelper extends SQLiteOpenHelper {

    /**
     * An empty array used only as a monitor object, held here while tables are created.
     */
    public static byte[] lock = new byte[0];

    private static final String dbName = "ifeng_dire.db";
    private static final int dbVersion = 1;

    private String[] createStatements = {
            "CREATE TABLE IF NOT EXISTS " + BookDirectoryDao.tableName
                    + "(" + BookDirectoryDao.columnSchema + ")"
    };

    private static DirectoryDbHelper instance;

    private DirectoryDbHelper() {
        super(AppContextHolder.context, dbName, null, dbVersion);
        LogUtils.logTagged("DatabaseManager", "MyOpenHelperDirect supter");
    }

    public static DirectoryDbHelper getInstance() {
        if (instance == null) {
            instance = new DirectoryDbHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInit();
        synchronized (lock) {
            int len = createStatements.length;
            for (int i = 0; i < len; i++) {
                try {
                    LogUtils.log("create table");
                    // Each statement has its own try, so a failing statement is logged and the
                    // others still run.
                    db.execSQL(createStatements[i]);
                } catch (Exception ex) {
                    LogUtils.logError("Exception:"+ ex.toString());
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion; version < newVersion; ++version) {
        }
        // Rerunning the create statements adds tables missing at the new version without touching
        // existing ones.
        onCreate(db);
    }
}
