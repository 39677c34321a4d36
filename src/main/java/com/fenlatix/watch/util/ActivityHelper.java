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
        return new ActivityHelper(activity);
    }

    public <T> void execute(final int actionId, final ApiAction<T> action, Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = action.request(actionId);
                } catch (Exception e) {
                    logger.error("execute()", e);
                }
                final ReturnValue<T> value = new ReturnValue<T>(result, action.isSuccessed(result));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing())
                            action.response(value);
                    }
                });
            }
        }).start();
    }
}
