/*
 * Persists per-user book chapter directories in the t_directory_book SQLite table and reads them
 * back as BookDirectoryInfo objects. Every data method opens the shared writable database through
 * DatabaseConnectionManager, runs its SQL inside a transaction, and calls closeDatabase in a
 * finally block. Reads and deletes filter rows by the current UserManager username, with a blank
 * name mapped to the empty string, while saveChapters and updateChapters take the user name from
 * the caller. The three write methods serialize on DirectoryDbHelper.lock, and the two read
 * methods do not take that lock. Exceptions are printed and turned into null or false results
 * rather than thrown.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the chapter directory of books, per user.
 */
public class BookDirectoryDao {
    /**
     * The table name is concatenated into every SQL string below, so changing it moves all reads
     * and writes at once.
     */
    public static String tableName = "t_directory_book";
    /**
     * Built once by the static block. chapterNum is declared varchar, which is why loadChapters
     * sorts with chapterNum+0 and findChapter binds the chapter number as a string.
     */
    public static String columnSchema;

    // column definitions used to create the table
    static {
        StringBuilder columnBuilder = new StringBuilder();
        // _id is the only key, and nothing makes bookId, chapterId and username unique together.
        // Within this class, duplicate chapters are kept out only because saveChapters deletes the
        // book's rows before inserting.
        columnBuilder.append("_id integer primary key autoincrement");
        columnBuilder.append(",bookId varchar(200)");
        columnBuilder.append(",chapterId varchar(200)");
        columnBuilder.append(",chapterNum varchar(200)");
        columnBuilder.append(",chapterName varchar(200)");
        columnBuilder.append(",chapterAbsoluteOffset integer(11)");
        columnBuilder.append(",chapterUrl varchar(200)");
        columnBuilder.append(",chapterFutrueUrl varchar(200)");
        columnBuilder.append(",isVipChapter integer(11)");
        columnBuilder.append(",isPay integer(11)");
        columnBuilder.append(",downloadStatus integer(11)");
        columnBuilder.append(",timestamp varchar(200)");
        columnBuilder.append(",username varchar(200)");
        columnSchema = columnBuilder.toString();
    }

