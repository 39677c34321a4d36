package com.fenlatix.watch.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlatix.watch.entity.MG_UserMsgM;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The local database: the accounts the login screen remembers, newest first, and the watch's
 * messages. Entities are stored by a small mapping: the table is the entity's simple name, each
 * non-static field a column named COLUMN_PREFIX + field name (dates as milliseconds, booleans
 * as 0/1).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Every column name in query, exists and insert carries this prefix. Changing it leaves
     * existing columns unread.
     */
    public static final String COLUMN_PREFIX = "S520WATCH_";
    private final String accountTable;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, String accountTable,
            int version) {
        super(context, name, factory, version);
        this.accountTable = accountTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so saveAccount's replace keeps one row per name.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + accountTable
                + " (name TEXT PRIMARY KEY, password TEXT, remember INTEGER, saved INTEGER)");
        createTable(db, MG_UserMsgM.class);
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        // IF NOT EXISTS never changes a table that already exists. A field added to the entity
        // gets no column, and insert then gives -1.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
        String separator = "";
        for (Field field : fields(type)) {
            Class<?> c = field.getType();
            // String maps to TEXT, double and float to REAL, and everything else to INTEGER,
            // including dates and booleans.
            String kind = c == String.class ? "TEXT" : c == double.class || c == float.class ? "REAL" : "INTEGER";
            sql.append(separator).append(COLUMN_PREFIX).append(field.getName()).append(' ').append(kind);
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only the class's own fields are mapped, not inherited ones.
        for (Field field : type.getDeclaredFields())
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        return fields;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Running onCreate on every open makes sure the tables exist, whatever version the caller
        // passed.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** The screens open this one file with different versions (1 and 3); the tables stay. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws; this override keeps the data.
        onCreate(db);
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    /** Rows of type's table as entities; the arguments are those of SQLiteDatabase.query. */
    public <T> List<T> query(Class<T> type, boolean distinct, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = getReadableDatabase().query(distinct, type.getSimpleName(), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        List<T> rows = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    // A missing column or a NULL value leaves the field's default.
                    int i = c.getColumnIndex(COLUMN_PREFIX + field.getName());
                    if (i < 0 || c.isNull(i))
                        continue;
                    // Field types not listed below keep their defaults.
                    Class<?> t = field.getType();
                    if (t == String.class)
                        field.set(row, c.getString(i));
                    else if (t == Date.class)
                        field.set(row, new Date(c.getLong(i)));
                    else if (t == boolean.class)
                        field.setBoolean(row, c.getInt(i) != 0);
                    else if (t == int.class)
                        field.setInt(row, c.getInt(i));
                    else if (t == long.class)
                        field.setLong(row, c.getLong(i));
                    else if (t == short.class)
                        field.setShort(row, c.getShort(i));
                    else if (t == double.class)
                        field.setDouble(row, c.getDouble(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // Reflection failures come out unchecked, naming the table.
            throw new IllegalStateException("Cannot read " + type.getSimpleName(), e);
        } finally {
            // The cursor is closed even when reading fails.
            c.close();
        }
        return rows;
    }

    /** Whether type's table has a row with that _id. */
    public boolean exists(Class<?> type, String id) {
        Cursor c = getReadableDatabase().query(type.getSimpleName(), null, COLUMN_PREFIX + "_id = ?",
                new String[] { id }, null, null, null, "1");
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    public long insert(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                String column = COLUMN_PREFIX + field.getName();
                // A null value is stored as SQL NULL, and query reads it back as the field's
                // default.
                if (value == null)
                    values.putNull(column);
                else if (value instanceof Date)
                    values.put(column, ((Date) value).getTime());
                else if (value instanceof Boolean)
                    values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Double || value instanceof Float)
                    values.put(column, ((Number) value).doubleValue());
                else if (value instanceof Number)
                    values.put(column, ((Number) value).longValue());
                else
                    values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return getWritableDatabase().insert(entity.getClass().getSimpleName(), null, values);
    }

    public String[] getAccountNames() {
        Cursor c = getReadableDatabase().query(accountTable, new String[] { "name" }, null, null, null, null,
                "saved DESC");
        String[] names = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++)
            names[i] = c.getString(0);
        c.close();
        return names;
    }

    public String getPassword(String name) {
        Cursor c = account(name, "password");
        // An unknown name gives null; getRemember gives 0 for one.
        String password = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return password;
    }

    public int getRemember(String name) {
        Cursor c = account(name, "remember");
        int remember = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return remember;
    }

    private Cursor account(String name, String column) {
        return getReadableDatabase().query(accountTable, new String[] { column }, "name = ?",
                new String[] { name }, null, null, null);
    }

    public void saveAccount(String name, String password, int remember) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("remember", remember);
        // saved is the time of the last save, which orders getAccountNames.
        values.put("saved", System.currentTimeMillis());
        getWritableDatabase().replace(accountTable, null, values);
    }

    public void removeAccount(String name) {
        // An unknown name deletes nothing.
        getWritableDatabase().delete(accountTable, "name = ?", new String[] { name });
    }
}
