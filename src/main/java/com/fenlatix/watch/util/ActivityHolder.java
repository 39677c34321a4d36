package com.fenlatix.watch.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenlatix.watch.config.ManbuApplication;

import java.util.List;

/** The screen in front, and starting and stopping the app's services. */
public class ActivityHolder {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The screen opened last of those still open, or null. */
    public static Activity getCurrent() {
        List<Activity> list = ManbuApplication.activityList;
        // The last entry of activityList counts as the screen in front. An empty list gives null.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by class name. On newer Android versions, getRunningServices lists
        // only this app's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE))
            if (info.service.getClassName().equals(service.getName()))
                return true;
        return false;
    }

    /**
     * Starts the service after delay ms, unless stopService comes first. The intents name an
     * action of this app's own service, so they are kept to this app's package.
     */
    public static void startServiceDelayed(final Context context, final Intent intent, long delay) {
        intent.setPackage(context.getPackageName());
        // HANDLER itself is the token, so stopService can drop every start still waiting.
        // uptimeMillis is the clock that postAtTime uses.
        HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        }, HANDLER, android.os.SystemClock.uptimeMillis() + delay);
    }

    public static void stopService(Context context, Intent intent) {
        // This cancels every pending delayed start, of any service, and not only the one this
        // intent names.
        HANDLER.removeCallbacksAndMessages(HANDLER);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }
}
