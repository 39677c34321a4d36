package com.fenlatix.watch.util;

/** The app's local database. */
public class DatabaseConfig {
    /**
     * Every DatabaseHelper opens this one file. Its tables are created on each open.
     */
    public static final String DB_NAME = "watch.db";
    /** The remembered accounts of the login screen. */
    public static final String TABLE_NAME = "account";
}
