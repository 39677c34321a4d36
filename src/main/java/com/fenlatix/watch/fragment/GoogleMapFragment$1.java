package com.fenlatix.watch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the fragment's serviceMessenger in step with the bound service connection.
 */
class GoogleMapFragment$1 implements ServiceConnection {

    final GoogleMapFragment this$0;

    GoogleMapFragment$1(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this$0.logger.debug("ServiceConnection", "--onServiceConnected--");
        // Wraps the binder so the fragment can send messages to the service while it stays
        // connected.
        this$0.serviceMessenger = new Messenger(binder);
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        this$0.logger.warn("ServiceConnection", "--onServiceDisconnected--");
        // Cleared on disconnect so later sends see null rather than a messenger whose service is
        // gone.
        this$0.serviceMessenger = null;
    }
}
