/*
 * Stores and reads bookmark rows in SQLite, each keyed by book, chapter and offset, with the line
 * text, time and book path alongside. Every public method except closeDatabase holds
 * IfengDbHelper.lock for its whole open, transaction, query and close sequence, so calls from
 * different threads run one after another. insertAll is the only method that adds rows, and it
 * filters each entry through hasBookmark, which runs on insertAll's open connection inside its
 * transaction. The delete methods clear the whole table or remove rows by bookId, bookPath or _id.
 * The readers turn cursor rows into new BookMarkInfo objects sorted by time descending, each
 * filling a different set of fields, and they differ in whether the stored offset is halved on the
 * way out or the query bounds are doubled on the way in.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the t_bookmark table. Every public method opens the database through
 * IfengDbHelper, closes it again before returning and only prints exceptions, so a failure shows
 * up as an empty list or as no change, never as a thrown error.
 */
public class BookMarkDao {
    /**
     * Public and not final: each SQL string below concatenates this value at call time, so
     * reassigning it redirects every query in the class.
     */
    public static String tableName = "t_bookmark";
	/**
	 * chapterId is a varchar column while insertAll binds a chapter number, so the number is
	 * stored as its decimal text and the readers parse it back with Integer.valueOf.
	 */
	public static String columnDefinition = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),offset integer(11),chapterName varchar(200),lineText varchar(200),time varchar(200),bookPath varchar(200),username varchar(200)";

    /**
     *  判断offset+chapterId是否已经添加书签,(相同位置不允许再添加)
     */
	private boolean hasBookmark(SQLiteDatabase sqLiteDatabase, BookMarkInfo bookMark){
        // Takes the caller's connection instead of opening its own, so inside insertAll's
        // transaction it also sees rows inserted earlier in the same batch; two equal positions in
        // one list therefore produce a single row.
        try {
            // bookId must match as well, and the chapter number and offset are bound as strings;
            // for example, chapter 3 at offset 120 binds "3" and "120".
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) FROM "+tableName+" where bookId=? and chapterId=? and offset=?",
                    new String[]{bookMark.getBookId(), bookMark.getChapterNum()+"",bookMark.getOffset()+""});
            // count(*) always yields exactly one row, so the decision rests on nCount. Any
            // exception is printed and reported as false, meaning the position is treated as free.
            if(cursor != null && cursor.getCount()>0){
                cursor.moveToFirst();
                long nCount=cursor.getLong(0);
                cursor.close();
                if(nCount>0){
                    return true;
                }
            }
            // Reached when nCount is zero; it closes the cursor only if the branch above has not
            // already done so.
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Called from every public method's finally block. The argument is still null when
     * getWritableDatabase or getReadableDatabase threw, which is why it is checked.
     */
    public void closeDatabase(SQLiteDatabase sqLiteDatabase){
        if (sqLiteDatabase!=null){
            try {
                sqLiteDatabase.close();
            }catch (Exception e){
                e.printStackTrace();
                e.printStackTrace();
            }
        }

    }

	/**
	 * Removes the bookmarks of every book at once. If execSQL throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls the delete back, and the other delete methods behave the
	 * same way.
	 */
	public void deleteAll() {
		// Every public method except closeDatabase synchronizes on this same object, so their
		// open, use and close sequences never interleave.
		synchronized (IfengDbHelper.lock) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				String sql = "DELETE FROM "+tableName;
				sqLiteDatabase = IfengDbHelper.getInstance().getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					sqLiteDatabase.execSQL(sql);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
		}
	}

	/**
	 * Removes all rows whose bookId equals the argument, with the value bound as a parameter. An
	 * id that has no rows leaves the table unchanged.
	 */
	public void deleteByBookId(String bookId) {
		synchronized (IfengDbHelper.lock) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				String sql = "DELETE FROM "+tableName+" WHERE bookId=?";
				Object[] param = new Object[] { bookId};
				sqLiteDatabase = IfengDbHelper.getInstance().getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					sqLiteDatabase.execSQL(sql, param);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
		}
	}

	/**
	 * Keyed on bookPath, which is also the only filter used by getInfosByBookPath,
	 * getOffsetsByBookPath and getByBookPathOffsetRange.
	 */
	public void deleteByBookPath(String bookPath) {
		synchronized (IfengDbHelper.lock) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				String sql = "DELETE FROM "+tableName+" WHERE bookPath=?";
				Object[] param = new Object[] { bookPath};
				sqLiteDatabase = IfengDbHelper.getInstance().getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					sqLiteDatabase.execSQL(sql, param);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
		}
	}

    /**
     * Removes one row by its autoincrement key. Every reader except getInfosByBookPath fills _id
     * from column 0, so the key can come from their results.
     */
    public void deleteById(int _id) {
        synchronized (IfengDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                String sql = "DELETE FROM "+tableName+" WHERE _id=?";
                Object[] param = new Object[] { _id};
                sqLiteDatabase = IfengDbHelper.getInstance().getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    sqLiteDatabase.execSQL(sql, param);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sqLiteDatabase);
            }
        }
    }

	/**
	 * Returns all bookmarks of one book, newest time first, with every selected field filled and
	 * the offset halved on the way out.
	 */
	public List<BookMarkInfo> getByBookId(String bookId) {
		synchronized (IfengDbHelper.lock) {
			List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase sqLiteDatabase = null;
			Cursor c = null;
			try {
				// bookid resolves to the bookId column because SQLite column names are
				// case-insensitive; order by time sorts the varchar time values as text.
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "+tableName+" WHERE bookid=? order by time desc";
				String[] selectionArgs = new String[] { bookId };
				sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
				// Only creating the cursor happens inside the transaction; the rows are read after
				// endTransaction.
				sqLiteDatabase.beginTransaction();
				try {
					c = sqLiteDatabase.rawQuery(sql, selectionArgs);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
				if (c != null) {
					c.moveToFirst();
					while (true) {
						// On an empty cursor, moveToFirst leaves the position equal to the count
						// (0), so the loop exits at once. With three rows it reads positions 0, 1
						// and 2, and moveToNext after the last row sets the position to 3, which
						// ends it.
						if (c.getPosition() == c.getCount()) {
							break;
						}
						BookMarkInfo bookMark = new BookMarkInfo();
						bookMark.set_id(c.getInt(0));
						bookMark.setBookId(c.getString(1));
						// If the stored text is not a decimal integer, Integer.valueOf throws, the
						// outer catch prints it, and the list returns only the rows read before
						// that point.
						bookMark.setChapterNum(Integer.valueOf(c.getString(2)));
						// Integer division halves the stored value, so 401 becomes 200; getAll and
						// the other path-based readers return the offset as stored.
						bookMark.setOffset(c.getInt(3)/2);
						bookMark.setChapterName(c.getString(4));
						bookMark.setFirstLine(c.getString(5));
						bookMark.setTime(c.getString(6));
						bookMark.setBookPath(c.getString(7));
						bookMarkList.add(bookMark);
						c.moveToNext();
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
			return bookMarkList;
		}
	}
    /**
     * Every bookmark of every book, newest first, mapped like getByBookId except that the offset
     * is passed through unchanged.
     */
    public List<BookMarkInfo> getAll() {
        synchronized (IfengDbHelper.lock) {
            List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
            SQLiteDatabase sqLiteDatabase = null;
            Cursor c = null;
            try {
                String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "+tableName+" order by time desc";
                // A null argument array suits a query that has no ? placeholders.
                String[] selectionArgs = null;
                sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    c = sqLiteDatabase.rawQuery(sql, selectionArgs);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                if (c != null) {
                    c.moveToFirst();
                    while (true) {
                        if (c.getPosition() == c.getCount()) {
                            break;
                        }
                        BookMarkInfo bookMark = new BookMarkInfo();
                        bookMark.set_id(c.getInt(0));
                        bookMark.setBookId(c.getString(1));
                        bookMark.setChapterNum(Integer.valueOf(c.getString(2)));
                        bookMark.setOffset(c.getInt(3));
                        bookMark.setChapterName(c.getString(4));
                        bookMark.setFirstLine(c.getString(5));
                        bookMark.setTime(c.getString(6));
                        bookMark.setBookPath(c.getString(7));
                        bookMarkList.add(bookMark);
                        c.moveToNext();
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sqLiteDatabase);

            }
            return bookMarkList;
        }
    }
	/**
	 * chapterId is compared as text against what insertAll stored, so chapter 3 must be passed as
	 * "3".
	 */
	public List<BookMarkInfo> getByBookAndChapter(String bookId, String chapterId) {
		synchronized (IfengDbHelper.lock) {
			List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
			Cursor c = null;
			SQLiteDatabase sqLiteDatabase = null;
			try {
				// bookPath is not selected here, so the returned objects leave it unset.
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM "+tableName+" WHERE bookid=? and chapterId=? order by time desc";
				String[] selectionArgs = new String[] { bookId, chapterId };
				sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					c = sqLiteDatabase.rawQuery(sql, selectionArgs);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
				if (c != null) {
					c.moveToFirst();
					while (true) {
						if (c.getPosition() == c.getCount()) {
							break;
						}
						BookMarkInfo bookMark = new BookMarkInfo();
						bookMark.set_id(c.getInt(0));
						bookMark.setBookId(c.getString(1));
						bookMark.setChapterNum(Integer.valueOf(c.getString(2)));
						// Halved as in getByBookId: a stored 240 comes back as 120.
						bookMark.setOffset(c.getInt(3)/2);
						bookMark.setChapterName(c.getString(4));
						bookMark.setFirstLine(c.getString(5));
						bookMark.setTime(c.getString(6));
						bookMarkList.add(bookMark);
						c.moveToNext();
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}

			return bookMarkList;
		}
	}

	/**
	 * Bookmarks of one chapter whose stored offset lies from twice startOffset up to, but not
	 * including, twice endOffset.
	 */
	public List<BookMarkInfo> getByChapterOffsetRange(String bookId, String chapterId, int startOffset, int endOffset) {
		synchronized (IfengDbHelper.lock) {
			List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
			Cursor c = null;
			SQLiteDatabase sqLiteDatabase = null;
			try {
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM "+tableName+" WHERE bookid=? and chapterId=? and offset>=? and offset<? order by time desc";
				// Bounds are doubled before binding: startOffset 100 and endOffset 200 select
				// stored offsets 200 through 399.
				String[] selectionArgs = new String[] { bookId, chapterId, String.valueOf(startOffset * 2), String.valueOf(endOffset * 2) };
				sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					c = sqLiteDatabase.rawQuery(sql, selectionArgs);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
				if (c != null) {
					c.moveToFirst();
					while (true) {
						if (c.getPosition() == c.getCount()) {
							break;
						}
						BookMarkInfo bookMark = new BookMarkInfo();
						bookMark.set_id(c.getInt(0));
						bookMark.setBookId(c.getString(1));
						bookMark.setChapterNum(Integer.valueOf(c.getString(2)));
						// The offset read back is not halved here, so a row stored at 250 comes
						// back as 250 even though the bounds were doubled.
						bookMark.setOffset(c.getInt(3));
						bookMark.setChapterName(c.getString(4));
						bookMark.setFirstLine(c.getString(5));
						bookMark.setTime(c.getString(6));

						bookMarkList.add(bookMark);
						c.moveToNext();
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
			return bookMarkList;
		}
	}

	/**
	 * Bookmarks of the book at bookPath, newest first, with only bookPath, offset, first line and
	 * time set.
	 */
	public List<BookMarkInfo> getInfosByBookPath(String bookPath) {
		synchronized (IfengDbHelper.lock) {

		List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
		Cursor c = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			// bookPath is the third column in this projection, so the indexes read below are 2, 4,
			// 6 and 7 rather than the 7, 3, 5 and 6 used by the other readers.
			String sql = "SELECT _id,bookId,bookPath,chapterId,offset,chapterName,lineText,time FROM "+tableName+" WHERE bookPath=? order by time desc";
			String[] selectionArgs = new String[] { bookPath };
			sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				c = sqLiteDatabase.rawQuery(sql, selectionArgs);
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			if (c != null) {
				c.moveToFirst();
				while (true) {
					if (c.getPosition() == c.getCount()) {
						break;
					}
					BookMarkInfo bookMark = new BookMarkInfo();
					bookMark.setBookPath(c.getString(2));
					bookMark.setOffset(c.getInt(4));
					bookMark.setFirstLine(c.getString(6));
					bookMark.setTime(c.getString(7));

					bookMarkList.add(bookMark);
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            closeDatabase(sqLiteDatabase);
		}
		return bookMarkList;
		}
	}

	/**
	 * Keeps only _id, the stored offset and bookPath for each row, which is enough to pass an _id
	 * to deleteById.
	 */
	public List<BookMarkInfo> getOffsetsByBookPath(String bookPath) {
		synchronized (IfengDbHelper.lock) {
		List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
		Cursor c = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "+tableName+" WHERE bookPath=? order by time desc";
			String[] selectionArgs = new String[] { bookPath };
			sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
			sqLiteDatabase.beginTransaction();
			try {
				c = sqLiteDatabase.rawQuery(sql, selectionArgs);
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}
			if (c != null) {
				c.moveToFirst();
				while (true) {
					if (c.getPosition() == c.getCount()) {
						break;
					}
					BookMarkInfo bookMark = new BookMarkInfo();
					bookMark.set_id(c.getInt(0));
					bookMark.setOffset(c.getInt(3));
					bookMark.setBookPath(c.getString(7));
					bookMarkList.add(bookMark);
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            closeDatabase(sqLiteDatabase);
		}
		return bookMarkList;
		}
	}

	/**
	 * Same projection as getOffsetsByBookPath, limited to offset >= startOffset and < endOffset
	 * with no doubling. For example, 0 and 500 match stored offsets 0 to 499, and equal bounds
	 * match nothing.
	 */
	public List<BookMarkInfo> getByBookPathOffsetRange(String bookPath, int startOffset, int endOffset) {
		synchronized (IfengDbHelper.lock) {
			List<BookMarkInfo> bookMarkList = new ArrayList<BookMarkInfo>();
			Cursor c = null;
			SQLiteDatabase sqLiteDatabase = null;
			try {
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "+tableName+" WHERE bookPath=? and offset>=? and offset<? order by time desc";
				String[] selectionArgs = new String[] { bookPath, String.valueOf(startOffset), String.valueOf(endOffset) };
				sqLiteDatabase = IfengDbHelper.getInstance().getReadableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					c = sqLiteDatabase.rawQuery(sql, selectionArgs);
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
				if (c != null) {
					c.moveToFirst();
					while (true) {
						if (c.getPosition() == c.getCount()) {
							break;
						}
						BookMarkInfo bookMark = new BookMarkInfo();
						bookMark.set_id(c.getInt(0));
						bookMark.setOffset(c.getInt(3));
						bookMark.setBookPath(c.getString(7));
						bookMarkList.add(bookMark);
						c.moveToNext();
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                closeDatabase(sqLiteDatabase);
			}
			return bookMarkList;
		}
	}

	/**
	 * Inserts each bookmark unless hasBookmark finds one with the same book, chapter and offset,
	 * so passing the same list twice adds no extra rows.
	 */
	public void insertAll(List<BookMarkInfo> bookMarkList) {
		synchronized (IfengDbHelper.lock) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = IfengDbHelper.getInstance().getWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
					// If any step throws, the loop stops, setTransactionSuccessful is skipped and
					// endTransaction rolls back every row of this call, including ones inserted
					// before the failure. A null list fails the same way and writes nothing.
					for (int i = 0; i < bookMarkList.size(); i++) {
						BookMarkInfo bookMark = bookMarkList.get(i);
						if (!hasBookmark(sqLiteDatabase,bookMark)){
							String sql = "INSERT INTO "+tableName+"(bookId,chapterId,offset,chapterName,lineText,time,bookPath) VALUES (?,?,?,?,?,?,?)";
							// Values are bound as given: the offset is stored unscaled, and the
							// chapter number lands in the text chapterId column that hasBookmark
							// and the chapter readers compare against.
							Object[] param = new Object[] { bookMark.getBookId(), bookMark.getChapterNum(), bookMark.getOffset(), bookMark.getChapterName(), bookMark.getFirstLine(), bookMark.getTime(), bookMark.getBookPath()};
							sqLiteDatabase.execSQL(sql, param);
						}

					}
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqLiteDatabase.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(sqLiteDatabase);
			}

		}

	}

}
