package com.fenlatix.watch.config;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The application: the stack of open screens and the memory cache. */
public class ManbuApplication extends Application {
    /** Open screens, oldest first. */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /** Memory cache of BaseActivity.putCache / getCache. */
    public static Map<String, Object> chache = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        File storage = getExternalFilesDir(null);
        // getExternalFilesDir gives null while shared storage is unavailable, so recordings then
        // go under internal storage. The folder itself is not created here.
        ManbuConfig.RECORED_DIR = new File(storage != null ? storage : getFilesDir(), "record").getPath() + File.separator;
    }
}
