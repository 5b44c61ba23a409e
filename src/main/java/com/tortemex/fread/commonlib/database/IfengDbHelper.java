/*
 * Owns the ifeng SQLite database at schema version 5 and creates six tables from schemas exposed
 * by the DAO classes and the audio book table. On upgrade it applies one migration step per
 * version passed. It then runs the audio book table's drop statement and calls onCreate again,
 * which recreates whatever tables are missing. The static lock is the monitor that ChapterDao2
 * holds around its own database work.
 */
package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.AppContextHolder;
import app.audiobook.db.DbContract;
import com.tortemex.fread.framework.utils.LogUtils;

public class IfengDbHelper extends SQLiteOpenHelper {
    public static byte[] lock = new byte[0];

    private static final String dbName = "ifeng";
    private static final int dbVersion = 5;

    private String[] createStatements = {
            "CREATE TABLE IF NOT EXISTS " + BookDirectoryDao.tableName
                    + "(" + BookDirectoryDao.columnSchema + ")",//动漫目录表,
            "CREATE TABLE IF NOT EXISTS " + ChapterDao3.tableName
                    + "(" + ChapterDao3.columns + ")",//新版目录表,
            "CREATE TABLE IF NOT EXISTS " + ChapterDao2.tableName
                    + "(" + ChapterDao2.columnDefinition + ")",//章节表
            "CREATE TABLE IF NOT EXISTS " + ChapterDao.tableName
                    + "(" + ChapterDao.columnsDefinition + ")",//已下载章节表
            "CREATE TABLE IF NOT EXISTS " + BookMarkDao.tableName
                    + "(" + BookMarkDao.columnDefinition + ")",//书签表
            "CREATE TABLE IF NOT EXISTS " + AudioBookTable.TABLE_NAME
                    + "(" + AudioBookTable.CREATE_CONTENT + ")"//听书记录表
    };

    private static IfengDbHelper instance;

    private IfengDbHelper() {
        super(AppContextHolder.context, dbName, null, dbVersion);
    }

    public static IfengDbHelper getInstance() {
        if (instance == null) {
            instance = new IfengDbHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (lock) {
            int len = createStatements.length;
            for (int i = 0; i < len; i++) {
                try {
                    db.execSQL(createStatements[i]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // This statement runs outside the per-statement try, so an error here leaves onCreate
            // with an exception, unlike failures in the list above.
            db.execSQL(DbContract.AudioBookTable.createTableSql());
        }

    }

    private void migrateVersion1(SQLiteDatabase db) {
        // Not wrapped in a try, so an existing column throws and ends the whole upgrade loop.
        db.execSQL("ALTER TABLE " + AudioBookTable.TABLE_NAME + " ADD COLUMN type integer");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChapterDao2.tableName + "(" + ChapterDao2.columnDefinition + ")");
    }

    private void migrateVersion2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BookDirectoryDao.tableName + "(" + BookDirectoryDao.columnSchema + ")");
    }

    private void migrateVersion3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + AudioBookTable.TABLE_NAME + " ADD COLUMN recommand_type integer");
    }
    private void migrateVersion4(SQLiteDatabase db) {
        // migrate时使用TRY-CATCH，所有可能fail都要try-catch，不然会导致后续的migrate逻辑跳过。
        try {
            db.execSQL("ALTER TABLE " + AudioBookTable.TABLE_NAME + " ADD COLUMN recommend_type integer");
        } catch (Exception e) {
        }

        try {
            // migrateVersion3 already adds recommand_type, so on an upgrade that ran step 3 this
            // ALTER fails on a duplicate column and the catch absorbs the error.
            db.execSQL("ALTER TABLE " + AudioBookTable.TABLE_NAME + " ADD COLUMN recommand_type integer");
        } catch (Exception e) {

        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Step v migrates from v to v + 1. For example, oldVersion 2 and newVersion 5 run
            // steps 2, 3 and 4. A version with no case, such as 0, does nothing.
            for (int version = oldVersion; version < newVersion; ++version) {
                switch (version) {
                    case 1:
                        migrateVersion1(db);
                        break;
                    case 2:
                        migrateVersion2(db);
                        break;
                    case 3:
                        migrateVersion3(db);
                        break;
                    case 4:
                        migrateVersion4(db);
                        break;
                }
            }

            // Runs after the steps, whatever oldVersion was; onCreate then recreates the dropped
            // table and any other missing one.
            db.execSQL(DbContract.AudioBookTable.dropTableSql());
            onCreate(db);
        } catch (Exception ex) {
            LogUtils.logTagged("DBException", "DBException:"+ ex.toString());
        }
    }
}
