package com.fenlatix.watch.util;

import android.util.Log;

/** Writes to the system log under its owner's name, with the caller's tag before the message. */
public class Logger {
    /**
     * The system log tag, which is the owner's simple class name when the Logger comes from
     * LoggerProvider.
     */
    private final String name;

    /**
     * Package-private; get an instance through LoggerProvider.
     */
    Logger(String name) {
        this.name = name;
    }

    public void verbose(String tag, Object msg) {
        // msg is joined as text, so a null msg logs as "null".
        Log.v(name, tag + ": " + msg);
    }

    public void debug(String tag, Object msg) {
        Log.d(name, tag + ": " + msg);
    }

    public void debug(String msg) {
        Log.d(name, msg);
    }

    public void info(String tag, Object msg) {
        Log.i(name, tag + ": " + msg);
    }

    public void info(String msg) {
        Log.i(name, msg);
    }

    public void warn(String tag, Object msg) {
        Log.w(name, tag + ": " + msg);
    }

    public void warn(String msg) {
        Log.w(name, msg);
    }

    public void error(String tag, Object msg) {
        Log.e(name, tag + ": " + msg);
    }

    public void error(String tag, Throwable e) {
        // Here tag is the whole message, and the throwable's stack trace is logged with it.
        Log.e(name, tag, e);
    }
}
