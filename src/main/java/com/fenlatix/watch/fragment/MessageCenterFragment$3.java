package com.fenlatix.watch.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenlatix.watch.activity.PopMessageActivity;
import com.fenlatix.watch.entity.MG_UserMsgM;

import java.io.Serializable;
import java.util.Map;

class MessageCenterFragment$3
    implements AdapterView.OnItemClickListener
{
    final MessageCenterFragment fragment;

    MessageCenterFragment$3(MessageCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row's Map is read from messageList, so positions must match the adapter's data.
        Map item = (Map)this.fragment.messageList.get(position);
        MG_UserMsgM message = (MG_UserMsgM)item.get("message");
        Intent intent = new Intent(this.fragment.activity, PopMessageActivity.class);
        // The category type is passed on so the next screen can show that group from local
        // storage.
        intent.putExtra("isLocalMessage", true);
        intent.putExtra("fromSerialnumber", message.getFrom());
        intent.putExtra("type", (Serializable)item.get("type"));
        this.fragment.activity.startWithTransition(intent);
    }
}
