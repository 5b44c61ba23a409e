/*
 * Stores a book's chapter list in the t_directory SQLite table, reached through IfengDbHelper, and
 * reads single rows back by book and chapter number. Every public method that opens the database
 * first takes IfengDbHelper.lock. It then gets the writable database, does its work inside a
 * transaction, and closes the database in a finally block, so no connection outlives a call.
 * Inserts and updates go through saveChapters or upsertChapters, which test each chapter with
 * exists and then insert it or, when asked, update it, all in one transaction. Rows are keyed by
 * the chapter number written into the chapterId column, and every read looks them up the same way.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储文章的各个章节信息；
 *
 */
public class ChapterDao3 {
    /**
     * Table name shared by every statement here; all SQL is built by concatenating it.
     */
    public static String tableName = "t_directory"; // 表名
    /**
     * Comma-separated column definitions in SQLite syntax, meant to sit inside CREATE TABLE
     * parentheses. The statements here never write username, so rows they insert leave it null.
     */
    public static String columns = "_id integer primary key autoincrement,"
            + "bookId varchar(200)," // bookid
            + "chapterId varchar(200)," // chapterid
            + "chapterNum varchar(200)," // chapterNum
            + "chapterName varchar(200)," // chapterName
            + "chapterAbsoluteOffset integer(11)," // chapterAbsoluteOffset
            + "chapterUrl varchar(200)," // 资源链接
            + "timestamp varchar(200)," // 时间戳
            + "username varchar(200)"; // 用户名

    public ChapterDao3() {
    }

