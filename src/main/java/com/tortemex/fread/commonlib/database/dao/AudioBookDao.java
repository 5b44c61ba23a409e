/*
 * Reads and writes a per-book audio cache row (book id, chapter id, progress) in the audio_book
 * table of the IfengDbHelper database. Two static fields cache the readable and writable
 * connections and reopen them when closed, since getBook, insert and update close theirs at the
 * end. Each method that opens a connection takes IfengDbHelper.lock, the lock ChapterDao3 also
 * uses. Saving looks the book up first, then updates the existing row or inserts a new one. With
 * DEBUG false, every caught exception is dropped without output.
 */
package com.tortemex.fread.commonlib.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.database.IfengDbHelper;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.CursorUtils;

/**
 * 有声读物数据库访问层
 *
 */
public class AudioBookDao {
    /**
     * Gate for printing stack traces; while false, failures show only as a null result or an
     * unchanged table.
     */
    private static final boolean DEBUG = false;

    /**
     * Cached connections; a null or closed one is replaced on next use by the matching getter.
     */
    private static SQLiteDatabase writeDatabase;
    private static SQLiteDatabase readDatabase;

    /**
     * Runs under IfengDbHelper.lock and leaves the write connection open, unlike insert and
     * update.
     */
    public static void deleteBook(String bookId) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = getWriteDatabase();
                db.beginTransaction();
                db.delete("audio_book", "book_id=?", new String[]{bookId});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Returns the first row for bookId, or null when there is none, when no readable database is
     * available, or when anything throws. The read connection is closed in finally, so the next
     * call reopens it through getReadDatabase.
     */
    public static AudioBookCacheInfo getBook(String bookId) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            AudioBookCacheInfo audioBookCacheInfo = null;
            try {
                db = getReadDatabase();
                if (db == null) {
                    return null;
                }
                cursor = db.query("audio_book", null,
                        "book_id=?", new String[]{bookId}, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    CursorUtils.close(cursor);
                    return null;
                }
                String columnBookId;
                long columnProgress;
                String columnChapterId;
                // On a fresh cursor moveToNext lands on the first row; further rows with the same
                // book_id are ignored.
                if (cursor.moveToNext()) {
                    audioBookCacheInfo = new AudioBookCacheInfo();
                    columnBookId = cursor.getString(cursor.getColumnIndex("book_id"));
                    audioBookCacheInfo.setBookId(columnBookId);
                    columnChapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
                    audioBookCacheInfo.setChapterId(columnChapterId);
                    columnProgress = cursor.getLong(cursor.getColumnIndex("progress"));
                    audioBookCacheInfo.setProgress(columnProgress);
                }
                CursorUtils.close(cursor);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
                CursorUtils.close(cursor);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return audioBookCacheInfo;
        }
    }

    /**
     * Maps the three cached fields to their column names; insert and update share it, so both
     * write the same columns.
     */
    private static ContentValues toContentValues(AudioBookCacheInfo audioBook) {
        ContentValues values = new ContentValues();
        values.put("book_id", audioBook.getBookId());
        values.put("chapter_id", audioBook.getChapterId());
        values.put("progress", audioBook.getProgress());
        return values;
    }

    private static SQLiteDatabase getReadDatabase() {
        if (readDatabase == null || !readDatabase.isOpen()) {
            readDatabase = IfengDbHelper.getInstance().getReadableDatabase();
        }
        return readDatabase;
    }

    private static SQLiteDatabase getWriteDatabase() {
        if (writeDatabase == null || !writeDatabase.isOpen()) {
            writeDatabase = IfengDbHelper.getInstance().getWritableDatabase();
        }
        return writeDatabase;
    }

    /**
     * Costs a full getBook query, including opening and closing the read connection.
     */
    public static boolean exists(String bookId) {
        return getBook(bookId) != null;
    }

    private static void save(AudioBookCacheInfo audioBook) {
        // A null book is ignored. A book id that already has a row is rewritten by update,
        // otherwise a new row is inserted.
        if (audioBook == null) {
            return;
        }
        if (exists(audioBook.getBookId())) {
            update(audioBook);
        } else {
            insert(audioBook);
        }
    }

    private static void insert(AudioBookCacheInfo audioBook) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = getWriteDatabase();
                db.beginTransaction();
                db.insert("audio_book", null, toContentValues(audioBook));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                // Ending the transaction before close commits it, or rolls it back when
                // setTransactionSuccessful was not reached.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Public entry point that runs save; storeBook does exactly the same.
     */
    public static void saveBook(AudioBookCacheInfo audioBook) {
        AudioBookDao.save(audioBook);
    }

    private static void update(AudioBookCacheInfo audioBook) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = getWriteDatabase();
                db.beginTransaction();
                String whereClause = "book_id=?";
                String[] whereArgs = new String[]{audioBook.getBookId()};
                // Rewrites every row whose book_id matches, setting chapter_id and progress and
                // writing book_id back with the same value.
                db.update("audio_book", toContentValues(audioBook), whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    public static void storeBook(AudioBookCacheInfo audioBook) {
        AudioBookDao.save(audioBook);
    }
}
