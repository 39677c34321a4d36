package com.fenlatix.watch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlatix.watch.service.PopMessageService;

/**
 * The app's broadcasts: the message option switch ("OPTION" 1 lets the message service raise
 * notifications, 2 stops it) and the action that starts the message service.
 */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
    public static final String MESSAGE_OPTION_ACTION = "com.fenlatix.watch.MESSAGE_OPTION";
    public static final String ACTION_POP_MESSAGE = "com.fenlatix.watch.POP_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MESSAGE_OPTION_ACTION.equals(intent.getAction()))
            PopMessageService.popEnabled = intent.getIntExtra("OPTION", 1) == 1;
    }
}
