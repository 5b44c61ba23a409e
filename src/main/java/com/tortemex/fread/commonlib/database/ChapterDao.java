/*
 * Stores and reads a book's chapter directory in a local SQLite table, one row per book id,
 * chapter id and username. Each public operation takes the shared helper's lock, opens the
 * writable database, runs its SQL inside a transaction and closes the database in a finally block
 * through closeDatabase, so no connection is kept between calls. Writes use the user id the caller
 * passes, while reads and existence checks use the current UserManager username, with a blank name
 * replaced by the empty string. Reads rebuild BookDirectoryInfo objects by parsing the text-stored
 * number and flag columns as integers. Failures are printed and come back as false, null or no
 * effect; they are not thrown.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterDao {

    /**
     * Every query in this class builds its SQL by concatenating this name, so it must stay a plain
     * table identifier.
     */
    public static String tableName = "t_chapter_book";
    /**
     * chapterNum is declared varchar, so numeric ordering needs the +0 cast used in
     * findChaptersByBookId, and the two flags are kept as 0/1 integers. Nothing here makes bookId,
     * chapterId and username unique, which is why saveChapters deletes a matching row before
     * writing it.
     */
    public static String columnsDefinition = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),chapterNum varchar(200),chapterName varchar(200),chapterAbsoluteOffset integer(11),chapterUrl varchar(200),chapterFutrueUrl varchar(200),isVipChapter integer(11),isPay integer(11),downloadStatus integer(11),timestamp varchar(200),username varchar(200)";

    /**
     * Checks for a chapter id of a book under the current username, using a database handle the
     * caller supplies and neither opening nor closing it. COUNT(*) always yields one row, so the
     * answer depends only on whether the count is above zero; two matching rows give 2 and return
     * true.
     */
    private boolean isChapterIdExists(SQLiteDatabase sdbTemp, String book_id, String chapterID) {
        synchronized (IfengDbHelper.lock) {
            try {
                String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? and username = ?";
                String userName = new UserManager().getUsername();
                if(TextSpanUtils.isBlankString(userName)){
                    userName="";
                }
                // The cursor is closed inside the match branch before returning, and the check
                // below closes it on every other path.
                Cursor cursor = sdbTemp.rawQuery(sql, new String[]{book_id, chapterID, userName});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long lRet = cursor.getLong(0);
                    cursor.close();
                    if (lRet > 0) {
                        return true;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return false;
            }catch (Exception ex){
                ex.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 根据章节编号判断章节是否存在
     */
    public boolean isChapterNumExists(String book_id,int chapterNum){
        // The lock is held for the whole check, early return included, so no write can run between
        // the count and the result.
        synchronized (IfengDbHelper.lock) {
            LogUtils.debug("chapterNum:"+chapterNum);
            // Chapter numbers -1 and 0 are reported as absent without querying the table.
            if(chapterNum == -1||chapterNum == 0){
                return false;
            }
            String userName = new UserManager().getUsername();
            if(TextSpanUtils.isBlankString(userName)){
                userName="";
            }
            SQLiteDatabase sdbTemp = null;
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterNum=? and username=?";
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                // The query runs inside a transaction, but the cursor is read only after
                // endTransaction has run.
                sdbTemp.beginTransaction();
                try {
                    // The number is bound as text, so 12 becomes "12" and is compared with the
                    // varchar column as a string.
                    cursor = sdbTemp.rawQuery(sql, new String[]{book_id, chapterNum+"",userName});
                    sdbTemp.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    sdbTemp.endTransaction();
                }
                // If rawQuery threw, cursor is still null, both checks are skipped and the method
                // returns false.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long lRet = cursor.getLong(0);
                    cursor.close();
                    if (lRet > 0) {
                        return true;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtils.debug("exception:"+e.toString());
                e.printStackTrace();
            } finally {
                // Runs on the true return from inside the try as well, so the database is closed
                // on every path.
                closeDatabase(sdbTemp);
            }
        }
        return false;
    }

    /**
     * Tolerates null and swallows close errors, so every finally block can call it without further
     * checks.
     */
    public void closeDatabase(SQLiteDatabase database) {
        try {
            //关闭数据库
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single chapter in a one-element list; the result is whatever saveChapters returns
     * for that list.
     */
    public boolean saveChapter(BookDirectoryInfo bookDirectoryInfo,String userId,boolean is_force) {
        List<BookDirectoryInfo> bookDirectoryInfos = new ArrayList<>();
        bookDirectoryInfos.add(bookDirectoryInfo);
        return saveChapters(bookDirectoryInfos,userId,is_force);
    }

    /**
     * 存储章节信息
     */
    public boolean saveChapters(List<BookDirectoryInfo> chapterList,String userId,boolean is_force) {
        // Start time for the duration logged before returning.
        long curTime = System.currentTimeMillis();
        boolean blRet = false;
        // A null or empty list returns false without taking the lock or opening the database.
        if (chapterList == null || chapterList.size() == 0) {
            return blRet;
        }

        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase sdbTemp = null;
            try {
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                // One transaction covers the whole list, so an exception on any chapter means
                // setTransactionSuccessful is never reached and every row of the batch rolls back.
                // With three chapters where the second fails, none is kept and false is returned.
                sdbTemp.beginTransaction();
                boolean written = false;
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        BookDirectoryInfo chapter = chapterList.get(i);
                        // Removing any existing row for this book, chapter and user first means
                        // repeated saves leave a single row per chapter.
                        sdbTemp.execSQL("DELETE FROM " + tableName + " WHERE bookId=? and chapterId=? and username=?",
                                new Object[]{chapter.getBookId(), chapter.getChapterID(), userId});
                        // The argument array below must follow this column order, where username
                        // comes before timestamp.
                        String sql = "REPLACE INTO "
                                + tableName
                                + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,username,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        // Rows are written under the given userId, while every reader filters by
                        // the current getUsername value (or "" when blank). A saved row is found
                        // later only if the two match.
                        sdbTemp.execSQL(sql, new Object[]{chapter.getBookId(), chapter.getChapterID(), chapter.getChapterNum(), chapter.getChapterName(), chapter.getChapterAbsoluteOffset(),
                                chapter.getChapterUrl(), chapter.getChapterFutrueUrl(), chapter.getIsVipChapter() ? 1 : 0, chapter.getIsPay() ? 1 : 0, chapter.getDownloadStatus(), userId, CommonUtils.getTimestamp()});
                    }
                    sdbTemp.setTransactionSuccessful();
                    written = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdbTemp.endTransaction();
                }
                // only counts as saved once the transaction has ended without error
                blRet = written;
            } catch (Exception e) {
                LogUtils.debug("Exception:"+e.toString());
                e.printStackTrace();
            } finally {
                closeDatabase(sdbTemp);
            }
            LogUtils.debug("save db flag:"+blRet);
            // Elapsed milliseconds since entry, including the time spent waiting for the lock.
            long timeSpan = System.currentTimeMillis() - curTime;
            LogUtils.info(" 当前程序耗时：" + timeSpan + "ms");
            return blRet;
        }
    }


    /**
     * Wraps the single chapter in a one-element list and passes is_force through to
     * updateChapters.
     */
    public boolean updateChapter(BookDirectoryInfo bookDirectoryInfo,String userId,boolean is_force) {
        List<BookDirectoryInfo> bookDirectoryInfos = new ArrayList<>();
        bookDirectoryInfos.add(bookDirectoryInfo);
        return updateChapters(bookDirectoryInfos,userId,is_force);
    }

    /**
     * 存储章节信息
     */
    public boolean updateChapters(List<BookDirectoryInfo> chapterList,String userId,boolean is_force) {
        long curTime = System.currentTimeMillis();
        boolean blRet = false;
        // A null or empty list returns false without taking the lock or opening the database.
        if (chapterList == null || chapterList.size() == 0) {
            return blRet;
        }

        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase sdbTemp = null;
            try {
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                // A single transaction again covers every chapter, so one failed UPDATE rolls back
                // the whole batch and yields false.
                sdbTemp.beginTransaction();
                boolean written = false;
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        BookDirectoryInfo chapter = chapterList.get(i);

                        //添加强制更新标志位
                        if (is_force) {
                            // SQL runs only when is_force is true. With false the loop writes
                            // nothing, yet the transaction still succeeds and the method returns
                            // true. UPDATE also changes only rows already stored for this user; a
                            // chapter that was never saved is not created.
                            String sql = "UPDATE "
                                    + tableName
                                    + " SET chapterNum=?,chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,chapterFutrueUrl=?,isVipChapter=?,isPay=?,downloadStatus=?,timestamp=?,username=? WHERE bookId=? and chapterId=? and username=?";
                            LogUtils.debug("update");
                            // The ten SET values come first, then the three WHERE values; userId
                            // fills both the new username and the filter, so the username column
                            // keeps the same value.
                            sdbTemp.execSQL(sql, new Object[]{chapter.getChapterNum(), chapter.getChapterName(), chapter.getChapterAbsoluteOffset(), chapter.getChapterUrl(), chapter.getChapterFutrueUrl(), chapter.getIsVipChapter() ? 1 : 0,
                                    chapter.getIsPay() ? 1 : 0, chapter.getDownloadStatus(), CommonUtils.getTimestamp(),userId, chapter.getBookId(), chapter.getChapterID(),userId});
                        }

                    }
                    sdbTemp.setTransactionSuccessful();
                    written = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdbTemp.endTransaction();
                }
                // only counts as saved once the transaction has ended without error
                blRet = written;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sdbTemp);
            }
            LogUtils.debug("save db flag:"+blRet);
            long timeSpan = System.currentTimeMillis() - curTime;
            LogUtils.info(" 当前程序耗时：" + timeSpan + "ms");
            return blRet;
        }
    }

    /**
     * 查询章节信息
     */
    public BookDirectoryInfo findChapter(String bookId, int chapterNum) {
        // Looks up one chapter of a book by its chapter number for the current username, or
        // returns null.
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase sdbTemp = null;
            Cursor cursor = null;
            String userName = new UserManager().getUsername();
            if(TextSpanUtils.isBlankString(userName)){
                userName="";
            }
            LogUtils.debug("userName:"+userName);
            LogUtils.info("find start");
            LogUtils.info("chapterum:" + chapterNum);
            try {
                // limit 1 returns only the first matching row when duplicates exist; timestamp is
                // selected but never copied into the result.
                String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and chapterNum=? and username=? limit 1";
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                sdbTemp.beginTransaction();
                try {
                    cursor = sdbTemp.rawQuery(sql, new String[]{bookId, chapterNum + "",userName});
                    sdbTemp.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    sdbTemp.endTransaction();
                }
                // The data is read after the transaction has ended; a null cursor from a failed
                // query leads to the null return below.
                if (cursor != null && cursor.getCount() > 0) {
                    //include this line of code to advance to the first row
                    cursor.moveToFirst();
                    BookDirectoryInfo chapter = new BookDirectoryInfo();
                    // The book id comes from the argument rather than column 0; both are equal
                    // because of the WHERE clause.
                    chapter.setBookId(bookId);
                    chapter.setChapterID(cursor.getString(1));
                    // The stored text is trimmed and parsed, so " 7 " gives 7; a null or
                    // non-numeric value throws and the catch returns null.
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                    chapter.setChapterName(cursor.getString(3));
                    chapter.setChapterAbsoluteOffset(cursor.getString(4));
                    chapter.setChapterUrl(cursor.getString(5));
                    chapter.setChapterFutrueUrl(cursor.getString(6));
                    // A flag is true only when the stored value is exactly 1; any other integer
                    // reads as false.
                    chapter.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                    chapter.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                    chapter.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));
                    cursor.close();
                    LogUtils.info("find end");
                    return chapter;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                LogUtils.info("find end");
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info("find end");
                return null;
            } finally {
                // Closes the database after the return value has been computed, on the chapter,
                // null and exception paths alike.
                closeDatabase(sdbTemp);
            }
        }
    }

    /**
     * 根据书籍ID查询
     */
    public List<BookDirectoryInfo> findChaptersByBookId(String bookId) {
        // Returns every chapter of a book for the current username in ascending numeric chapter
        // order, or null.
        synchronized (IfengDbHelper.lock) {
            LogUtils.info("find-start");
            LogUtils.debug("book_id:"+bookId);
            SQLiteDatabase sdbTemp = null;
            Cursor cursor = null;
            String userName = new UserManager().getUsername();
            if(TextSpanUtils.isBlankString(userName)){
                userName="";
            }
            LogUtils.debug("userName:"+userName);
            List<BookDirectoryInfo> bookChapters = new ArrayList<>();

            try {
                // Adding 0 makes SQLite compare chapterNum as a number, so "10" sorts after "9"
                // instead of before "2".
                String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and username=? order by chapterNum+0 asc";
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                sdbTemp.beginTransaction();
                try {
                    // Only the query runs in the transaction; rows are read from the cursor after
                    // it ends.
                    cursor = sdbTemp.rawQuery(sql, new String[]{bookId,userName});
                    sdbTemp.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    sdbTemp.endTransaction();
                }

                LogUtils.debug("count:" + cursor.getCount());

                if (cursor != null && cursor.getCount() > 0) {
                    // A new cursor starts before the first row, so moveToNext visits each row
                    // exactly once, in query order.
                    while (cursor.moveToNext()) {
                        BookDirectoryInfo chapter = new BookDirectoryInfo();
                        chapter.setBookId(bookId);
                        chapter.setChapterID(cursor.getString(1));
                        // Same parsing as findChapter; one malformed row throws, drops the whole
                        // list, and the catch returns null.
                        chapter.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                        chapter.setChapterName(cursor.getString(3));
                        chapter.setChapterAbsoluteOffset(cursor.getString(4));
                        chapter.setChapterUrl(cursor.getString(5));
                        chapter.setChapterFutrueUrl(cursor.getString(6));
                        chapter.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                        chapter.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                        chapter.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));
                        bookChapters.add(chapter);
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // An empty result is turned into null rather than an empty list, so callers get
                // null both when no rows match and on error.
                if(bookChapters.size()!=0){
                    LogUtils.info("find-end");
                    return bookChapters;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returning here still runs the finally block, so the database is closed on the
                // error path too.
                return null;
            } finally {
                closeDatabase(sdbTemp);
            }
            LogUtils.info("find-end");
            return null;
        }
    }

    /**
     * Deletes every row of the book whatever its username, unlike the other methods, which filter
     * by user; failures are only printed and the caller is not told.
     */
    public void deleteChaptersByBookId(String bookId) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase sdbTemp = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                sdbTemp = IfengDbHelper.getInstance()
                        .getWritableDatabase();
                //开启事务
                sdbTemp.beginTransaction();
                try {
                    // The bound id keeps the value out of the SQL text; a book with no rows simply
                    // deletes nothing.
                    sdbTemp.execSQL(sql, new Object[]{bookId});
                    sdbTemp.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    //提交事务
                    sdbTemp.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sdbTemp);
            }
        }
    }
}
