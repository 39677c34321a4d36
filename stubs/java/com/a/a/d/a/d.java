package com.a.a.d.a;

import com.a.a.c.b;
import com.a.a.d.h;

/**
 * Replacement for the obfuscated download library's callback (com.a.a.d.a.d): progress, success
 * and failure, all called on the main thread.
 */
public abstract class d<T> {
    /** Bytes so far of total (total is -1 when the server does not say). */
    public void a(long total, long current, boolean isUploading) {
    }

    public abstract void a(h<T> response);

    public abstract void a(b error, String message);
}
