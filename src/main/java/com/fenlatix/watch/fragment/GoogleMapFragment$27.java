package com.fenlatix.watch.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper that passes each message to the fragment's handling method.
 */
class GoogleMapFragment$27 extends Handler
{

    @Override
    public void handleMessage(Message message)
    {
        GoogleMapFragment.runApiAction(fragment, message);
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$27(GoogleMapFragment fragment, Looper looper)
    {
        super(looper);
        this.fragment = fragment;
    }
}
