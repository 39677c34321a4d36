package com.fenlatix.watch.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.Map;

/**
 * Runs a screen's ApiAction: its request on a background thread, its response on the main thread.
 * Safe to call from any thread.
 */
public class ActivityHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final Logger logger = LoggerProvider.getLogger(this);

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper getInstance(Activity activity) {
        // Every call makes a new helper bound to that activity.
        return new ActivityHelper(activity);
    }

    /** A null action just sends the params (its answer unused). */
    public <T> void execute(final int actionId, ApiAction<T> apiAction, Map<String, Object> params) {
        // The empty subclass uses ApiAction's own defaults for request, success and response.
        final ApiAction<T> action = apiAction != null ? apiAction : new ApiAction<T>() {
        };
        // Params are set on the calling thread, before the background thread starts.
        action.setParams(params, activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // If the request throws, the error is logged and the result stays null.
                // isSuccessed(null) then decides, and response still runs.
                try {
                    result = action.request(actionId);
                } catch (Exception e) {
                    logger.error("execute()", e);
                }
                final ReturnValue<T> value = new ReturnValue<T>(result, action.isSuccessed(result));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing screen gets no response.
                        if (!activity.isFinishing())
                            action.response(value);
                    }
                });
            }
        }).start();
    }
}
