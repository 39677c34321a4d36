package com.fenlatix.watch.fragment;

import android.content.DialogInterface;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

class MessageCenterFragment$4$1
    implements DialogInterface.OnClickListener
{
    final MessageCenterFragment$4 clickListener;

    MessageCenterFragment$4$1(MessageCenterFragment$4 clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * The confirmed clear deletes every local message for the current device, not just one
     * category.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MessageCenterFragment fragment = this.clickListener.fragment;
        String selection = "S520WATCH_UserId=?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = ManbuConfig.getCurDeviceSerialnumber();
        if (MessageCenterFragment.access$1900(fragment, selection, selectionArgs))
            ToastUtil.show(this.clickListener.fragment.activity, R.string.delete_success);
        else
            ToastUtil.show(this.clickListener.fragment.activity, R.string.delete_failed);
        this.clickListener.fragment.loadMessages();
    }
}
