package com.fenlatix.watch.util;

import android.app.Activity;

import com.fenlatix.watch.config.ManbuApplication;

import java.util.List;

/** The app's open screens. */
public class ActivityHolder {
    /** The screen opened last of those still open (ManbuApplication.activityList), or null. */
    public static Activity getCurrent() {
        List<Activity> activities = ManbuApplication.activityList;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
