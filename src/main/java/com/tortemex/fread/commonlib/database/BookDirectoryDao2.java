/*
 * Stores and looks up per-book chapter directory records of type BookDirectoryInfo in a FyFinalDb
 * database file, keyed by book id, chapter id or number, and user name. Every query condition is
 * built by placing caller values inside double-quoted SQL literals after passing them through
 * escape. The lookups read the current user name from UserManager and fall back to an empty
 * string. saveDirectories instead takes the user name from its caller and uses it only to choose
 * which rows an override updates.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.AppContextHolder;
import com.tortemex.analytics.FyLogger;
import com.tortemex.analytics.db.FyFinalDb;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.List;

class BookDirectoryDao2 {

    /**
     * Opened once when the class loads, at schema version 1. An upgrade drops every table listed
     * in sqlite_master except sqlite_sequence, so stored directories are discarded rather than
     * migrated.
     */
    private static final FyFinalDb database = FyFinalDb.create(AppContextHolder.context, "fy_download.db", false, 1, new FyFinalDb.DbUpdateListener() {
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type =\'table\' AND name != 'sqlite_sequence'", null);
            if (c != null) {
                while (c.moveToNext()) {
                    String tableName = c.getString(0);
                    String sql = "DROP TABLE " + tableName;
                    db.execSQL(sql);
                }
            }

            if (c != null) c.close();
            FyLogger.logWrite("FyEvent-->", "onUpgrade ,delete DB_NAME success!-->");

        }

    });
    public static final String tableName = "t_directory_book";

    // 转义双引号，防止拼接查询条件时被注入
    private static String escape(String value) {
        // Doubling each double quote keeps the value inside the double-quoted literal it is placed
        // in; for example a"b becomes a""b. Null passes through unchanged.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * 通过bookId, username, chapterNum查找相应的目录记录
     */
    public static BookDirectoryInfo findDirectory(String bookId, int num) {
        String username = new UserManager().getUsername();
        // A blank or missing user name is matched as the empty string, so the rows found are those
        // stored with an empty username.
        if (TextSpanUtils.isBlankString(username)) {
            username = "";
        }

        // The condition text ends with limit 1, so at most the first matching row is requested; a
        // null or empty result gives null.
        List<BookDirectoryInfo> directoryList = database.findAllByWhere(BookDirectoryInfo.class, "  " +
                "bookId = \"" + escape(bookId) + "\" and username = \"" + escape(username) +  "\" and chapterNum =\" " + num + "\" " +
                "limit 1");
        if (directoryList != null && directoryList.size() > 0) {
            return directoryList.get(0);

        }
        return null;
    }

    public static List<BookDirectoryInfo> findByBookId(String bookId) {
        String username = new UserManager().getUsername();
        if (TextSpanUtils.isBlankString(username)) {
            username = "";
        }
        List<BookDirectoryInfo> directoryList = database.findAllByWhere(BookDirectoryInfo.class, "  " +
                "bookId = \"" + escape(bookId) + "\" and username = \"" + escape(username) + "\" ");


        return directoryList;

    }



    public static boolean saveDirectories(List<BookDirectoryInfo> chapterList, String username, boolean override) {
        if (chapterList == null || chapterList.size() == 0)
            return false;
        Boolean ret = false;


        try {
            String bookId = chapterList.get(0).getBookId();
            // This first check uses only the book id, with no user name, to decide whether the
            // book has any rows at all.
            List<BookDirectoryInfo> directoryList = database.findAllByWhere(BookDirectoryInfo.class, "bookId = \"" + escape(bookId) + "\"");
            // When the book has no rows, every chapter is saved without a per-chapter existence
            // query.
            if (directoryList == null || directoryList.size() == 0) {
                for (int i = 0; i < chapterList.size(); i++) {
                    BookDirectoryInfo info = chapterList.get(i);
                    database.save(info);
                }
            } else {
                for (int i = 0; i < chapterList.size(); i++) {
                    BookDirectoryInfo info = chapterList.get(i);
                    // Each chapter's existence is tested by book id and chapterID only; a matching
                    // row is left untouched unless override is set.
                    List<BookDirectoryInfo> list = database.findAllByWhere(BookDirectoryInfo.class, "bookId = \"" + escape(info.getBookId())
                            + "\" and chapterID = \"" + escape(info.getChapterID()) + "\"");
                    if (list == null || list.size() <= 0) {
                        database.save(info);
                    } else {
                        if (override) {
                            LogUtils.log("update");
                            // The update condition also requires the given username, so a row
                            // stored under another user name passes the existence check above but
                            // is not changed.
                            database.update(info, "bookId =\"" + escape(info.getBookId()) + "\" and chapterId = \"" + escape(info.getChapterID()) + "\"" + " and username=\"" + escape(username) + "\"");
                        }
                    }
                }
            }
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;

    }


    /**
     * 根据bookid删除缓存清单中该bookid对应的内容
     */
    public static void deleteByBookId(String bookId) {
        // Removes every directory row for the book, whatever its user name.
        database.deleteByWhere(BookDirectoryInfo.class, "bookId = \"" + escape(bookId) + "\"");

    }
}
