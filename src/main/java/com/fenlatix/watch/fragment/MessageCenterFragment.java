/*
 * Shows a device's messages as one row per category, with nine categories: MsgType 1, MsgType 2,
 * -1 for all other messages, and six Desc tags. loadMessages asks the server for unread messages,
 * and UnreadMessagesAction groups the reply, clears messageList and calls addMessageItem for each
 * category in a fixed order. A category with no server messages falls back to the newest row in
 * the local MG_UserMsgM table, with an unread count of zero. Each row's delete button removes that
 * category's local rows, and the title-bar button removes all of them; both then reload. Tapping a
 * row opens PopMessageActivity for that category.
 */
package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.PopMessageActivity;
import com.fenlatix.watch.adapter.SimpleListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.SlideDeleteListView;
import com.fenlatix.watch.view.SlideView;
import com.fenlatix.watch.view.SlideView.OnSlideListener;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterFragment extends BaseFragment implements OnSlideListener
{
    SlideDeleteListView listView;
    LayoutInflater inflater;
    SimpleListAdapter adapter;
    List<Map<String, Object>> messageList;
    /**
     * Kept in step index by index with viewIds and given together to the adapter; "warn" holds the
     * unread count that getView also reads.
     */
    String[] mapKeys = { "name", "lastMessage", "time", "warn" };
    int[] viewIds = { R.id.mc_name, R.id.mc_last_message, R.id.mc_time, R.id.mc_unread };
    private Map<Object, List<MG_UserMsgM>> messageGroups = new HashMap<Object, List<MG_UserMsgM>>();
    private TextView titleView;
    private SlideView openSlideView;
    /**
     * Set by addMessageItem when a voice or text-push row is built. Voice comes after text push in
     * the type order, so it ends as the voice tag when both have rows.
     */
    private String pendingType = "none";
    /**
     * A single instance serves every row's delete button; the row is identified by the map tagged
     * on the button.
     */
    View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        prepare();
        this.inflater = inflater;
        this.messageList = new ArrayList();
        this.rootView = inflater.inflate(R.layout.fragment_message_center, null);
        this.listView = ((SlideDeleteListView)this.rootView.findViewById(R.id.message_list));
        // The registered callback reloads only while the fragment is not hidden.
        this.activity.registerFragment(33554433, this, new ReloadCallBack(this));
        this.listView.setOnItemClickListener(new MessageClickListener(this));
        return this.rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadMessages();
    }

    @Override
    public void initView(View titleBar)
    {
        // The title views are set up once; after that titleView is non-null, so repeated calls add
        // no second click listener.
        if (this.titleView == null)
        {
            this.titleView = ((TextView)titleBar.findViewById(R.id.titleName));
            this.titleView.setText(this.activity.getResources().getStringArray(R.array.title_bar_name)[6]);
            ImageButton clearButton = (ImageButton)titleBar.findViewById(R.id.titleRightBtn);
            clearButton.setImageResource(R.drawable.title_btn_delete);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new ClearClickListener(this));
        }
    }

    /**
     * Opens the local database through DatabaseHelper and returns true only if at least one row
     * was deleted, so an already empty category shows the failure toast.
     */
    private boolean deleteMessages(String selection, String[] selectionArgs)
    {
        SQLiteDatabase database = new DatabaseHelper(this.activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1).openDatabase();
        return database.delete("MG_UserMsgM", selection, selectionArgs) != 0;
    }

    final void loadMessages()
    {
        // The current device serial is sent both as "to" and as "UserId"; the reply is handled
        // later by UnreadMessagesAction.response.
        HashMap params = new HashMap();
        String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
        params.put("to", serialnumber);
        params.put("UserId", serialnumber);
        this.requester.execute(Api.getUnReadMessage, new UnreadMessagesAction(this), params);
    }

    /**
     * Appends one row map to messageList for the category, or nothing when no message is found.
     * Example: a server group of three messages, two with isRead 0, gives warn 2 and shows the
     * group's first message.
     */
    final void addMessageItem(Object type, Map<Object, List<MG_UserMsgM>> groups, String to, String from, String userId)
    {
        int unreadCount;
        MG_UserMsgM message;
        if (groups.containsKey(type))
        {
            List<MG_UserMsgM> group = groups.get(type);
            unreadCount = 0;
            for (MG_UserMsgM item : group)
            {
                if (item.getIsRead() == 0)
                    unreadCount++;
            }
            message = group.get(0);
        }
        else
        {
            // Local fallback: only the single newest stored message is returned, and its unread
            // count is left at 0.
            message = queryLatestMessage(to, from, userId, type);
            unreadCount = 0;
        }
        if (message != null)
        {
            HashMap item = new HashMap();
            String title = message.getTitle();
            // Location, temperature, cow, voice, text push, 1 and 2 get fixed resource titles;
            // step data and -1 keep the message's own title.
            if ("[SHX520_004_Location]".equals(type))
            {
                title = this.activity.getResources().getString(R.string.localization_data);
            }
            // step data keeps the message's own title
            else if (!"[SHX520_0081_StepData]".equals(type))
            {
                if ("[SHX520_0083_Temperature]".equals(type))
                {
                    title = this.activity.getResources().getString(R.string.temperature_data);
                }
                else if ("[SHX520_0084_Cow]".equals(type))
                {
                    try
                    {
                        // Replaces the message text with the "context" field of the derived state
                        // data; on any exception the text is unchanged and the row is still added
                        // under the cow title.
                        JSONObject stateData = SHX002COW.getLocalStateData(message.getContextData(), message.getCreateTime());
                        message.setContext(stateData.getString("context"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    title = this.activity.getResources().getString(R.string.steppingcow_data);
                }
                else if ("[SHX520_434B_Voice]".equals(type))
                {
                    title = this.activity.getResources().getString(R.string.recoder_data);
                    this.pendingType = "[SHX520_434B_Voice]";
                }
                else if ("[SHX520_434C_TextPush]".equals(type))
                {
                    title = this.activity.getResources().getString(R.string.textPush_data);
                    this.pendingType = "[SHX520_434C_TextPush]";
                }
                else if (type.equals(Integer.valueOf(1)))
                {
                    title = this.activity.getResources().getString(R.string.emergencyMessage);
                }
                else if (type.equals(Integer.valueOf(2)))
                {
                    title = this.activity.getResources().getString(R.string.commonMessage);
                }
            }
            item.put("name", title);
            item.put("time", DateFormatter.formatTime(message.getCreateTime()));
            item.put("lastMessage", message.getContext());
            item.put("warn", Integer.valueOf(unreadCount));
            // "message" and "type" are read by the item click listener, and "type" also by the
            // delete listener through the tagged map.
            item.put("message", message);
            item.put("type", type);
            this.messageList.add(item);
        }
    }

    /**
     * A String type matches Desc and an Integer type matches MsgType, except -1, which matches
     * every message outside MsgType 1 and 2 and the listed tags. Ordering by CreateTime desc with
     * limit "0,1" gives the newest row; no match, or any other type class, returns null.
     */
    private MG_UserMsgM queryLatestMessage(String to, String from, String userId, Object type)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(this.activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
        List messages = new ArrayList();
        if ((type instanceof String))
        {
            messages = databaseHelper.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?", new String[] { from, to, type.toString(), userId }, null, null, "S520WATCH_CreateTime desc", "0,1");
        }
        else if ((type instanceof Integer))
        {
            if (type.equals(Integer.valueOf(-1)))
                messages = databaseHelper.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_UserId=? and S520WATCH_MsgType not in (1,2) and S520WATCH_Desc not in ('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')", new String[] { from, to, userId }, null, null, "S520WATCH_CreateTime desc", "0,1");
            else
                messages = databaseHelper.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_MsgType=? and S520WATCH_UserId=?", new String[] { from, to, type.toString(), userId }, null, null, "S520WATCH_CreateTime desc", "0,1");
        }
        return (messages != null) && (!messages.isEmpty()) ? (MG_UserMsgM)messages.get(0) : null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onSlideStateChanged(View view, int state)
    {
        if (this.openSlideView != null && this.openSlideView != view)
            this.openSlideView.shrink();
        // Any other row's state change closes the open row; only state 2 records this view as the
        // open one.
        if (state == 2)
            this.openSlideView = (SlideView)view;
    }

    /**
     * Builds the delete clause for the tapped row's category in the local database only, then
     * reloads. Example: Desc tag "[SHX520_004_Location]" gives "S520WATCH_UserId=? and
     * S520WATCH_Desc=?" with the serial and the tag; type 1 gives "...MsgType=?" with "1"; -1 uses
     * the fixed NOT IN clause and only the serial.
     */
    static class DeleteClickListener implements View.OnClickListener
    {
        final MessageCenterFragment fragment;

        DeleteClickListener(MessageCenterFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // The tag is the row map set on the delete button in MessageListAdapter.getView.
            Map item = (Map)view.getTag();
            Object type = item.get("type");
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
            if (this.fragment.deleteMessages(selection.toString(), (String[])selectionArgs.toArray(new String[0])))
                ToastUtil.show(this.fragment.activity, R.string.delete_success);
            else
                ToastUtil.show(this.fragment.activity, R.string.delete_failed);
            this.fragment.loadMessages();
        }
    }

    static class ReloadCallBack
        implements BaseFragment.ActionCallBack
    {
        final MessageCenterFragment fragment;

        ReloadCallBack(MessageCenterFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onAction()
        {
            // Returns true whether or not a reload ran.
            if (!this.fragment.isHidden())
                this.fragment.loadMessages();
            return true;
        }
    }

    static class MessageClickListener
        implements AdapterView.OnItemClickListener
    {
        final MessageCenterFragment fragment;

        MessageClickListener(MessageCenterFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position indexes messageList directly, the same list the adapter was bound to.
            Map item = (Map)this.fragment.messageList.get(position);
            MG_UserMsgM message = (MG_UserMsgM)item.get("message");
            Intent intent = new Intent(this.fragment.activity, PopMessageActivity.class);
            intent.putExtra("isLocalMessage", true);
            intent.putExtra("fromSerialnumber", message.getFrom());
            // The category key is a String tag or an Integer, and both are Serializable.
            intent.putExtra("type", (Serializable)item.get("type"));
            this.fragment.activity.startWithTransition(intent);
        }
    }

    static class ClearClickListener
        implements View.OnClickListener
    {
        final MessageCenterFragment fragment;

        ClearClickListener(MessageCenterFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setTitle(this.fragment.activity.getResources().getString(R.string.clear_all_messages_title));
            // The cancel button has no listener, so it only closes the dialog.
            builder.setPositiveButton(this.fragment.activity.getResources().getString(R.string.confirm_btn), new ClearConfirmListener(this)).setNegativeButton(this.fragment.activity.getResources().getString(R.string.cancel_btn), null);
            builder.show();
        }
    }

    static class ClearConfirmListener
        implements DialogInterface.OnClickListener
    {
        final ClearClickListener clickListener;

        ClearConfirmListener(ClearClickListener clickListener)
        {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MessageCenterFragment fragment = this.clickListener.fragment;
            // Removes every local message for the current device, in every category.
            String selection = "S520WATCH_UserId=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = ManbuConfig.getCurDeviceSerialnumber();
            if (fragment.deleteMessages(selection, selectionArgs))
                ToastUtil.show(this.clickListener.fragment.activity, R.string.delete_success);
            else
                ToastUtil.show(this.clickListener.fragment.activity, R.string.delete_failed);
            this.clickListener.fragment.loadMessages();
        }
    }

    static class UnreadMessagesAction extends ApiAction
    {
        final MessageCenterFragment fragment;

        UnreadMessagesAction(MessageCenterFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void response(ReturnValue returnValue)
        {
            HashMap messageGroups = new HashMap();
            // The adapter is built on the first response and bound to messageList; later responses
            // reuse it.
            if (this.fragment.adapter == null)
            {
                this.fragment.adapter = new MessageListAdapter(this, this.fragment.activity, this.fragment.messageList, R.layout.item_message_center, this.fragment.mapKeys, this.fragment.viewIds);
                this.fragment.listView.setAdapter(this.fragment.adapter);
            }
            ArrayList group;
            if (returnValue.isSuccess)
            {
                List resultList = (List)returnValue.result;
                for (int i = 0; i < resultList.size(); i++)
                {
                    MG_UserMsgM message = (MG_UserMsgM)resultList.get(i);
                    String desc = message.getDesc();
                    int msgType = message.getMsgType();
                    // The six Desc tags are checked before MsgType, so a tagged message with
                    // MsgType 1 goes into its tag's group; messages that are neither tagged nor
                    // MsgType 1 or 2 go under -1.
                    if (("[SHX520_004_Location]".equals(desc)) || ("[SHX520_0081_StepData]".equals(desc)) || ("[SHX520_0083_Temperature]".equals(desc)) || ("[SHX520_0084_Cow]".equals(desc)) || ("[SHX520_434B_Voice]".equals(desc)) || ("[SHX520_434C_TextPush]".equals(desc)))
                    {
                        if (messageGroups.containsKey(desc))
                        {
                            group = (ArrayList)messageGroups.get(desc);
                            group.add(message);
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
            // This order fixes the row order: -1, 1, 2, location, text push, step, temperature,
            // cow, voice.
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
            // Cleared before rebuilding, so earlier rows are not duplicated.
            this.fragment.messageList.clear();
            for (int l = 0; l < types.length; l++)
            {
                this.fragment.addMessageItem(types[l], messageGroups, serialnumber, serialnumber, ManbuConfig.getCurDeviceSerialnumber());
            }
            this.fragment.adapter.setData(this.fragment.messageList);
            this.fragment.adapter.notifyDataSetChanged();
        }

        /**
         * A result counts as successful only if the base check passes and the list is non-empty.
         */
        public boolean checkResult(List<MG_UserMsgM> list)
        {
            boolean successful;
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

    /**
     * Wraps each row in a SlideView and records those views in slideViews by position; getItem
     * returns that SlideView, not the row map.
     */
    static class MessageListAdapter extends SimpleListAdapter
    {
        final UnreadMessagesAction action;
        private List<SlideView> slideViews = new ArrayList();

        MessageListAdapter(UnreadMessagesAction action, Context context, List data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            this.action = action;
        }

        @Override
        public Object getItem(int position)
        {
            return this.slideViews.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RelativeLayout deleteButton = null;
            Map item = (Map)this.action.fragment.messageList.get(position);
            SlideView slideView = (SlideView)convertView;
            ViewHolder holder;
            // A fresh row gets a new SlideView, inflated content, a holder reporting slides to the
            // fragment, and the shared delete listener.
            if (slideView == null)
            {
                slideView = new SlideView(this.action.fragment.activity);
                deleteButton = (RelativeLayout)slideView.findViewById(R.id.holder);
                deleteButton.setTag(item);
                slideView.setContentView(this.action.fragment.inflater.inflate(R.layout.item_message_center, null));
                slideView.setOnSlideListener(this.action.fragment);
                deleteButton.setOnClickListener(this.action.fragment.deleteClickListener);
                holder = new ViewHolder();
                slideView.setTag(holder);
                this.slideViews.add(slideView);
            }
            else
            {
                // A recycled view replaces the recorded slot only when the position already exists
                // in slideViews; its delete button is retagged with the new row map.
                if ((position >= 0) && (position < this.slideViews.size()))
                    this.slideViews.set(position, slideView);
                holder = (ViewHolder)slideView.getTag();
                // a recycled row must delete the group it now shows
                deleteButton = (RelativeLayout)slideView.findViewById(R.id.holder);
                deleteButton.setTag(item);
            }
            holder.slideView = slideView;
            // Closes the row, so a recycled view that was slid open is shown closed.
            slideView.shrink();
            TextView unreadView = (TextView)slideView.findViewById(R.id.mc_unread);
            int unreadCount = ((Integer)item.get("warn")).intValue();
            if (unreadCount == 0)
            {
                unreadView.setVisibility(View.GONE);
            }
            else
            {
                String str = String.valueOf(unreadCount);
                // Example: 150 shows "99+", 99 shows "99", and 0 hides the badge.
                if (unreadCount > 99)
                    str = "99+";
                unreadView.setText(str);
                unreadView.setVisibility(View.VISIBLE);
            }
            // The prepared SlideView is passed to SimpleListAdapter as the convert view.
            return super.getView(position, slideView, parent);
        }
    }

    /**
     * Set as the SlideView's tag; it holds only the SlideView.
     */
    static class ViewHolder
    {
        SlideView slideView;
    }
}
