/*
 * Shows one conversation of watch messages between the current device and one other serial number,
 * loaded from the local database and refreshed by later intents. onCreate builds the views and
 * calls prepareData, which reads one of three intent shapes (a local message list, a tapped
 * notification, or a batch of real-time updates), loads up to 50 rows through queryMessages, hands
 * them to the list adapter and passes them to helper under Api.markMessageHasRead. onNewIntent
 * replaces the current intent and runs prepareData again, so an open screen can switch or refresh
 * its conversation. The adapter keeps one inflated row per position, binds each message into a
 * ConstomTextView as text, image or voice, and registers those views so onDestroy can release
 * them. The recording fields and the two Runnable classes track whether voice recording works and
 * clean up after a failed recording.
 */
package com.fenlatix.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.DecimalUtil;
import com.fenlatix.watch.view.ConstomTextView;
import com.fenlatix.watch.view.RoundedDrawable;
import com.fenlatix.watch.view.RoundedImageView;
import com.fenlatix.watch.view.XListView;
import com.library.text.RichTextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own MediaRecorder error and info listener; errors are only logged and info
 * events are ignored.
 */
public class PopMessageActivity extends BaseActivity implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {

    private TextView titleView;
    private ImageButton extraButton;
    private ImageButton avatarButton;
    private ImageView backImageView;

    private XListView messageListView;
    private PopMessageAdapter messageAdapter;
    /**
     * Kept oldest first, in the order queryMessages returns; after construction or setMessages the
     * adapter holds this same list, so addMessage appends into it.
     */
    private List<MG_UserMsgM> messages; //消息列表

    private EditText inputEditText;

    private String fromId;//来源ID
    private String iconUrl;//来源ID的图标地址
    /**
     * Holds either a String Desc tag or an Integer MsgType; queryMessages and showTitleFor branch
     * on which of the two it is, and getView picks the voice layout from it.
     */
    Object messageType;//[SHX520_004_Location][SHX520_0081_StepData][SHX520_0083_Temperature][SHX520_0084_Cow][SHX520_434B_Voice]
    private String serialNumber;//自己的序列号
    String fromSerialnumber;//对方的序列号

    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    final String imageMimeType = "image/*";
    RichTextHelper richTextHelper;
    /**
     * Every ConstomTextView that getView has bound; onDestroy releases each one, and prepareData
     * clears the list when it loads a new conversation.
     */
    List<ConstomTextView> textViews = new ArrayList<ConstomTextView>();
    /**
     * Reset to false at the start of each prepareData and set to true when send adds a message or
     * a real-time message for this conversation arrives; getView copies its current value into
     * each row's data map.
     */
    boolean needToUpdateData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        richTextHelper = new RichTextHelper(this, title);

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Resolves to the external storage root, then the package name, then "voice", with a
        // trailing separator so a file name can be appended directly.
        voiceDirectory = sdcardPath + File.separator + getPackageName() + File.separator + "voice" + File.separator;

