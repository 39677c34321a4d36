package com.fenlatix.watch.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen's height in pixels. */
public class ScreenInfo {
    private final DisplayMetrics metrics = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        // This is read once here; the height stays as it was at construction, for example after a
        // rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
