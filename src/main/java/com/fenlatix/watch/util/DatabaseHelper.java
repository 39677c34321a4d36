package com.fenlatix.watch.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database: the accounts the login screen remembers, newest first. */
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
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
}