    /**
     * Closes through the connection manager singleton for DirectoryDbHelper rather than through
     * the passed handle. Callers invoke it from finally even when db is still null because opening
     * failed. Any exception while closing is printed and swallowed.
     */
    public void closeDatabase(SQLiteDatabase db) {
        try {
            DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole directory of a book for the current user.
     */
    public void deleteBook(String bookId) {
        synchronized (DirectoryDbHelper.lock) {
            String username = new UserManager().getUsername();
            // A missing or blank user name becomes the empty string, so reads and deletes without
            // a user match rows saved with username "".
            if (TextSpanUtils.isBlankString(username)) username = "";
            SQLiteDatabase db = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=? and username=?";
                Object[] bindArgs = {bookId,username};
                // Opened inside the try, so a failure here skips straight to the finally that
                // calls closeDatabase.
                db = DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).openWritableDatabase();
                // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the delete back, leaving the rows intact.
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Finds one chapter of a book by its chapter number, for the current user.
     *
     * @return the chapter, or null if none is stored
     */
    public BookDirectoryInfo findChapter(String bookId, int chapterIndex) {
        String username = new UserManager().getUsername();
        if (TextSpanUtils.isBlankString(username)) username = "";
        LogUtils.debug("userName:" + username);
        LogUtils.info("find start");
        SQLiteDatabase db = null;
        try {
            // limit 1 returns at most one row, even if several rows share the same bookId,
            // chapterNum and username.
            String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and chapterNum=? and username=? limit 1";
            // chapterIndex is bound as text, so 5 becomes "5". chapterNum has text affinity, so
            // the 5 that saveChapters binds with bindLong is stored as "5" and matches.
            String[] selectArgs = {bookId,chapterIndex+"",username};
            db = DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).openWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, selectArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // cursor stays null when rawQuery threw, and the method then falls through to return
            // null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BookDirectoryInfo item = new BookDirectoryInfo();
                item.setBookId(bookId);
                item.setChapterID(cursor.getString(1));
                // Columns are read by their position in the SELECT list, with bookId taken from
                // the argument. A null or non-numeric value in chapterNum, isVipChapter or isPay
                // makes valueOf throw, and the outer catch then yields null.
                item.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                item.setChapterName(cursor.getString(3));
                item.setChapterAbsoluteOffset(cursor.getString(4));
                item.setChapterUrl(cursor.getString(5));
                item.setChapterFutrueUrl(cursor.getString(6));
                // Only the stored value 1 counts as true; 0 or any other number gives false.
                item.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                item.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                cursor.close();
                LogUtils.info("find end");
                return item;
            }
            // Reached when no row matched. The early-return path above closes the cursor itself.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
        LogUtils.info("find end");
        return null;
    }

    /**
     * Loads all chapters of a book for the current user, ordered by chapter number.
     *
     * @return the chapters, or null if none are stored
     */
    public List<BookDirectoryInfo> loadChapters(String bookId) {
        LogUtils.info("find-start");
        LogUtils.debug("book_id:" + bookId);
        String username = new UserManager().getUsername();
        if (TextSpanUtils.isBlankString(username)) username = "";
        LogUtils.debug("userName:" + username);
        SQLiteDatabase db = null;
        // Filled row by row. If the loop throws midway, the partial list is discarded and null is
        // returned after the catch.
        List<BookDirectoryInfo> chapters = new ArrayList<>();
        try {
            // chapterNum+0 turns the text column into a number for ordering. Chapters 2, 9 and 10
            // therefore sort in that order instead of the text order 10, 2, 9.
            String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and username=? order by chapterNum+0 asc";
            String[] selectArgs = {bookId,username};
            db = DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).openWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, selectArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // If rawQuery threw, cursor is null and this call throws. The outer catch handles it
            // and the method returns null.
            LogUtils.debug("count:" + cursor.getCount());
            if (cursor.getCount() > 0) {
                // moveToNext starts from the position before the first row and visits every row
                // once.
                while (cursor.moveToNext()) {
                    BookDirectoryInfo item = new BookDirectoryInfo();
                    item.setBookId(bookId);
                    item.setChapterID(cursor.getString(1));
                    item.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                    item.setChapterName(cursor.getString(3));
                    item.setChapterAbsoluteOffset(cursor.getString(4));
                    item.setChapterUrl(cursor.getString(5));
                    item.setChapterFutrueUrl(cursor.getString(6));
                    item.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                    item.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                    chapters.add(item);
                }
            }
            if (!cursor.isClosed())
                cursor.close();
            // An empty result is reported as null, not as an empty list, so callers must check for
            // null.
            if (chapters.size() == 0) {
                LogUtils.info("find-end");
                return null;
            }
            LogUtils.info("find-end");
            return chapters;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
        return null;
    }

    /**
     * Replaces the stored directory of a book for the given user.
     *
     * @return true if every chapter was inserted and the transaction was committed
     */
    public boolean saveChapters(List<BookDirectoryInfo> lists, String bookId, String userName, boolean isPay) {
        LogUtils.debug("bookId:"+bookId+" userName:"+userName);
        // Holding DirectoryDbHelper.lock keeps the delete-then-insert from interleaving with
        // deleteBook or updateChapters.
        synchronized (DirectoryDbHelper.lock) {
            long startTimeCur=System.currentTimeMillis();
            // Null or empty input returns false before any database access, so an empty list never
            // clears an existing directory.
            if (lists == null || lists.size() == 0) {
                return false;
            }
            boolean isSuccess = false;

            SQLiteDatabase db = null;
            try {
                db = DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).openWritableDatabase();
                db.beginTransaction();
                boolean allInserted = false;
                SQLiteStatement stetement = null;
                try {
                    // The old directory for this book and user is removed in the same transaction
                    // as the inserts. An exception anywhere before setTransactionSuccessful rolls
                    // both back and keeps the previous rows.
                    String sqlDelete = "DELETE FROM " + tableName + " WHERE bookId=? and username=?";
                    Object[] bindArgsDelete=new Object[]{bookId,userName};
                    db.execSQL(sqlDelete,bindArgsDelete);

                    String sqlInstert = "INSERT INTO " + tableName + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,username,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?)";
                    // Compiled once and rebound for each item, with each bind call overwriting the
                    // previous item's value at that index. bindString throws on null, so an item
                    // with a null chapter ID, name or URL aborts the whole save.
                    stetement = db.compileStatement(sqlInstert);
                    long num = 0;
                    for (BookDirectoryInfo item : lists) {
                        stetement.bindString(1, bookId);
                        stetement.bindString(2, item.getChapterID());
                        stetement.bindLong(3, item.getChapterNum());
                        stetement.bindString(4, item.getChapterName());
                        // This method always stores chapterAbsoluteOffset as the empty string;
                        // only updateChapters writes the item's own offset.
                        stetement.bindString(5, "");
                        stetement.bindString(6, item.getChapterUrl());
                        stetement.bindString(7, item.getChapterFutrueUrl());
                        stetement.bindLong(8, item.getIsVipChapter() ? 1 : 0);
                        stetement.bindLong(9, item.getIsPay() ? 1 : 0);
                        stetement.bindString(10, userName);

                        stetement.bindString(11, CommonUtils.getCurrentTimeString());
                        // executeInsert returns the new row id, or -1 when no row was inserted.
                        // Only non-negative results are counted.
                        long nums = stetement.executeInsert();
                        if (nums < 0) {
                        } else {
                            num++;
                        }
                    }

                    db.setTransactionSuccessful();
                    // The commit is marked before this check, so rows that did insert stay saved
                    // even when the result is false. For example, 3 items with one -1 result give
                    // num 2, and the method returns false with 2 rows stored.
                    allInserted = num == lists.size();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stetement != null) stetement.close();
                    // The statement is closed before endTransaction, whether the loop finished or
                    // threw.
                    db.endTransaction();
                }
                isSuccess = allInserted;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            LogUtils.debug("save db flag:" + isSuccess);
            long endTimeCur=System.currentTimeMillis();
            // Logs the elapsed milliseconds of the whole save, measured from inside the lock.
            LogUtils.info(" 当前程序耗时：" + (endTimeCur - startTimeCur) + "ms");
            return isSuccess;
        }
    }