    /**
     * Counts rows for a book and chapterId on a database the caller has already opened and put in
     * a transaction. It takes no lock itself and relies on the caller holding IfengDbHelper.lock.
     * Callers pass the chapter number as chapterId, so chapter 7 is looked up as "7". Any
     * exception is printed and reported as false, which makes saveChapters treat the chapter as
     * new.
     */
    private boolean exists(SQLiteDatabase db, String bookId, String chapterId) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT count(*) FROM " + tableName
                    + " where bookId=? and chapterId=?";
            String[] selectionArgs = {bookId, chapterId};
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // count(*) always yields one row, so the counted value, not the row count, decides
                // existence.
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    exists = true; // 已经存在；需要修改对应的数据；
                }
            }
            // Closes the cursor when the count branch above did not.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * 判断 bookid 对应的章节是否存在；
     */
    public boolean hasChapter(String bookId, int chapterNum) {
        // Converts chapterNum to text, so 12 becomes "12", and matches it against the chapterId
        // column, where saveChapters stores chapter numbers. The query runs inside a transaction
        // on the writable database, and the cursor is read after endTransaction. Any failure
        // leaves the answer false, and the database is closed in finally either way.
        synchronized (IfengDbHelper.lock) {
            boolean exists = false;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM " + tableName
                        + " where bookId=? and chapterId=?";
                String[] selectionArgs = {bookId, chapterNum + ""};
                db = IfengDbHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();
                    if (count > 0) {
                        exists = true;
                    }
                }

                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return exists;
        }
    }

    /**
     * 删除所有的数据；
     */
    public void clearAll() {
        // Deletes every row for all books in one statement. If execSQL throws, endTransaction runs
        // without setTransactionSuccessful, so SQLite rolls the delete back.
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "DELETE FROM " + tableName;
                db = IfengDbHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 关闭数据库连接；
     */
    public void closeDatabase(SQLiteDatabase db) {
        // Accepts null so callers can pass their variable even when getWritableDatabase threw
        // before assigning it; close errors are printed and swallowed.
        if (null != db) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除某本书的纪录；
     */
    public void deleteByBookId(String bookId) {
        // Removes all chapter rows of one book, with bookId bound as a parameter rather than
        // spliced into the SQL. A failure rolls the delete back and is only printed.
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                Object[] selectionArgs = new Object[]{bookId};
                db = IfengDbHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, selectionArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 获取某一章节的信息；
     */
    public ChapterInfo getChapter(String bookID, int chapterNum) {
        // Matches chapterNum against chapterId as hasChapter does. Returns null when no row
        // matches or when anything throws.
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp"
                        + " FROM " + tableName + " where bookId=? and chapterId=?";
                String[] selectionArgs = {bookID, chapterNum + ""};
                db = IfengDbHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ChapterInfo chapterInfo = new ChapterInfo();
                    chapterInfo.setBookID(bookID);
                    // The columns come back swapped against their names: chapterId (index 0) holds
                    // the chapter number and is trimmed and parsed, while chapterNum (index 1)
                    // holds the chapter id. This matches how saveChapters binds them. Text at
                    // index 0 or 3 that is not an integer throws NumberFormatException, which the
                    // outer catch turns into a null result.
                    chapterInfo.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                    chapterInfo.setChapterId(cursor.getString(1));
                    chapterInfo.setChapterName(cursor.getString(2));
                    chapterInfo.setBookOffset(Integer.valueOf(cursor.getString(3)));
                    chapterInfo.setChapterUrl(cursor.getString(4));
                    cursor.close();
                    // Returning from inside try still runs finally, so the database is closed
                    // before the caller gets the object.
                    return chapterInfo;
                }
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return null;
        }
    }

    /**
     * 保存一个章节的信息；
     */
    public boolean saveChapter(ChapterInfo chapter, boolean isUpdate) {
        // Wraps the chapter in a one-element list so it takes the same transaction and
        // insert-or-update path as saveChapters.
        List<ChapterInfo> myChapterList = new ArrayList<>();
        myChapterList.add(chapter);
        return saveChapters(myChapterList, isUpdate);
    }

    /**
     * 保存多个章节的信息
     */
    public boolean saveChapters(List<ChapterInfo> chapterList, boolean isUpdate) {
        synchronized (IfengDbHelper.lock) {
            // A null or empty list returns false before any database work, so false means either
            // nothing to save or a failure.
            if (null == chapterList || chapterList.size() == 0) {
                return false;
            }
            SQLiteDatabase db = null;
            try {
                boolean hasError = false;
                db = IfengDbHelper.getInstance().getWritableDatabase();
                // One transaction spans the whole list. If any insert or update throws,
                // setTransactionSuccessful is skipped, every row written in this call is rolled
                // back, and the method returns false.
                db.beginTransaction();
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterInfo myChapter = chapterList.get(i);
                        // Existence is tested on the same connection inside the open transaction,
                        // so chapters inserted earlier in this loop are seen. A list holding
                        // chapter 3 twice inserts it once, then updates it or leaves it.
                        boolean exists = exists(db, myChapter.getBookID(), "" + myChapter.getChapterNum()); // 不存在话，则插入,否则修改；
                        if (!exists) { // 不存在，则需要添加一个章节；
                            String sql = "INSERT INTO " + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)";
                            // The bind order puts getChapterNum into the chapterId column and
                            // getChapterId into the chapterNum column. This is the layout that
                            // exists, hasChapter and getChapter query against.
                            Object[] bindArgs = new Object[]{myChapter.getBookID(),
                                    myChapter.getChapterNum(), myChapter.getChapterId(), myChapter.getChapterName(), myChapter.getBookOffset(),
                                    myChapter.getChapterUrl(), CommonUtils.getTimestamp()};
                            db.execSQL(sql, bindArgs);
                        } else {
                            // With isUpdate false, an existing row is left as it is and still
                            // counts as success.
                            if (isUpdate) { // 需要更新最新的章节信息；
                                String sql = "UPDATE " + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?";
                                // The swapped layout holds here too: chapterNum receives
                                // getChapterId, and the WHERE clause matches chapterId against
                                // getChapterNum. The timestamp is refreshed on each update.
                                Object[] bindArgs = new Object[]{myChapter.getChapterName(),
                                        myChapter.getBookOffset(), myChapter.getChapterUrl(),
                                        CommonUtils.getTimestamp(), myChapter.getChapterId(), myChapter.getBookID(),
                                        myChapter.getChapterNum()};
                                db.execSQL(sql, bindArgs);
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasError = true;
                } finally {
                    db.endTransaction();
                }
                // The return inside try still lets finally close the database. The later return
                // false is reached only when the outer try throws, such as when
                // getWritableDatabase fails.
                return !hasError;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return false;
        }
    }

    /**
     * 保存多个章节的信息
     */
    public boolean upsertChapters(List<ChapterInfo> chapterList, boolean isUpdate) {
        // Runs the same checks, statements, swapped bindings, single-transaction rollback and
        // return rules as saveChapters.
        synchronized (IfengDbHelper.lock) {
            if (null == chapterList || chapterList.size() == 0) {
                return false;
            }
            SQLiteDatabase db = null;
            try {
                boolean hasError = false;
                db = IfengDbHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterInfo myChapter = chapterList.get(i);
                        boolean exists = exists(db, myChapter.getBookID(), "" + myChapter.getChapterNum()); // 不存在话，则插入,否则修改；
                        if (!exists) { // 不存在，则需要添加一个章节；
                            String sql = "INSERT INTO " + tableName + "("
                                    + "bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp"
                                    + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
                            Object[] bindArgs = new Object[]{myChapter.getBookID(), myChapter.getChapterNum(), myChapter.getChapterId(),
                                    myChapter.getChapterName(), myChapter.getBookOffset(), myChapter.getChapterUrl(), CommonUtils.getTimestamp()};
                            db.execSQL(sql, bindArgs);
                        } else {
                            if (isUpdate) { // 需要更新最新的章节信息；
                                String sql = "UPDATE " + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?";
                                Object[] bindArgs = new Object[]{myChapter.getChapterName(),
                                        myChapter.getBookOffset(), myChapter.getChapterUrl(),
                                        CommonUtils.getTimestamp(), myChapter.getChapterId(), myChapter.getBookID(),
                                        myChapter.getChapterNum()};
                                db.execSQL(sql, bindArgs);
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasError = true;
                } finally {
                    db.endTransaction();
                }
                return !hasError;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return false;
        }
    }
}