        initViews();
        setListeners();
        initData();
        // Must run before the adapter is created, because it fills messages; the adapter is then
        // always replaced here, even if prepareData already built one.
        prepareData();
        messageAdapter = new PopMessageAdapter(this, this, messages);
        messageListView.setAdapter(messageAdapter);
    }


    @Override
    protected void onDestroy() {
        releaseTextViews();
        super.onDestroy();
    }

    /**
     * Entries can be null because findCachedView stores whatever findViewById returned, so each
     * one is checked before release.
     */
    private void releaseTextViews() {
        for (ConstomTextView textView : textViews) {
            if (textView != null)
                textView.release();
        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    private void send(MG_UserMsgM message) {
        // 1.清空输入框
        inputEditText.setText("");

        // 2.设置消息基本信息
        message.setFrom(serialNumber);
        message.setTo(fromSerialnumber);
        message.setUserId(serialNumber);
        // Send state 1 and the sender flag make getView inflate this row with the "send" layout.
        message.setSendState(1);
        message.setIIsSender(true);

        // This check runs after the fields are set, so when no own serial number is known the
        // message is dropped with a toast and never reaches the list.
        if (serialNumber == null) {
            activity.showToast(false, "数据发送失败!");
            logger.debug("sendMessage", "消息接收者不存在!");
            return;
        } else {
            // 3.显示消息
            long now = System.currentTimeMillis();
            // Stays 0 on an empty list, so the current time is always used for the first message.
            long lastMessageTime = 0;
            if (messageAdapter.getCount() > 0) {
                lastMessageTime = ((MG_UserMsgM) messageAdapter.getItem(messageAdapter.getCount() - 1)).getCreateTime()
                        .getTime();
            }
            // Keeps timestamps non-decreasing even if the clock goes back; for example, with the
            // last message at 1000 ms and now at 900 ms the new one gets 1100 ms, while a now of
            // 1200 ms is used as is.
            message.setCreateTime(new Date(now >= lastMessageTime ? now : lastMessageTime + 100));
            // The local id is just the object's hash code as text, so it is only unique as far as
            // hash codes are.
            message.set_id(message.hashCode() + "");
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("Msg", message);
            args.put("fileName", "");

            inputEditText.setTag(false);
            message.setIsRead(0);
            // The position argument is not used; addMessage appends to the end of the list, which
            // is the newest end because the list is oldest first.
            messageAdapter.addMessage(message, 0);
        }

    }

    /**
     * 录音开始不久就停止 ， 说明录音权限被禁止了！
     */
    final void stopRecording() {
        // Cleared before stopping so other code sees recording as over even if stop throws; a
        // throwing stop is taken as missing record permission, and finally always resets and
        // releases the recorder and drops the reference, so a second call does nothing.
        isRecording = false;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                voicePermissionAllowed = false;
                e.printStackTrace();
            } finally {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    @Override
    protected void onPause() {
        logger.debug("onPause()", "ttttttttttttttttttt");
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.info("PopMessageActivity  onNewIntent()调用");
        // Replaced so that prepareData, which reads getIntent, sees the new extras instead of the
        // launching intent.
        setIntent(intent);

        // 准备要显示的数据
        logger.warn("onNewIntent()", "prepareData()调用，准备要显示的数据!");
        prepareData();
    }

    /**
     * Can run twice: once from onCreate and again from prepareData when titleView is still null.
     */
    protected void initViews() {
        setContentView(R.layout.activity_popmessage);
        titleView = (TextView) findViewById(R.id.textview_popmessage_title);
        messageListView = (XListView) findViewById(R.id.xlistview_popmessage);
        // With pull loading and refreshing off, the list shows only the rows prepareData or send
        // put into it.
        messageListView.setPullLoadEnable(false);
        messageListView.setPullRefreshEnable(false);
        backImageView = (ImageView) findViewById(R.id.imageview_back);
        backImageView.setClickable(true);

        extraButton = (ImageButton) findViewById(R.id.imagebtn_popmessage_extra);
        extraButton.setVisibility(View.GONE);
        avatarButton = new ImageButton(activity);

    }

    /**
     * Returns up to pageSize rows sent by the "to" serial number to "myself" for the given user,
     * oldest first; the limit string is "pageIndex,pageSize", so pageIndex is used as a row offset
     * (0 and 50 give the newest 50 rows).
     */
    private List<MG_UserMsgM> queryMessages(String myself, String to, String userId, Object type, int pageIndex,
                                            int pageSize) {
        DatabaseHelper db = new DatabaseHelper(activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
        List<MG_UserMsgM> msgs = new ArrayList<MG_UserMsgM>();
        // A String type selects rows whose Desc column equals that tag.
        if (type instanceof String) {
            msgs = db.query(MG_UserMsgM.class, true, null,
                    "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?",
                    new String[]{to, myself, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc",
                    pageIndex + "," + pageSize);
        } else if (type instanceof Integer) {
            // The Integer -1 selects everything that is neither emergency nor common (MsgType 1 or
            // 2) and carries none of the five special Desc tags.
            if (type.equals(-1)) {
                msgs = db.query(MG_UserMsgM.class, true, null,
                        "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_UserId=?" + " and S520WATCH_MsgType not in (1,2)" +
                                " and S520WATCH_Desc not in " +
                                "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')",
                        new String[]{to, myself, userId}, null, null, "S520WATCH_CreateTime desc",
                        pageIndex + "," + pageSize);
            } else {
                // Any other Integer selects rows with exactly that MsgType; a type that is neither
                // String nor Integer, including null, leaves the list empty.
                msgs = db.query(MG_UserMsgM.class, true, null,
                        "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_MsgType=? and S520WATCH_UserId=?",
                        new String[]{to, myself, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc",
                        pageIndex + "," + pageSize);
            }
        }

        // The query sorts newest first so the limit keeps the latest rows; this loop reverses them
        // so the list shows oldest at the top.
        List<MG_UserMsgM> result = new ArrayList<MG_UserMsgM>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            result.add(msgs.get(i));
        }
        return result;
    }

    /**
     * serialNumber: 我的序列号<br />
     * fromSerialnumber: 我的好友的序列号
     */
    private void prepareData() {
        needToUpdateData = false;
        logger.warn("prepareData()", "prepareData() 进来了!!!");
        // prepareData writes to titleView and messageListView, so the views must exist even if
        // this runs before onCreate's own initViews call.
        if (titleView == null)
            initViews();

        // Prefers the currently selected device and falls back to the stored "Serialnumber" config
        // value.
        serialNumber = ManbuConfig.getCurDeviceSerialnumber();
        if (serialNumber == null) {
            serialNumber = ManbuConfig.getFromConfig(activity, "Serialnumber", String.class);
        }

        // Both are the own serial number: messages in this screen are received by this device and
        // stored under it as user id.
        final String to = serialNumber;
        final String userId = serialNumber;

        //显示标题,数据集合,
        Intent intent = getIntent();
        // Three cases: an explicit local-message request, a tapped notification carrying one
        // message, or a real-time batch that only matters when this screen is already showing.
        boolean isLocalMessage = intent.getBooleanExtra("isLocalMessage", false);
        if (isLocalMessage) {
            messageType = intent.getSerializableExtra("type");
            iconUrl = intent.getStringExtra("iconUrl");
            fromId = intent.getStringExtra("fromId");
            fromSerialnumber = intent.getStringExtra("fromSerialnumber");
            // The query parameters make this select messages from fromSerialnumber to this device.
            messages = queryMessages(to, fromSerialnumber, userId, messageType, 0, 50);
            // A screen already open shows the new list too.
            if (messageAdapter != null) {
                messageAdapter.setMessages(messages);
                messageAdapter.notifyDataSetChanged();
            }
            // The title comes from the oldest loaded message, and the title, read marking and view
            // reset only happen when at least one row was found.
            if (messages != null && messages.size() != 0) {
                MG_UserMsgM mg_UserMsgM = messages.get(0);
                mg_UserMsgM.getMsgType();
                mg_UserMsgM.getDesc();

                String title = mg_UserMsgM.getTitle();

                showTitleFor(messageType, title);
                markMessagesRead(messages);
                // Cleared so the list only holds views bound to the new list, which getView
                // registers again.
                textViews.clear();
            }
            logger.warn("prepareData()", "prepareData() 调用完毕!!!");
        } else {
            // A notification is only shown if it was addressed to the current device.
            MG_UserMsgM message = (MG_UserMsgM) intent.getSerializableExtra("NotificationBarPopMessage");
            if (message != null) {
                // On a mismatch the screen closes without loading that conversation.
                if (!serialNumber.equals(message.getTo())) {
                    showToast(false, R.string.msg_fromSerialNumber_not_equal_selfSerialNumber);
                    finish();
                    return;
                }
                messageType = intent.getSerializableExtra("type");

                message.getDesc();

                String title = message.getTitle();

                showTitleFor(messageType, title);

                logger.info("通知栏点击:" + message);

                // The partner is taken from the notification's sender, and the query runs with the
                // notification's recipient as "myself".
                fromSerialnumber = message.getFrom();
                DatabaseHelper db = new DatabaseHelper(PopMessageActivity.this, DatabaseConfig.DB_NAME, null,
                        DatabaseConfig.TABLE_NAME, 1);
                messages = queryMessages(message.getTo(), fromSerialnumber, userId, messageType, 0, 50);

                textViews.clear();

                // When called from onCreate the adapter does not exist yet, so one is built here;
                // onCreate then replaces it.
                if (messageAdapter == null) {
                    messageAdapter = new PopMessageAdapter(PopMessageActivity.this, PopMessageActivity.this, messages);
                    messageListView.setAdapter(messageAdapter);
                } else {
                    messageAdapter.setMessages(messages);
                    messageAdapter.notifyDataSetChanged();
                }
                markMessagesRead(messages);
            } else {
                // Only applies when the screen already has an adapter, that is when it arrived
                // through onNewIntent; a first launch with only this extra shows an empty list.
                List<MG_UserMsgM> realTimeMessages = (List<MG_UserMsgM>) intent
                        .getSerializableExtra("RealTimeUpdatePopMessages");
                if (messageAdapter != null && realTimeMessages != null) {
                    MG_UserMsgM mg_userMsg = realTimeMessages.get(0);

                    // The first message of the batch decides whether the batch belongs to this
                    // device.
                    if (!serialNumber.equals(mg_userMsg.getTo())) {
                        logger.warn("prepareData()", getResources().getString(R.string.msg_fromSerialNumber_not_equal_selfSerialNumber));
                        return;
                    }

                    // Matches when the first message's Desc equals a String type, or its boxed
                    // MsgType equals an Integer type; other batches are only logged.
                    if ((mg_userMsg.getDesc() != null && mg_userMsg.getDesc().equals(messageType))
                            || Integer.valueOf(mg_userMsg.getMsgType()).equals(messageType)) {
                        boolean shouldUpdateThis = false;
                        for (MG_UserMsgM mg_UserMsgM : realTimeMessages) {
                            // Reloads at most once: the loop stops at the first message from the
                            // current partner to this device.
                            if (fromSerialnumber.equals(mg_UserMsgM.getFrom()) && serialNumber.equals(mg_UserMsgM.getTo())) {
                                shouldUpdateThis = true;
                                needToUpdateData = true;
                                // The icon address is built from the configured prefix, "=", and
                                // the sender's image value.
                                iconUrl = ManbuConfig.U_Image_Url_Before + "=" + mg_UserMsgM.getFrom_U_Image();
                                // Equals the field value here, because the match above required
                                // this sender to be the current partner.
                                String fromSerialnumber = mg_UserMsgM.getFrom();
                                try {
                                    // If the query throws, messages keeps the previous list, which
                                    // is then rebound unchanged.
                                    messages = queryMessages(fromSerialnumber, mg_UserMsgM.getTo(), userId, messageType, 0, 50);
                                } catch (Exception e) {
                                    logger.warn("dataBaseError:" + e.getMessage());
                                }
                                textViews.clear();

                                if (messageAdapter == null) {
                                    messageAdapter = new PopMessageAdapter(PopMessageActivity.this, PopMessageActivity.this,
                                            messages);
                                    messageListView.setAdapter(messageAdapter);
                                } else {
                                    messageAdapter.setMessages(messages);
                                    messageAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                        if (shouldUpdateThis)
                            markMessagesRead(messages);

                    } else {
                        logger.warn("prepareData()", "实时消息与当前消息类型不一致!");
                    }
                }
                logger.warn("prepareData()", "prepareData() 调用完毕!!!");
            }
        }

    }

    /**
     * Desc tags get fixed resource titles, except step data which keeps the given title; Integer 1
     * and 2 get the emergency and common titles, and any other value shows the given title
     * unchanged.
     */
    private void showTitleFor(Object messageType, String title) {
        if ("[SHX520_004_Location]".equals(messageType)) {
            title = getResources().getString(R.string.localization_data);
        } else if ("[SHX520_0081_StepData]".equals(messageType)) {
            // 计步数据沿用传入的标题
        } else if ("[SHX520_0083_Temperature]".equals(messageType)) {
            title = getResources().getString(R.string.temperature_data);
        } else if ("[SHX520_0084_Cow]".equals(messageType)) {
            title = getResources().getString(R.string.steppingcow_data);
        } else if ("[SHX520_434B_Voice]".equals(messageType)) {
            title = getResources().getString(R.string.recoder_data);
        } else if ("[SHX520_434C_TextPush]".equals(messageType)) {
            title = getResources().getString(R.string.textPush_data);
        } else if (messageType.equals(1)) {
            title = getResources().getString(R.string.emergencyMessage);
        } else if (messageType.equals(2)) {
            title = getResources().getString(R.string.commonMessage);
        }
        titleView.setText(title);
    }

    protected void setListeners() {
        backImageView.setOnClickListener(new BackClickListener(this));

    }

    /**
     * 标记消息为已读
     */
    private void markMessagesRead(List<MG_UserMsgM> list) {
        // The whole loaded list is passed under the "markHasRead" key; helper decides what is done
        // with it.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("markHasRead", list);

        helper.execute(Api.markMessageHasRead, null, data);
    }

    /**
     * 录音权限检测结果及录音相关变量
     */
    Boolean voicePermissionAllowed = null;
    private String voiceDirectory;
    File voiceFile;
    boolean isRecording = false;
    private MediaRecorder mediaRecorder;
    @SuppressWarnings("unused")
    private int pendingCount = 0;

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        logger.error("onError()", "what=" + what + ",extra=" + extra);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Judges record permission by watching the recording file: its length is read twice, 100 ms
     * apart, and the calling thread blocks for that time.
     */
    static class RecordPermissionChecker implements Runnable {
        PopMessageActivity activity;

        @Override
        public void run() {
            long firstFileLength = activity.voiceFile.length();
            try {
                // 延迟一段时间后复检录音文件的大小变化
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long secondFileLength = activity.voiceFile.length();
            // For example, 512 then 512 bytes means the file is settled and non-empty, so
            // recording is allowed; 0 then 0, or 512 then 600, counts as denied; a file that
            // shrank leaves both flags unchanged.
            if (firstFileLength == secondFileLength && secondFileLength > 0) {
                // 两次长度一样并且大于0
                activity.voicePermissionAllowed = true;
                activity.isRecording = true;
            } else if(secondFileLength == 0 || secondFileLength > firstFileLength){
                // 第二次为0或者比第一次大
                activity.voicePermissionAllowed = false;
                activity.isRecording = false;
            }
            // The test file is made read-only for its owner and then deleted; the result of the
            // delete is not checked.
            activity.voiceFile.setWritable(false,true);
            boolean delete = activity.voiceFile.delete();
            // The result, which may still be null when neither branch ran, is stored under
            // "hasGetRecordVoicePermissionAllow".
            ManbuConfig.putInConfig(activity.activity, "hasGetRecordVoicePermissionAllow", activity.voicePermissionAllowed);
        }
    }

    /**
     * Handles a RuntimeException from starting a recording; inCallMode tells whether it happened
     * during a call.
     */
    static class RecordStartFailureHandler implements Runnable {
        PopMessageActivity activity;
            private boolean inCallMode;
            private RuntimeException e;

        RecordStartFailureHandler(PopMessageActivity activity, boolean inCallMode, RuntimeException e) {
            this.activity = activity;
            this.inCallMode = inCallMode;
            this.e = e;
        }

            @Override
            public void run() {
                if (inCallMode) {
                    activity.logger.error("startRecording()", "MODE_IN_CALL:"+e.getMessage());
                } else {
                    activity.logger.error("startRecording()", "INTERNAL_ERROR:"+e.getMessage());
                    // Outside a call, an empty recording file means nothing was recorded, so
                    // recording is flagged off and the file is removed.
                    if(activity.voiceFile.exists() && activity.voiceFile.length() == 0){
                        activity.isRecording = false;
                        activity.logger.error("startRecording()", "程序内部出错，录音文件大小为0!");
                        if(activity.voiceFile.delete()){activity.logger.error("startRecording()", "录音文件删除成功!");
                        }else{activity.logger.error("startRecording()", "录音文件删除失败!");
                        }
                    }
                }
                // Runs in both cases so the recorder is always stopped and released.
                activity.stopRecording();
            }
    }

    static class BackClickListener implements View.OnClickListener {
        final PopMessageActivity activity;

        BackClickListener(PopMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Binds messages to rows; view type 1 is a sent message and 0 a received one, matching the two
     * layouts.
     */
    public static class PopMessageAdapter extends BaseAdapter {
        Map<Integer, String> textByPosition = new HashMap<Integer, String>();
        private Map<String, RoundedDrawable> drawableCache = new HashMap<String, RoundedDrawable>();
        private LayoutInflater inflater;
        private List<MG_UserMsgM> messages;
        private int selectedPosition = -1;
        private Context context;
        /**
         * Rows are cached by position instead of being recycled through convertView, so each
         * position keeps its own inflated view for the adapter's lifetime.
         */
        private SparseArray<View> viewCache = new SparseArray<View>();
        final PopMessageActivity activity;

        public PopMessageAdapter(PopMessageActivity activity, Context context, List messages) {
            this.activity = activity;
            this.context = context;
            this.messages = messages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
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

            // The convertView handed in by the list is ignored; only the row cached for this
            // position is reused.
            convertView = viewCache.get(position);
            if (convertView == null) {
                if (isSender)
                    convertView = inflater.inflate(R.layout.popmessage_listview_item_text_send, parent, false);
                else
                    convertView = inflater.inflate(R.layout.popmessage_listview_item_text_receive, parent, false);
                // The sender flag is stored under a keyed tag so it does not clash with the plain
                // tag that findCachedView uses for its child-view map.
                convertView.setTag(R.layout.activity_popmessage, isSender);

                // 保存视图到缓存中
                viewCache.put(position, convertView);

                RoundedImageView avatarView = ViewHolder.findCachedView(convertView, R.id.imageview_popmessage_listview_item_avatar);
                avatarView.setTag(false);
            } else {
                // 缓存视图的收发类型与当前消息不一致时重新创建
                boolean isTagSender = (boolean) convertView.getTag(R.layout.activity_popmessage);
                // A cached row is re-inflated when the message now at that position has the other
                // sender flag, for example after the list was replaced.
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

            TextView dateView = ViewHolder.findCachedView(convertView, R.id.textview_popmsg_listview_item_date);
            ConstomTextView textView = ViewHolder.findCachedView(convertView,
                    R.id.textview_popmessage_listview_item_textView);
            final ImageView warnView = ViewHolder.findCachedView(convertView, R.id.popmessage_listview_item_warn);

            // Registered so onDestroy can release it; the contains check keeps a reused row from
            // being added twice.
            if (!activity.textViews.contains(textView))
                activity.textViews.add(textView);

            // This local list shadows the field, which is why the date code below uses
            // this.messages.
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
                    // Cow step rows get their shown text rebuilt from ContextData and the creation
                    // time; if parsing fails the stack trace is printed and the stored context is
                    // kept.
                    String stepData = SHX002COW.getLocalStateData(contextData, createDate).getString("context");
                    msg.setContext(stepData);
                    map.put("message", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // MsgType 4 is shown as an image from the message URL, before the voice or text checks
            // are made.
            if (msg.getMsgType() == 4) {
                String url = msg.getUrl();
                map.put("type", "image");
                map.put("value", url);
            } else if ("[SHX520_434B_Voice]".equals(activity.messageType)) {
                map.put("type", "voice");
                // Voice rows are chosen by the screen's message type, not by the row, and are
                // aligned right for sent and left for received messages.
                if (isSender)
                    map.put("align", "right");
                else
                    map.put("align", "left");

                String value = msg.getUrl();
                String url = msg.getUrl();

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
                // Plain text goes through DecimalUtil.format before it is shown.
                String msgValue = DecimalUtil.format(msg.getContext());
                map.put("value", msgValue);
            }

            // 记录条目位置
            map.put("position", String.valueOf(position));
            messages.add(map);

            // The text view receives the rich-text helper as its tag and a list holding the one
            // data map for this row.
            textView.setTag(activity.richTextHelper);
            textView.setText(messages);

            String formatDate = DateFormatter.format("yyyy-MM-dd HH:mm:ss", msg.getCreateTime());
            dateView.setText(formatDate);
            // The date is hidden when the previous message has the same sender and is at most
            // 60000 ms older; a cached row shows it again otherwise.
            dateView.setVisibility(View.VISIBLE);
            if (position >= 1) {
                // For example, a previous message from the same sender at 10:00:00 and this one at
                // 10:00:45 differ by 45000 ms, which is within 60000, so the date is hidden.
                MG_UserMsgM preMsg = this.messages.get(position - 1);
                if (preMsg.getFrom().equals(msg.getFrom()) && msg.getCreateTime().getTime() - preMsg.getCreateTime().getTime() <= 60 * 1000 * 1) {
                    dateView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Marks the data as changed for the rows and appends to the end; the position argument is
         * not used.
         */
        public void addMessage(MG_UserMsgM msg, int position) {
            activity.needToUpdateData = true;
            messages.add(msg);
            notifyDataSetChanged();
        }

        private boolean isSenderAt(int position) {
            return messages.get(position).getIIsSender();
        }

        /**
         * Only swaps the list; callers must call notifyDataSetChanged themselves, and cached rows
         * are rebound on the next getView.
         */
        public void setMessages(List<MG_UserMsgM> messages) {
            this.messages = messages;
        }

    }

    public static class ViewHolder {

        /**
         * Caches child views in a SparseArray kept in the view's plain tag, so findViewById runs
         * once per id; that tag must not hold anything else or the cast fails.
         */
        public static <T extends View> T findCachedView(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }

            return (T) childView;
        }
    }
}
