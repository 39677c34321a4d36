/*
 * Keeps MapFragment's serviceMessenger in step with a bound service: on connect, the returned
 * binder is wrapped in a new Messenger and stored on the fragment.
 */
package com.fenlatix.watch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * 与服务建立联系
 */
class MapFragment$1 implements ServiceConnection {
    final MapFragment owner;

    MapFragment$1(MapFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.owner.logger.warn("ServiceConnection", "--onServiceDisconnected--");
        // Cleared so that senders see null while the service is gone, which means they must check
        // the field for null first.
        this.owner.serviceMessenger = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.owner.logger.debug("ServiceConnection", "--onServiceConnected--");
        this.owner.serviceMessenger = new Messenger(iBinder);
    }
}
