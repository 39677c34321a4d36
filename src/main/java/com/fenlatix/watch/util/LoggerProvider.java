package com.fenlatix.watch.util;

/** Hands out a Logger named after its owner's class. */
public class LoggerProvider {
    public static Logger getLogger(Object owner) {
        // Gives a new Logger on each call. owner must not be null, and a subclass logs under its
        // own name.
        return new Logger(owner.getClass().getSimpleName());
    }
}
