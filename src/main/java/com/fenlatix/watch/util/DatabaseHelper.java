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
 * The local database: the accounts the login screen remembers, newest first, and the messages
 * (one table per entity class, named after it, a column "S520WATCH_" + field name per field).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final String accountTable;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, String accountTable,
            int version) {
        super(context, name, factory, version);
        this.accountTable = accountTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + accountTable
                + " (name TEXT PRIMARY KEY, password TEXT, remember INTEGER, saved INTEGER)");
        createTable(db, MG_UserMsgM.class);
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
        String separator = "";
        for (Field field : fields(type)) {
            sql.append(separator).append(column(field))
                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            if (field.getName().equals("_id"))
                sql.append(" PRIMARY KEY");
            separator = ", ";
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** The screens open the one file under different version numbers; the tables stay as they are. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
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
        values.put("saved", System.currentTimeMillis());
        getWritableDatabase().replace(accountTable, null, values);
    }

    public void removeAccount(String name) {
        getWritableDatabase().delete(accountTable, "name = ?", new String[] { name });
    }

    /** True when the entity's table holds a row with that _id. */
    public boolean exists(Class<?> type, String id) {
        Cursor c = getReadableDatabase().query(type.getSimpleName(), new String[] { "S520WATCH__id" },
                "S520WATCH__id = ?", new String[] { id }, null, null, null);
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /** Stores the entity as a row of its table. */
    public void insert(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null)
                    values.putNull(column(field));
                else if (value instanceof Date)
                    values.put(column(field), ((Date) value).getTime());
                else if (value instanceof Boolean)
                    values.put(column(field), (Boolean) value ? 1 : 0);
                else if (value instanceof Number)
                    values.put(column(field), ((Number) value).longValue());
                else
                    values.put(column(field), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        getWritableDatabase().insert(entity.getClass().getSimpleName(), null, values);
    }

    /**
     * The rows of the entity's table that match, as entities; the arguments are those of
     * SQLiteDatabase.query, with columns named "S520WATCH_" + field name (null columns: all).
     */
    public <T> List<T> query(Class<T> type, boolean distinct, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = getReadableDatabase().query(distinct, type.getSimpleName(), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        List<T> rows = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int i = c.getColumnIndex(column(field));
                    if (i < 0 || c.isNull(i))
                        continue;
                    Class<?> t = field.getType();
                    if (t == String.class)
                        field.set(row, c.getString(i));
                    else if (t == Date.class)
                        field.set(row, new Date(c.getLong(i)));
                    else if (t == boolean.class)
                        field.setBoolean(row, c.getInt(i) != 0);
                    else
                        field.setInt(row, c.getInt(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return rows;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields())
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        return fields;
    }

    private static String column(Field field) {
        return "S520WATCH_" + field.getName();
    }
}
