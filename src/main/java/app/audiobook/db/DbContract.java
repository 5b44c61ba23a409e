/*
 * Names the audio_book SQLite table and its columns, and builds the SQL strings that create and
 * drop it. Each row holds a book id, a chapter id and an integer progress, keyed by the _ID column
 * from BaseColumns.
 */
package app.audiobook.db;

import android.provider.BaseColumns;

/**
 * FileName: DbContract
 */
public class DbContract {

    public static class AudioBookTable implements BaseColumns {

        public static final String TABLE_NAME = "audio_book";

        public static final String COLUMN_BOOK_ID = "book_id";
        public static final String COLUMN_CHAPTER_ID = "chapter_id";
        public static final String COLUMN_PROGRESS = "progress";

        /**
         * IF NOT EXISTS means this can run on a database that already has the table without
         * raising an error.
         */
        public static String createTableSql() {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_NAME)
                    .append("( ")
                    .append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(COLUMN_BOOK_ID).append(" TEXT,")
                    .append(COLUMN_CHAPTER_ID).append(" TEXT,")
                    .append(COLUMN_PROGRESS).append(" INTEGER")
                    .append(");");
            return sb.toString();
        }

        /**
         * IF EXISTS means dropping an absent table is not an error.
         */
        public static String dropTableSql() {
            return "DROP TABLE IF EXISTS " + TABLE_NAME;
        }

    }
}
