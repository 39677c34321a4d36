package com.fenlatix.watch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that brings the watch's messages; BaseActivity switches its pop-ups. */
public class PopMessageService extends Service {
    public static Boolean popEnabled = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
