package com.fenlatix.watch.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The size of a screen's display. */
public class ScreenInfo {
    private final DisplayMetrics metrics = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /** The display's shorter side in pixels. */
    public int getScreenSize() {
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
