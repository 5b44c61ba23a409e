/*
 * Maps plain Java objects to SQLite rows by reflection. Every method first passes the class
 * through checkTable, which issues CREATE TABLE IF NOT EXISTS once per class per instance. fields
 * picks the columns, toValues turns an object into ContentValues for insert and update, and
 * findAllByWhere rebuilds objects from a cursor through read. An existing table keeps the columns
 * it already has.
 */
package com.tortemex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按类存取的 SQLite 表：表名为类的全名（. 换成 _），自增主键 id 对应类中的 int 字段 id，
 * 其余基本类型与字符串字段各为一列。值一律以参数传入；where 条件可带 ? 参数。
 */
public class FyFinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private FyFinalDb(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
        this.debug = debug;
        // onCreate is empty because checkTable creates tables lazily. The writable database opens
        // here, on the calling thread, and onUpgrade runs the listener only when one is given.
        this.db = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static FyFinalDb create(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
        return new FyFinalDb(context, dbName, debug, version, listener);
    }

    public void save(Object entity) {
        String table = checkTable(entity.getClass());
        // insert returns the new row id, or -1 when the insert fails.
        long id = db.insert(table, null, toValues(entity));
        try {
            // Writes the key back into the object's own id field. If that fails, for example
            // because there is no field named id, the row stays saved and the error is ignored.
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.setInt(entity, (int) id);
        } catch (Exception ignored) {
        }
    }

    public void update(Object entity, String where, String... args) {
        db.update(checkTable(entity.getClass()), toValues(entity), where, args);
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        db.delete(checkTable(clazz), where, args);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        // where is appended as raw SQL, so it may carry ORDER BY or LIMIT, and values belong in
        // args as ? parameters. A null or blank where selects every row.
        String sql = "SELECT * FROM " + checkTable(clazz) + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where);
        log(sql);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // The class needs a no-argument constructor, which may be private. Without one, the
            // ReflectiveOperationException is rethrown as IllegalStateException after the cursor
            // is closed.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields(clazz, true)) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A missing or NULL column leaves the field at its Java default, such as 0 or
                    // null.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private String checkTable(Class<?> clazz) {
        // Example: com.tortemex.analytics.bean.EventDto gives the table
        // com_tortemex_analytics_bean_EventDto.
        String table = clazz.getName().replace('.', '_');
        // Set.add returns false after the first time, so the create statement runs once per class
        // for this instance.
        if (checkedTables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(clazz, false)) {
                // Columns are declared without a type, which SQLite accepts, and values keep the
                // storage class they were written with.
                sql.append(", ").append(field.getName());
            }
            sql.append(")");
            log(sql.toString());
            db.execSQL(sql.toString());
        }
        return table;
    }

    private static List<Field> fields(Class<?> clazz, boolean withId) {
        List<Field> list = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            Class<?> type = field.getType();
            // A storable field is a primitive, String, any Number subclass or Boolean. Lists, maps
            // and other objects are not persisted.
            boolean storable = type.isPrimitive() || type == String.class
                    || Number.class.isAssignableFrom(type) || type == Boolean.class;
            // With withId false, id is left out so it is never written and SQLite assigns it;
            // reads pass true so that id is filled.
            if (storable && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && (withId || !field.getName().equals("id"))) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass(), false)) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 and read back as getInt != 0.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    // Float and Double keep their fractions as double, while every other Number
                    // goes through longValue.
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        // Picks the cursor getter from the field's declared type. A type not listed, such as
        // String, is read as text.
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private void log(String sql) {
        // SQL text is logged only when the instance was created with debug true.
        if (debug) {
            Log.d("FyFinalDb", sql);
        }
    }
}
