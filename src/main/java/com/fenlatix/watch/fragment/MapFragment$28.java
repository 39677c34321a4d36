/*
 * Handler bound to the given looper that passes every message to fragment.apiAction.
 */
package com.fenlatix.watch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MapFragment$28 extends Handler {
    MapFragment$28(final MapFragment fragment, final Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void handleMessage(final Message message) {
        this.fragment.apiAction(message);
    }
}
