package com.fenlatix.watch.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.SimpleListAdapter;
import com.fenlatix.watch.view.SlideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each row is a swipeable SlideView whose delete button carries that row's Map as its tag.
 */
class MessageCenterFragment$5$1 extends SimpleListAdapter
{
    final MessageCenterFragment$5 action;
    private List<SlideView> slideViews = new ArrayList();

    MessageCenterFragment$5$1(MessageCenterFragment$5 action, Context context, List data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
        this.action = action;
    }

    @Override
    public Object getItem(int position)
    {
        // This returns the row view instead of the data item, so getItem is only valid for
        // positions whose view has been created.
        return this.slideViews.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RelativeLayout deleteButton = null;
        Map item = (Map)this.action.fragment.messageList.get(position);
        SlideView slideView = (SlideView)convertView;
        MessageCenterFragment$ViewHolder holder;
        if (slideView == null)
        {
            slideView = new SlideView(this.action.fragment.activity);
            deleteButton = (RelativeLayout)slideView.findViewById(R.id.holder);
            deleteButton.setTag(item);
            slideView.setContentView(this.action.fragment.inflater.inflate(R.layout.item_message_center, null));
            slideView.setOnSlideListener(this.action.fragment);
            deleteButton.setOnClickListener(this.action.fragment.deleteClickListener);
            holder = new MessageCenterFragment$ViewHolder();
            slideView.setTag(holder);
            this.slideViews.add(slideView);
        }
        else
        {
            // Recycled views overwrite the entry at their position only when it is already in
            // range, so this list can fall out of step with positions.
            if ((position >= 0) && (position < this.slideViews.size()))
                this.slideViews.set(position, slideView);
            holder = (MessageCenterFragment$ViewHolder)slideView.getTag();
            // a recycled row must delete the group it now shows
            deleteButton = (RelativeLayout)slideView.findViewById(R.id.holder);
            deleteButton.setTag(item);
        }
        holder.slideView = slideView;
        // Rows start closed so a recycled view does not keep a delete button open.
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
            // Counts above 99 show as "99+" to keep the badge short.
            if (unreadCount > 99)
                str = "99+";
            unreadView.setText(str);
            unreadView.setVisibility(View.VISIBLE);
        }
        return super.getView(position, slideView, parent);
    }
}
