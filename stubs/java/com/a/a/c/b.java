package com.a.a.c;

/** Replacement for the obfuscated download library's HTTP failure (com.a.a.c.b): its message. */
public class b extends Exception {
    public b(String message) {
        super(message);
    }

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
