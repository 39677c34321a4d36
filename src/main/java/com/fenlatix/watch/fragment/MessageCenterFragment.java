package com.fenlatix.watch.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.SimpleListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.view.SlideDeleteListView;
import com.fenlatix.watch.view.SlideView;
import com.fenlatix.watch.view.SlideView.OnSlideListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the current device's messages, one row per category, each with its latest message and
 * unread count. Rows can be swiped open to delete that category.
 */
public class MessageCenterFragment extends BaseFragment implements OnSlideListener
{
    SlideDeleteListView listView;
    LayoutInflater inflater;
    SimpleListAdapter adapter;
    List<Map<String, Object>> messageList;
    String[] mapKeys = { "name", "lastMessage", "time", "warn" };
    /**
     * These line up with mapKeys by position, so both arrays must keep the same order and length.
     */
    int[] viewIds = { R.id.mc_name, R.id.mc_last_message, R.id.mc_time, R.id.mc_unread };
    private Map<Object, List<MG_UserMsgM>> messageGroups = new HashMap<Object, List<MG_UserMsgM>>();
    private TextView titleView;
    private SlideView openSlideView;
    /**
     * This starts as "none" and is set to the last voice or text-push category that produced a
     * row.
     */
    private String pendingType = "none";
    View.OnClickListener deleteClickListener = new MessageCenterFragment$1(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        prepare();
        this.inflater = inflater;
        this.messageList = new ArrayList();
        this.rootView = inflater.inflate(R.layout.fragment_message_center, null);
        this.listView = ((SlideDeleteListView)this.rootView.findViewById(R.id.message_list));
        // When this message arrives the list is reloaded, unless the fragment is hidden.
        this.activity.registerFragment(33554433, this, new MessageCenterFragment$2(this));
        this.listView.setOnItemClickListener(new MessageCenterFragment$3(this));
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
        if (this.titleView == null)
        {
            this.titleView = ((TextView)titleBar.findViewById(R.id.titleName));
            // Index 6 of the title array; the array must have at least seven entries.
            this.titleView.setText(this.activity.getResources().getStringArray(R.array.title_bar_name)[6]);
            ImageButton clearButton = (ImageButton)titleBar.findViewById(R.id.titleRightBtn);
            clearButton.setImageResource(R.drawable.title_btn_delete);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new MessageCenterFragment$4(this));
        }
    }

    static boolean access$1900(MessageCenterFragment fragment, String selection, String[] selectionArgs)
    {
        return fragment.deleteMessages(selection, selectionArgs);
    }

    /**
     * Returns true only if at least one row was deleted, and callers use that to pick the success
     * or failure toast.
     */
    private boolean deleteMessages(String selection, String[] selectionArgs)
    {
        SQLiteDatabase database = new DatabaseHelper(this.activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1).openDatabase();
        return database.delete("MG_UserMsgM", selection, selectionArgs) != 0;
    }

    /**
     * The current device's serial number is sent as both the recipient and the user ID.
     */
    final void loadMessages()
    {
        HashMap params = new HashMap();
        String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
        params.put("to", serialnumber);
        params.put("UserId", serialnumber);
        this.requester.execute(Api.getUnReadMessage, new MessageCenterFragment$5(this), params);
    }

    /**
     * Adds one row for a category. Server-side groups give the unread count and their first
     * message; otherwise the newest stored message is used with an unread count of 0. No row is
     * added if neither source has a message.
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
            // This takes the first message of the group, which is the first one the server
            // returned for it, not one picked by time.
            message = group.get(0);
        }
        else
        {
            message = queryLatestMessage(to, from, userId, type);
            unreadCount = 0;
        }
        if (message != null)
        {
            HashMap item = new HashMap();
            String title = message.getTitle();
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
                    // Cow messages show text from their parsed state data; if parsing fails the
                    // error is printed and the original context is kept.
                    try
                    {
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
            item.put("message", message);
            item.put("type", type);
            this.messageList.add(item);
        }
    }

    /**
     * Returns the single newest matching local message, or null. String types match Desc, -1
     * matches everything outside the other categories, and any other integer matches MsgType.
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
            // This exclusion list leaves out TextPush, so local TextPush rows can also fall under
            // the -1 category.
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
        if (state == 2)
            this.openSlideView = (SlideView)view;
    }
}
