package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Deletes every local message of the row's category for the current device, then reloads. The
 * category filters must stay the same as queryLatestMessage so a delete removes what the row
 * showed.
 */
class MessageCenterFragment$1 implements View.OnClickListener
{
    final MessageCenterFragment fragment;

    MessageCenterFragment$1(MessageCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Map item = (Map)view.getTag();
        Object type = item.get("type");
        // The first argument binds to UserId, and the order of later arguments must follow the
        // order of the placeholders.
        List selectionArgs = new ArrayList();
        selectionArgs.add(ManbuConfig.getCurDeviceSerialnumber());
        StringBuilder selection = new StringBuilder("S520WATCH_");
        selection.append("UserId=? and ");
        if ((type instanceof String))
        {
            selection.append("S520WATCH_");
            selection.append("Desc=?");
            selectionArgs.add(type.toString());
        }
        else if ((type instanceof Integer))
        {
            if (type.equals(Integer.valueOf(-1)))
            {
                selection.append("S520WATCH_");
                selection.append("MsgType not in (1,2) and ");
                selection.append("S520WATCH_");
                selection.append("Desc not in ('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')");
            }
            else
            {
                selection.append("S520WATCH_");
                selection.append("MsgType=?");
                selectionArgs.add(type.toString());
            }
        }
        // The reload runs whether the delete succeeded or failed.
        if (MessageCenterFragment.access$1900(this.fragment, selection.toString(), (String[])selectionArgs.toArray(new String[0])))
            ToastUtil.show(this.fragment.activity, R.string.delete_success);
        else
            ToastUtil.show(this.fragment.activity, R.string.delete_failed);
        this.fragment.loadMessages();
    }
}
