/*
 * Keeps chapter rows for books in the comic_directory table of the database opened through
 * IfengDbHelper, with methods to test for, read, save and delete chapters. Each public database
 * method holds IfengDbHelper.lock, gets the writable database from the shared helper, runs its
 * statements inside a transaction and closes the database in a finally block, so no handle
 * outlives one call. The save methods store the chapter number in the chapterId column and the
 * chapter id in the chapterNum column. Lookups and the update path match and read the columns the
 * same way, so they pass the chapter number wherever chapterId is queried. Errors are printed and
 * reported as false, null or no change.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class ChapterDao2 {
    public static String tableName = "comic_directory";

    /**
     * Column list that IfengDbHelper uses to create the table. Only _id is a key, so one row per
     * bookId and chapterId is kept only by the existence check in the save methods.
     */
    public static String columnDefinition = new StringBuilder()
            .append("_id integer primary key autoincrement").append(",")
            .append("bookId varchar(200)").append(",")
            .append("chapterId varchar(200)").append(",")
            .append("chapterNum varchar(200)").append(",")
            .append("chapterName varchar(200)").append(",")
            .append("chapterAbsoluteOffset integer(11)").append(",")
            .append("chapterUrl varchar(200)").append(",")
            .append("timestamp varchar(200)").append(",")
            .append("username varchar(200)").toString();

    /**
     * Runs on the database, and inside the transaction, that its caller already holds, so it takes
     * no lock and closes no database. A count(*) query returns one row, so the getCount test
     * guards only against a null or empty cursor. Any error yields false, which makes the save
     * methods insert.
     */
    private boolean existsChapter(SQLiteDatabase database, String bookId, String chapterId) {
        try {
            final String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=?";
            Cursor cursor = database.rawQuery(sql, new String[]{bookId, chapterId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * chapterNum is compared with the chapterId column, so pass the chapter number that the save
     * methods stored there. Both an error and a missing row give false.
     */
    public boolean hasChapter(String bookId, int chapterNum) {
        Cursor cursor = null;
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            try {
                String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=?";
                // The number is passed as its decimal text; for example 12 gives "12", which is
                // what the save methods wrote into chapterId.
                String[] args = new String[]{bookId, chapterNum + ""};
                database = IfengDbHelper.getInstance().getWritableDatabase();
                // If the query throws, cursor stays null and the method falls through to return
                // false.
                database.beginTransaction();
                try {
                    cursor = database.rawQuery(sql, args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();
                    if (count > 0) {
                        return true;
                    }
                }
                // Reached when the count is zero; on the true path the cursor was already closed
                // before returning.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the return of true inside the try, so the handle
                // is always closed.
                closeDatabase(database);
            }
        }
        return false;
    }

    /**
     * Removes the rows of every book and every user. If the DELETE fails, the transaction ends
     * without being marked successful, so nothing is removed.
     */
    public void deleteAll() {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            try {
                String sql = "DELETE FROM " + tableName;
                database = IfengDbHelper.getInstance().getWritableDatabase();

                database.beginTransaction();
                try {
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
        }
    }

    /**
     * A null handle, left by a failed open, is ignored, and an exception from close is only
     * printed.
     */
    public void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * The book id is passed as a bound argument, so it needs no escaping.
     */
    public void deleteByBookId(String bookId) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                Object[] args = new Object[] {bookId };
                database = IfengDbHelper.getInstance().getWritableDatabase();

                database.beginTransaction();
                try {
                    database.execSQL(sql, args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
        }
    }


    public ChapterInfo getChapter(String bookId, int chapterNum) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            try {

                // The order of this select fixes the indices read below. Index 0 is the chapterId
                // column, which holds the chapter number, and index 1 is chapterNum, which holds
                // the chapter id.
                String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp FROM " + tableName + " where bookId=? and chapterId=?";
                String[] args = new String[] {bookId, chapterNum + ""};

                database = IfengDbHelper.getInstance().getWritableDatabase();

                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.setBookID(bookId);
                    try {
                        // trim allows spaces around the stored number. A null or non-numeric value
                        // throws; the finally below still closes the cursor, and the outer catch
                        // turns the failure into a null result.
                        chapter.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                        chapter.setChapterId(cursor.getString(1));
                        chapter.setChapterName(cursor.getString(2));
                        // The offset is stored as text-compatible data and parsed back, so a null
                        // offset also makes the lookup return null.
                        chapter.setBookOffset(Integer.valueOf(cursor.getString(3)));
                        chapter.setChapterUrl(cursor.getString(4));
                    } finally {
                        cursor.close();
                    }

                    // Only the first matching row is used when several exist.
                    return chapter;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
            return null;
        }
    }

    /**
     * Wraps the chapter in a one-element list so the transaction and existence logic of
     * saveChapters applies unchanged.
     */
    public boolean saveChapter(ChapterInfo chapter, boolean override) {
        List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
        chapterList.add(chapter);
        return saveChapters(chapterList, override);
    }

    public boolean saveChapters(List<ChapterInfo> chapterList, boolean override) {
        if (chapterList == null || chapterList.size() == 0)
            return false;

        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            boolean ret = false;
            try {
                database = IfengDbHelper.getInstance().getWritableDatabase();

                database.beginTransaction();
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterInfo chapter = chapterList.get(i);
                        // The chapter number is tested against chapterId, matching what the insert
                        // below writes there.
                        if (existsChapter(database, chapter.getBookID(), chapter.getChapterNum() + ""))
                        {
                            if (override) {
                                String updatesql = "UPDATE "
                                        + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=?"
                                        + " WHERE bookId=? and chapterId=?";
                                // Values follow the placeholders in order: the chapter id is
                                // written into chapterNum, and the row is chosen by book id and by
                                // the chapter number held in chapterId. With override false, an
                                // existing row keeps its values.
                                Object[] updateArgs = new Object[] {chapter.getChapterName(), chapter.getBookOffset(), chapter.getChapterUrl(),
                                        CommonUtils.getCurrentTimestamp(),
                                        chapter.getChapterId(),
                                        chapter.getBookID(), chapter.getChapterNum()
                                };

                                database.execSQL(updatesql, updateArgs);
                            }
                        } else {
                            String insertSql = "INSERT INTO "
                                    + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES "
                                    + "(?, ?, ?, ?, ?, ?, ?)";
                            // The second and third values are the chapter number and the chapter
                            // id, stored in chapterId and chapterNum respectively. username is not
                            // written, so it stays null.
                            Object[] insertArgs = new Object[]{chapter.getBookID(), chapter.getChapterNum(), chapter.getChapterId(), chapter.getChapterName(),
                                    chapter.getBookOffset(), chapter.getChapterUrl(), CommonUtils.getCurrentTimestamp()};
                            database.execSQL(insertSql, insertArgs);
                        }
                    }

                    // The transaction is marked successful only after every chapter is handled, so
                    // the whole list is committed together or not at all.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here still runs the finally, which ends the unmarked transaction
                    // and rolls back every row written in this call. The outer finally then closes
                    // the database.
                    return ret;
                } finally {
                    database.endTransaction();
                }
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
            return ret;
        }
    }

    /**
     * Performs the same steps as saveChapters, with the same swapped column mapping and
     * all-or-nothing transaction. A change to the SQL or argument order in either method needs the
     * same change in the other, or the stored layout stops matching the lookups.
     */
    public boolean saveChaptersAlt(List<ChapterInfo> chapterList, boolean override) {
        if (chapterList == null || chapterList.size() == 0)
            return false;

        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase database = null;
            boolean ret = false;
            try {
                database = IfengDbHelper.getInstance().getWritableDatabase();

                database.beginTransaction();
                try {
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterInfo chapter = chapterList.get(i);
                        if (existsChapter(database, chapter.getBookID(), chapter.getChapterNum() + ""))
                        {
                            if (override) {
                                String updateSql = "UPDATE "
                                        + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=?"
                                        + " WHERE bookId=? and chapterId=?";
                                Object[] updateArgs = new Object[]{chapter.getChapterName(), chapter.getBookOffset(), chapter.getChapterUrl(),
                                        CommonUtils.getCurrentTimestamp(),
                                        chapter.getChapterId(),
                                        chapter.getBookID(), chapter.getChapterNum()};
                                database.execSQL(updateSql, updateArgs);
                            }
                        } else {
                            String insertSql = "INSERT INTO "
                                    + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES "
                                    + "(?, ?, ?, ?, ?, ?, ?)";
                            final Object[] insertArgs = new Object[] {chapter.getBookID(), chapter.getChapterNum(), chapter.getChapterId(), chapter.getChapterName(),
                                    chapter.getBookOffset(), chapter.getChapterUrl(), CommonUtils.getCurrentTimestamp()};
                            database.execSQL(insertSql, insertArgs);
                        }
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ret;
                } finally {
                    database.endTransaction();
                }
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
            return ret;
        }
    }

}
