/*
 * Stores shelf records in the SQLite table t_shelf_book on the shared IfengDbHelper database, with
 * each database access held under IfengDbHelper.lock. Reads go through query, which returns rows
 * newest first and builds a ComicInfo for type 1 and a BookInfo otherwise. Writes go through
 * toValues, which maps every model field to its column. saveBook chooses insert or update by
 * whether the bookId exists, and insertOrUpdateBooks uses the same check to skip stored books.
 * Every lookup, update and delete matches on bookId. The autoincrement _id is never used here.
 */
package com.tortemex.fread.commonlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架记录表(小说、漫画、听书):书籍信息与阅读进度,按最近时间排序
 */
public class AudioBookTable {

    public static final String TABLE_NAME = "t_shelf_book";
    /**
     * Column definitions only, with no CREATE TABLE around them. The names must match the keys
     * written in toValues and read in query.
     */
    public static final String CREATE_CONTENT = "_id integer primary key autoincrement,bookId varchar(200),bookName varchar(200),bookAuthor varchar(200),bookCoverPicUrl varchar(500),bookType varchar(20),chapterId varchar(200),chapterName varchar(200),chapterNum integer,chapterOffset integer,chapterTotalSize integer,isSerial integer,time integer,type integer,recommend_type integer";

    /** type 1 (漫画) 的记录取出为 ComicInfo */
    @SuppressWarnings("unchecked")
    public <T extends BookInfo> T findBook(String bookId) {
        // Returns the newest matching row, or null when there is none. The cast to T is unchecked,
        // so asking for a ComicInfo from a row of another type throws ClassCastException at the
        // caller.
        List<BookInfo> books = query("bookId=?", new String[]{bookId});
        return books.isEmpty() ? null : (T) books.get(0);
    }

    /**
     * Same lookup as findBook with the type fixed to BookInfo. queryBook below is identical.
     */
    public BookInfo findShelfBook(String bookId) {
        return findBook(bookId);
    }

    public BookInfo queryBook(String bookId) {
        return findBook(bookId);
    }

    public BookInfo findAudioBook(String bookId) {
        // Only rows with type 2 match, so a row of another type with the same bookId gives null.
        List<BookInfo> books = query("bookId=? and type=2", new String[]{bookId});
        return books.isEmpty() ? null : books.get(0);
    }

    public List<BookInfo> queryAllBooks() {
        // Whole table, newest first.
        return query(null, null);
    }

    /** 有则更新,无则插入;updateTime 为 true 时记为最近阅读 */
    public void saveBook(BookInfo book, boolean updateTime) {
        // An existing row takes updateBook's path. A new row keeps the book's own time when
        // updateTime is false.
        if (findBook(book.getBookId()) != null) {
            updateBook(book, updateTime);
        } else {
            if (updateTime) {
                // Stamping before toValues puts the new row at the top of query's time-descending
                // order.
                book.setTime(System.currentTimeMillis());
            }
            synchronized (IfengDbHelper.lock) {
                SQLiteDatabase db = IfengDbHelper.getInstance().getWritableDatabase();
                db.insert(TABLE_NAME, null, toValues(book));
            }
        }
    }

