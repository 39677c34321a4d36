package com.fenlatix.watch.config;

import com.fenlatix.watch.entity.ReturnValue;

/**
 * One asynchronous call: ActivityHelper runs {@link #request(int)} on a background thread, judges
 * its result with {@link #isSuccessed(Object)} and hands both to {@link #response(ReturnValue)} on
 * the main thread.
 */
public abstract class ApiAction<T> {

    public T request(int actionId) {
        return null;
    }

    public void response(ReturnValue<T> value) {
    }

    /** A result counts as a success when the server answered at all. */
    public boolean isSuccessed(T result) {
        return result != null;
    }
}
