package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the unread-messages reply. It groups the results by category, then builds the rows in
 * the fixed order of the types array.
 */
class MessageCenterFragment$5 extends ApiAction
{
    final MessageCenterFragment fragment;

    MessageCenterFragment$5(MessageCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void response(ReturnValue returnValue)
    {
        HashMap messageGroups = new HashMap();
        // The adapter is created once, on the first reply, and later replies only swap its data.
        if (this.fragment.adapter == null)
        {
            this.fragment.adapter = new MessageCenterFragment$5$1(this, this.fragment.activity, this.fragment.messageList, R.layout.item_message_center, this.fragment.mapKeys, this.fragment.viewIds);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
        ArrayList group;
        // On a failed or empty result the groups stay empty, so every row falls back to the newest
        // local message with 0 unread.
        if (returnValue.isSuccess)
        {
            List resultList = (List)returnValue.result;
            for (int i = 0; i < resultList.size(); i++)
            {
                MG_UserMsgM message = (MG_UserMsgM)resultList.get(i);
                String desc = message.getDesc();
                int msgType = message.getMsgType();
                if (("[SHX520_004_Location]".equals(desc)) || ("[SHX520_0081_StepData]".equals(desc)) || ("[SHX520_0083_Temperature]".equals(desc)) || ("[SHX520_0084_Cow]".equals(desc)) || ("[SHX520_434B_Voice]".equals(desc)) || ("[SHX520_434C_TextPush]".equals(desc)))
                {
                    if (messageGroups.containsKey(desc))
                    {
                        group = (ArrayList)messageGroups.get(desc);
                        group.add(message);
                        // Putting the group back is redundant, since the list is changed in place.
                        messageGroups.put(desc, group);
                    }
                    else
                    {
                        group = new ArrayList();
                        group.add(message);
                        messageGroups.put(desc, group);
                    }
                }
                else if ((msgType == 1) || (msgType == 2))
                {
                    if (messageGroups.containsKey(Integer.valueOf(msgType)))
                    {
                        group = (ArrayList)messageGroups.get(Integer.valueOf(msgType));
                        group.add(message);
                        messageGroups.put(Integer.valueOf(msgType), group);
                    }
                    else
                    {
                        group = new ArrayList();
                        group.add(message);
                        messageGroups.put(Integer.valueOf(msgType), group);
                    }
                }
                else if (messageGroups.containsKey(Integer.valueOf(-1)))
                {
                    group = (ArrayList)messageGroups.get(Integer.valueOf(-1));
                    group.add(message);
                    messageGroups.put(Integer.valueOf(-1), group);
                }
                else
                {
                    group = new ArrayList();
                    group.add(message);
                    messageGroups.put(Integer.valueOf(-1), group);
                }
            }
        }
        String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
        // This sets the display order of the rows. Adding a category means updating this array,
        // the grouping above and the title mapping.
        Object[] types = new Object[9];
        types[0] = Integer.valueOf(-1);
        types[1] = Integer.valueOf(1);
        types[2] = Integer.valueOf(2);
        types[3] = "[SHX520_004_Location]";
        types[4] = "[SHX520_434C_TextPush]";
        types[5] = "[SHX520_0081_StepData]";
        types[6] = "[SHX520_0083_Temperature]";
        types[7] = "[SHX520_0084_Cow]";
        types[8] = "[SHX520_434B_Voice]";
        this.fragment.messageList.clear();
        for (int l = 0; l < types.length; l++)
        {
            this.fragment.addMessageItem(types[l], messageGroups, serialnumber, serialnumber, ManbuConfig.getCurDeviceSerialnumber());
        }
        this.fragment.adapter.setData(this.fragment.messageList);
        this.fragment.adapter.notifyDataSetChanged();
    }

    public boolean checkResult(List<MG_UserMsgM> list)
    {
        boolean successful;
        // Success needs both the base check and a non-empty list, so an empty reply counts as a
        // failure.
        if ((super.isSuccessed(list)) && (!list.isEmpty()))
            successful = true;
        else
            successful = false;
        return successful;
    }

    @Override
    public boolean isSuccessed(Object result)
    {
        return checkResult((List)result);
    }
}
