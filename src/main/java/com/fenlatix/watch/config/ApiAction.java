package com.fenlatix.watch.config;

import android.content.Context;

import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ApiClient;

import java.util.Map;

/**
 * One asynchronous call: ActivityHelper runs {@link #request(int)} on a background thread, judges
 * its result with {@link #isSuccessed(Object)} and hands both to {@link #response(ReturnValue)} on
 * the main thread.
 */
public abstract class ApiAction<T> {
    /**
     * The params and the screen that ActivityHelper was given with this action (private, so that
     * they hide no variable of the same name around a subclass).
     */
    private Map<String, Object> params;
    private Context context;

    /**
     * Until this is called params is null, so the default request returns null and isSuccessed
     * reports a failure.
     */
    public void setParams(Map<String, Object> params, Context context) {
        this.params = params;
        this.context = context;
    }

    /** By default posts the params given to ActivityHelper to the action (nothing without params). */
    @SuppressWarnings("unchecked")
    public T request(int actionId) {
        if (params == null)
            return null;
        // The cast to T is unchecked, so a result type for actionId that is not T fails only where
        // the value is used.
        return (T) ApiClient.getInstance().request(Api.getApi(actionId), params, Api.getResultType(actionId), context);
    }

    public void response(ReturnValue<T> value) {
    }

    /** A result counts as a success when the server answered at all. */
    public boolean isSuccessed(T result) {
        return result != null;
    }
}
