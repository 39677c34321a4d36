package com.fenlatix.watch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the fragment's serviceMessenger in step with the bound service connection.
 */
class GoogleMapFragment$1 implements ServiceConnection {

    final GoogleMapFragment fragment;

    GoogleMapFragment$1(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        fragment.logger.debug("ServiceConnection", "--onServiceConnected--");
        // Wraps the binder so the fragment can send messages to the service while it stays
        // connected.
        fragment.serviceMessenger = new Messenger(binder);
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        fragment.logger.warn("ServiceConnection", "--onServiceDisconnected--");
        // Cleared on disconnect so later sends see null rather than a messenger whose service is
        // gone.
        fragment.serviceMessenger = null;
    }
}
