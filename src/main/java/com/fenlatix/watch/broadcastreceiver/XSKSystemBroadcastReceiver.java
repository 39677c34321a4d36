package com.fenlatix.watch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app's broadcasts: the message option switch and the message service's start. */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
    public static final String MESSAGE_OPTION_ACTION = "com.fenlatix.watch.MESSAGE_OPTION";
    public static final String ACTION_POP_MESSAGE = "com.fenlatix.watch.POP_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
