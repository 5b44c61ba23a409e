/*
 * SQLiteOpenHelper for a separate database named ifeng_audio at version 1, reached through a
 * lazily created singleton. onCreate builds the audio book table from DbContract. onUpgrade is
 * empty, so raising DB_VERSION alone changes no schema.
 */
package com.tortemex.fread.commonlib.database.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.database.ChapterDao2;
import app.audiobook.db.DbContract;
import app.AppContextHolder;

/**
 * 听书(单独创建表和数据库)
 */
public class AudioBookDbHelper extends SQLiteOpenHelper {

    public static byte[] LOCK = new byte[0];

    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "ifeng_audio";

    private static AudioBookDbHelper instance;

    public static AudioBookDbHelper getInstance() {
        if (instance == null) {
            instance = new AudioBookDbHelper();
        }
        return instance;
    }


    /**
     * AppContextHolder.context is read when the first instance is built, so it has to be set
     * before the first getInstance call.
     */
    private AudioBookDbHelper() {
        super(AppContextHolder.context,DB_NAME,null,DB_VERSION);
    }

    private String[] createStatements =  new String[]{
            "CREATE TABLE IF NOT EXISTS " + AudioBookTable.TABLE_NAME + "(" + AudioBookTable.CREATE_CONTENT + ")"
    };



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbContract.AudioBookTable.createTableSql());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Adds an integer type column to the AudioBookTable table and creates the ChapterDao2 table if
     * missing. ALTER TABLE ADD COLUMN fails when the column already exists, so this can succeed
     * only once per database.
     */
    private void upgradeTables(SQLiteDatabase mDb) {
        mDb.execSQL("ALTER TABLE " + AudioBookTable.TABLE_NAME + " ADD COLUMN type integer");
        // 创建章节目录表
        mDb.execSQL("CREATE TABLE IF NOT EXISTS "
                + ChapterDao2.tableName + "(" + ChapterDao2.columnDefinition + ")");
    }
}