    /**
     * Updates the given chapters of the given user; rows are only written when isInsert is set.
     *
     * @return true if the transaction was committed
     */
    public boolean updateChapters(List<BookDirectoryInfo> lists, String userName, boolean isInsert) {
        synchronized (DirectoryDbHelper.lock) {
            long startTimeCur=System.currentTimeMillis();
            if (lists == null || lists.size() == 0) {
                return false;
            }
            boolean isSuccess = false;

            SQLiteDatabase db = null;
            try {
                db = DatabaseConnectionManager.getInstance(DirectoryDbHelper.getInstance()).openWritableDatabase();
                db.beginTransaction();
                boolean updated = false;
                try {
                    for (int i = 0; i < lists.size(); i++) {
                        BookDirectoryInfo item = lists.get(i);
                        // With isInsert false the loop issues no SQL, yet the empty transaction
                        // still commits and the method returns true.
                        if (isInsert) {
                            LogUtils.debug("update");
                            // Rows are matched by the item's own bookId plus its chapterId and the
                            // given user name. An item with no matching row changes nothing and
                            // raises no error, so a true result does not mean any row was updated.
                            String sql = "UPDATE " + tableName + " SET chapterNum=?,chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,chapterFutrueUrl=?,isVipChapter=?,isPay=?,downloadStatus=?,timestamp=?,username=? WHERE bookId=? and chapterId=? and username=?";
                            Object[] bindArgs = new Object[]{
                                    item.getChapterNum(), item.getChapterName(),
                                    item.getChapterAbsoluteOffset(),
                                    item.getChapterUrl(), item.getChapterFutrueUrl(),
                                    item.getIsVipChapter() ? 1 : 0, item.getIsPay() ? 1 : 0,
                                    item.getDownloadStatus(), CommonUtils.getCurrentTimeString(),
                                    userName,
                                    item.getBookId(), item.getChapterID(),
                                    userName
                            };
                            db.execSQL(sql, bindArgs);
                        }
                    }

                    db.setTransactionSuccessful();
                    // Set only after every execSQL and the commit mark have succeeded. Any
                    // exception leaves it false and rolls back all updates made in this call.
                    updated = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                isSuccess = updated;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            LogUtils.debug("save db flag:" + isSuccess);
            long endTimeCur=System.currentTimeMillis();
            LogUtils.info(" 当前程序耗时：" + (endTimeCur - startTimeCur) + "ms");
            return isSuccess;
        }
    }

    /**
     * Updates a single chapter, see {@link #updateChapters(List, String, boolean)}.
     */
    public boolean saveChapter(BookDirectoryInfo item, String userName, boolean isPay) {
        // The third argument is passed on as the isInsert flag of updateChapters, so passing false
        // writes nothing and still returns true.
        List<BookDirectoryInfo> lists = new ArrayList<>();
        lists.add(item);
        return updateChapters(lists, userName, isPay);
    }



}