    public void updateBook(BookInfo book, boolean updateTime) {
        // The time is set on the passed object itself, so the caller sees the new value.
        if (updateTime) {
            book.setTime(System.currentTimeMillis());
        }
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = IfengDbHelper.getInstance().getWritableDatabase();
            // Every column is rewritten from book, so fields the caller left unset replace stored
            // values with null or 0.
            db.update(TABLE_NAME, toValues(book), "bookId=?", new String[]{book.getBookId()});
        }
    }

    /** update 为 false 时已有的记录保持不变(推荐书不覆盖书架上的书) */
    public void insertOrUpdateBooks(List<BookInfo> books, boolean update) {
        for (BookInfo book : books) {
            // Example: stored A and new B with update false inserts only B; with true, A is
            // rewritten too. saveBook gets false, so each book keeps its own time.
            if (findBook(book.getBookId()) == null || update) {
                saveBook(book, false);
            }
        }
    }

    public void saveBooks(List<BookInfo> books) {
        // Overwrites the stored records for the same ids.
        insertOrUpdateBooks(books, true);
    }

    public void updateBookChapter(String bookId, int chapterNum) {
        // Only chapterNum changes. Time is untouched, so the shelf order stays the same.
        ContentValues values = new ContentValues();
        values.put("chapterNum", chapterNum);
        synchronized (IfengDbHelper.lock) {
            IfengDbHelper.getInstance().getWritableDatabase().update(TABLE_NAME, values, "bookId=?", new String[]{bookId});
        }
    }

    public void deleteBook(String bookId) {
        synchronized (IfengDbHelper.lock) {
            // Removes every row with this bookId.
            IfengDbHelper.getInstance().getWritableDatabase().delete(TABLE_NAME, "bookId=?", new String[]{bookId});
        }
    }

    private ContentValues toValues(BookInfo book) {
        ContentValues values = new ContentValues();
        values.put("bookId", book.getBookId());
        values.put("bookName", book.getBookName());
        values.put("bookAuthor", book.getBookAuthor());
        values.put("bookCoverPicUrl", book.getBookCoverPicUrl());
        values.put("bookType", book.getBookType());
        values.put("chapterId", book.getChapterId());
        values.put("chapterName", book.getChapterName());
        values.put("chapterNum", book.getChapterNum());
        values.put("chapterOffset", book.getChapterOffset());
        values.put("chapterTotalSize", book.getChapterTotalSize());
        // Stored as 1 or 0; query reads only 1 back as true.
        values.put("isSerial", book.isSerial() ? 1 : 0);
        values.put("time", book.getTime());
        values.put("type", book.getType());
        values.put("recommend_type", book.getRecommendType());
        return values;
    }

    private List<BookInfo> query(String selection, String[] args) {
        List<BookInfo> books = new ArrayList<>();
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase db = IfengDbHelper.getInstance().getReadableDatabase();
            // Null columns select all. Descending time puts the most recent row at index 0.
            Cursor c = db.query(TABLE_NAME, null, selection, args, null, null, "time desc");
            try {
                while (c.moveToNext()) {
                    // Type 1 picks ComicInfo. Any other value, including 2, gives a plain
                    // BookInfo.
                    BookInfo book = c.getInt(c.getColumnIndex("type")) == 1 ? new ComicInfo() : new BookInfo();
                    book.setBookId(c.getString(c.getColumnIndex("bookId")));
                    book.setBookName(c.getString(c.getColumnIndex("bookName")));
                    book.setBookAuthor(c.getString(c.getColumnIndex("bookAuthor")));
                    book.setBookCoverPicUrl(c.getString(c.getColumnIndex("bookCoverPicUrl")));
                    book.setBookType(c.getString(c.getColumnIndex("bookType")));
                    book.setChapterId(c.getString(c.getColumnIndex("chapterId")));
                    book.setChapterName(c.getString(c.getColumnIndex("chapterName")));
                    book.setChapterNum(c.getInt(c.getColumnIndex("chapterNum")));
                    book.setChapterOffset(c.getInt(c.getColumnIndex("chapterOffset")));
                    book.setChapterTotalSize(c.getInt(c.getColumnIndex("chapterTotalSize")));
                    book.setSerial(c.getInt(c.getColumnIndex("isSerial")) == 1);
                    book.setTime(c.getLong(c.getColumnIndex("time")));
                    book.setType(c.getInt(c.getColumnIndex("type")));
                    book.setRecommendType(c.getInt(c.getColumnIndex("recommend_type")));
                    books.add(book);
                }
            } finally {
                // finally closes the cursor even when a column read throws.
                c.close();
            }
        }
        return books;
    }
}
