package com.fenlatix.watch.activity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.DecimalUtil;
import com.fenlatix.watch.view.ConstomTextView;
import com.fenlatix.watch.view.RoundedDrawable;
import com.fenlatix.watch.view.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list is ordered oldest to newest. Rows are cached per position and never recycled, so the
 * memory used grows with the number of messages.
 */
public class PopMessageActivity$PopMessageAdapter extends BaseAdapter {
        Map<Integer, String> textByPosition = new HashMap<Integer, String>();
        private Map<String, RoundedDrawable> drawableCache = new HashMap<String, RoundedDrawable>();
        private LayoutInflater inflater;
        private List<MG_UserMsgM> messages;
        private int selectedPosition = -1;
        private Context context;
        private SparseArray<View> viewCache = new SparseArray<View>();
        final PopMessageActivity activity;

        public PopMessageActivity$PopMessageAdapter(PopMessageActivity activity, Context context, List messages) {
            this.activity = activity;
            this.context = context;
            this.messages = messages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 means a sent message and type 0 a received one; this must stay below
            // getViewTypeCount.
            return isSenderAt(position) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.valueOf(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MG_UserMsgM msg = messages.get(position);

            boolean isSender = isSenderAt(position);
            int viewType = getItemViewType(position);

            activity.logger.debug("getView()", "position=" + position + " convertView=" + convertView);

            // The recycled convertView is ignored; only this adapter's own per-position cache is
            // used.
            convertView = viewCache.get(position);
            if (convertView == null) {
                if (isSender)
                    convertView = inflater.inflate(R.layout.popmessage_listview_item_text_send, parent, false);
                else
                    convertView = inflater.inflate(R.layout.popmessage_listview_item_text_receive, parent, false);
                // The sender flag is stored under a layout id as the key, so it does not collide
                // with the view holder stored in the plain tag.
                convertView.setTag(R.layout.activity_popmessage, isSender);

                // 保存视图到缓存中
                viewCache.put(position, convertView);

                RoundedImageView avatarView = PopMessageActivity$ViewHolder.findCachedView(convertView, R.id.imageview_popmessage_listview_item_avatar);
                avatarView.setTag(false);
            } else {
                // 缓存视图的收发类型与当前消息不一致时重新创建
                boolean isTagSender = (boolean) convertView.getTag(R.layout.activity_popmessage);
                // A position can change sides after setMessages, so the row is rebuilt and the
                // cached copy replaced.
                if (isSender != isTagSender) {
                    if (isSender)
                        convertView = inflater.inflate(R.layout.popmessage_listview_item_text_send, parent, false);
                    else
                        convertView = inflater.inflate(R.layout.popmessage_listview_item_text_receive, parent, false);
                    convertView.setTag(R.layout.activity_popmessage, isSender);

                    // 保存视图到缓存中
                    viewCache.put(position, convertView);
                }
            }

            TextView dateView = PopMessageActivity$ViewHolder.findCachedView(convertView, R.id.textview_popmsg_listview_item_date);
            ConstomTextView textView = PopMessageActivity$ViewHolder.findCachedView(convertView,
                    R.id.textview_popmessage_listview_item_textView);
            final ImageView warnView = PopMessageActivity$ViewHolder.findCachedView(convertView, R.id.popmessage_listview_item_warn);

            // Registered so that onDestroy can release each text view exactly once.
            if (!activity.textViews.contains(textView))
                activity.textViews.add(textView);

            final ArrayList<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("message", msg);
            map.put("popmessage_listview_item_warn", warnView);
            map.put("needToUpdateData", activity.needToUpdateData);
            map.put("fromSerialnumber", activity.fromSerialnumber);

            // 处理牛计步的数据
            if ("[SHX520_0084_Cow]".equals(msg.getDesc())) {
                try {
                    String contextData = msg.getContextData();
                    Date createDate = msg.getCreateTime();
                    // Cow step data is decoded from contextData and written back onto the message;
                    // if that fails, the original context is shown.
                    String stepData = SHX002COW.getLocalStateData(contextData, createDate).getString("context");
                    msg.setContext(stepData);
                    map.put("message", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // MsgType 4 is shown as an image whatever the screen type.
            if (msg.getMsgType() == 4) {
                String url = msg.getUrl();
                map.put("type", "image");
                map.put("value", url);
            } else if ("[SHX520_434B_Voice]".equals(activity.messageType)) {
                map.put("type", "voice");
                if (isSender)
                    map.put("align", "right");
                else
                    map.put("align", "left");

                String value = msg.getUrl();
                String url = msg.getUrl();

                // Absolute http URLs and local paths are used as they are; anything else is
                // treated as relative to the record URL prefix.
                if (url.startsWith("http://")) {
                    if (url.contains("="))
                        url = url.replace("=", "=");
                } else if (url.startsWith("/")) {
                    url = url;
                } else {
                    url = ManbuConfig.RECORED_URL_BEFORE + url;
                }

                value = url;
                map.put("value", "" + value);
            } else {
                map.put("type", "text");
                String msgValue = DecimalUtil.format(msg.getContext());
                map.put("value", msgValue);
            }

            // 记录条目位置
            map.put("position", String.valueOf(position));
            messages.add(map);

            textView.setTag(activity.richTextHelper);
            textView.setText(messages);

            String formatDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", msg.getCreateTime());
            dateView.setText(formatDate);
            // The date is hidden when the previous message has the same sender and is at most
            // 60000 ms older; a cached row shows it again otherwise.
            dateView.setVisibility(View.VISIBLE);
            if (position >= 1) {
                MG_UserMsgM preMsg = this.messages.get(position - 1);
                if (preMsg.getFrom().equals(msg.getFrom()) && msg.getCreateTime().getTime() - preMsg.getCreateTime().getTime() <= 60 * 1000 * 1) {
                    dateView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        public void addMessage(MG_UserMsgM msg, int position) {
            // Flags the activity so that rows built after this carry needToUpdateData=true.
            activity.needToUpdateData = true;
            messages.add(msg);
            notifyDataSetChanged();
        }

        private boolean isSenderAt(int position) {
            return messages.get(position).getIIsSender();
        }

        /**
         * The caller must call notifyDataSetChanged afterward; the view cache is kept, so old rows
         * are reused by position.
         */
        public void setMessages(List<MG_UserMsgM> messages) {
            this.messages = messages;
        }

    }
