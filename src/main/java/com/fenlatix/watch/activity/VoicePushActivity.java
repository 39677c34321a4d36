/*
 * Lets the user record a voice message by long-pressing a button, and lists the voice messages
 * stored for the current device. A long press plays a start tone, and when that tone completes a
 * recording begins into a new .amr file. Releasing within five seconds, or a six-second timeout,
 * stops the recording and plays an end tone. The end tone's completion runs a rotate then fade
 * animation, and the fade's end turns recordFilePath into a sent message appended to the adapter.
 * prepareData picks which stored messages to load from the intent extras, refreshes the shared
 * adapter list and asks helper to mark them read.
 */
package com.fenlatix.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.AudioRecorder;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.view.ConstomTextView;
import com.fenlatix.watch.view.RoundedDrawable;
import com.fenlatix.watch.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoicePushActivity extends BaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Local device serial number, resolved in prepareData from the current device or the saved
     * config; send refuses to add a message while it is null.
     */
    private String serialNumber = null;
    private AudioRecorder recorder;
    private MediaPlayer mediaPlayer;
    /**
     * Backing list of shown messages; the adapter holds this same list object after construction
     * or setMessages, so addMessage also grows it.
     */
    private List<MG_UserMsgM> messages = new ArrayList<MG_UserMsgM>();

    private String messageType;
    private VoiceMessageAdapter messageAdapter;

    View voiceIndicatorView;
    Button recordButton;
    Animation rotateAnimation;
    Animation fadeOutAnimation;
    AnimationDrawable buttonAnimation;
    AnimationDrawable indicatorAnimation;

    /**
     * Path of the last recording, set by startRecording and cleared once the fade-out sends it;
     * null means nothing waits to be sent.
     */
    String recordFilePath;
    /**
     * Serial number of the other party; it equals serialNumber for local messages and becomes the
     * sender of a notification message otherwise.
     */
    String remoteSerialNumber;
    /**
     * Every voice text view registered by getView, so stopTextViewAnimations can stop their
     * playback animations.
     */
    List<ConstomTextView> voiceTextViews = new ArrayList<ConstomTextView>();
    /**
     * Copied into each row's data map in getView; set by addMessage and by a matching realtime
     * update, and reset at the start of prepareData.
     */
    boolean needToUpdateData = false;


    /**语音录制开始时间*/
    long recordStartTime;
    /**语音录制结束时间*/
    long recordEndTime;
    /**是否正在录制语音*/
    boolean recording=false;

    /**语音录制的临时文件*/
    File tempFile;
    /**
     * Null until RecordPermissionChecker decides; after that it is true or false and is saved to
     * config.
     */
    Boolean hasRecordPermission=null;

    Handler handler = new Handler();
    /**
     * True from a long press until the next ACTION_UP; the touch listener only handles events
     * while it is set, and the delayed start-tone runnable checks it.
     */
    boolean longPressed = false;
    Handler recordHandler = new Handler() {
        // Holds only the latest timeout task, so a 1929 message cancels the one posted by the most
        // recent 1110.
        private Runnable recordTimeoutTask;
        /*
        处理录音开始(1110)和录音结束(1929)的消息
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1110: {
                    recordTimeoutTask = new Maxrunningtime();/*每次录音都新建一个超时任务*/
                    Bundle mBundle = msg.getData();
                    mBundle.getLong("starttime");
                    // Posted on handler rather than on this handler, so both the removal below and
                    // onDestroy's removeCallbacksAndMessages reach it. Six seconds after the
                    // press, unless cancelled, it stops the recording and plays the end tone.
                    handler.postDelayed(recordTimeoutTask, 6000);
                    break;
                }
                case 1929:
                    /*录音结束，移除录音超时处理*/
                    handler.removeCallbacks(recordTimeoutTask);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private XListView messageListView;
    private ImageButton backButton;
    /** 播放提示音结束监听*/
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            // playSound stores the raw resource id as the audio session id, which lets this
            // listener tell which tone finished.
            switch (mp.getAudioSessionId()){
                // End tone done: stop the button animation and start the rotate animation, whose
                // end chains into the fade-out and the send.
                case TYPE_END_RECORD:
                    buttonAnimation.stop();
                    voiceIndicatorView.setBackgroundResource(R.drawable.record_finish);
                    voiceIndicatorView.startAnimation(rotateAnimation);
                    break;
                // Start tone done: recording begins only now, about 200 ms plus the tone's length
                // after the press; recording is true once startRecording has returned.
                case TYPE_START_RECORD:
                    startRecording(); //开始录制
                    if (recording) {
                        indicatorAnimation.selectDrawable(0);
                        buttonAnimation.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_back_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_push);
        initViews();

        bindListeners();

        // Only device type 36 gets data and an adapter; for another type the screen stays empty
        // apart from a log line. A null current device still loads data.
        if(ManbuConfig.CurDevice!=null&&ManbuConfig.CurDevice.getDeviceTypeID()!=36){
            logger.info("onCreate()", getResources().getString(R.string.device_no_support));
        }else {
            /*初始化数据*/
            prepareData();

            // Wraps the list prepareData has just loaded.
            messageAdapter = new VoiceMessageAdapter(this, messages);
            messageListView.setAdapter(messageAdapter);
        }
     }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.debug("PopMessageActivity  onNewIntent()调用");
        // setIntent makes prepareData, which reads getIntent(), see the extras of the new intent.
        setIntent(intent);
        logger.info("onNewIntent()", "prepareData()调用，准备要显示的数据!");
        prepareData();
    }

    protected void initViews() {
        backButton=(ImageButton)findViewById(R.id.top_back_btn);
        messageListView = (XListView) findViewById(R.id.message_talk_list);
        recordButton = (Button) findViewById(R.id.record_start);
        voiceIndicatorView = findViewById(R.id.indicator);
        // Pull-to-refresh and load-more are switched off, and the listener does nothing.
        messageListView.setPullLoadEnable(false);
        messageListView.setPullRefreshEnable(false);
        messageListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Both view backgrounds must be AnimationDrawables or these casts throw. The indicator
        // drawable is kept so the fade-out end can put it back after setBackgroundResource has
        // replaced it.
        indicatorAnimation = (AnimationDrawable) voiceIndicatorView.getBackground();
        buttonAnimation = (AnimationDrawable) recordButton.getBackground();
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Two and a half turns about the view's centre in 300 ms, the same duration as the fade;
        // both report to animationListener, which chains them.
        rotateAnimation = new RotateAnimation(0, 900, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fadeOutAnimation.setDuration(300);
        rotateAnimation.setDuration(300);
        rotateAnimation.setAnimationListener(animationListener);
        fadeOutAnimation.setAnimationListener(animationListener);
    }

    /**
     * The back button finishes the screen; the record button pairs a long-click that starts the
     * flow with a touch listener that catches the release.
     */
    protected void bindListeners() {
        backButton.setOnClickListener(clickListener);
        recordButton.setOnLongClickListener(new View.OnLongClickListener() { //监听长按事件
            @Override
            public boolean onLongClick(View v) {
                // Press time, which the touch listener uses to measure how long the button was
                // held.
                recordStartTime = System.currentTimeMillis();
                longPressed = true;

                stopTextViewAnimations();//停止当前正在播放的语音动画

                // Any tone or leftover recording is stopped first so the new recording starts from
                // a clean state.
                stopPlaying();
                stopRecording();
                indicatorAnimation.start();// 开始播放录音指示动画
                // The indicator animates for 200 ms before the start tone; the tone's completion
                // then starts the recording.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indicatorAnimation.stop();
                        // A release before this has already run the stop, so no recording starts.
                        if (longPressed)
                            playSound("speech_record_start", TYPE_START_RECORD);
                    }
                }, 200);
                /*把开始录音的时间发给recordHandler*/
                android.os.Message msg = new android.os.Message();

                // Message 1110 makes recordHandler post the six-second timeout task.
                msg.what = 1110;//录音开始

                Bundle bundle = new Bundle();
                bundle.putLong("starttime", recordStartTime);

                msg.setData(bundle);
                recordHandler.sendMessage(msg);/*告诉这个Handler(recordHandler)处理这个消息(msg)*/
                return true;
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() { /*设置一个touch 监听事件*/
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false in both branches leaves the event to the button itself, which it
                // needs in order to detect the long press.
                if (longPressed == true)/*已经触发了长按事件*/ {
                    /*根据用户不同的操作进行处理*/
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            recordEndTime = System.currentTimeMillis();/*获取结束录音时间*/
                            long intervals = recordEndTime - recordStartTime;
                            // Example: pressed at 0 ms and released at 3000 ms gives 3000, so the
                            // recording stops 100 ms later and message 1929 cancels the timeout.
                            // Released at 5500 ms, nothing is scheduled here and the 6000 ms
                            // timeout stops it.
                            if (intervals <= 5000)/*录音时长不超过五秒*/
                            {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopRecording();
                                        stopPlaying();
                                        playSound("speech_record_end",TYPE_END_RECORD);
                                    }
                                }, 100);
                                android.os.Message msg = new android.os.Message();
                                msg.what = 1929;//录音结束
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isEnd", true);
                                msg.setData(bundle);
                                recordHandler.sendMessage(msg);
                            }

                            // Cleared on every release, so a release inside the first 200 ms makes
                            // the delayed runnable skip the start tone.
                            longPressed = false;

                            break;

                        default:

                            break;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /** 录音开始提示音*/
    private static final int TYPE_START_RECORD=R.raw.speech_record_start;
    /** 录音结束提示音*/
    private static final int TYPE_END_RECORD=R.raw.speech_record_end;

    /**
     * Shared by rotateAnimation and fadeOutAnimation; onAnimationEnd tells them apart with equals.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (rotateAnimation.equals(animation)) {
                voiceIndicatorView.setBackgroundResource(R.drawable.record_finish_before);
                voiceIndicatorView.startAnimation(fadeOutAnimation);
            } else if (fadeOutAnimation.equals(animation)) {//音频发送事件
                // Restores the animated indicator and the first button frame, ready for the next
                // press.
                voiceIndicatorView.setBackgroundDrawable(indicatorAnimation);
                buttonAnimation.selectDrawable(0);
                // Nothing was recorded since the last message was sent.
                if (recordFilePath == null)
                    return;
                // Marked as sender so getView shows it right-aligned; type 5 and the voice desc
                // string match the messageType prepareData uses for local queries.
                MG_UserMsgM message = new MG_UserMsgM();
                message.setIIsSender(true);
                message.setMsgType(5);
                message.setDesc("[SHX520_434B_Voice]");
                // recordFilePath is read when the fade ends, so it must still name the file that
                // was just recorded; it is cleared once sent.
                message.setUrl(recordFilePath);
                recordFilePath = null;
                message.setIsTODevice("true");
                send(message);
            }
        }
    };

    /**
     * Each call creates a new player, keeps it in mediaPlayer for stopPlaying, and tags it with
     * type through the audio session id. The sound is loaded by name from the app's raw resources;
     * on any exception it is only logged and no completion arrives, so a failed start tone means
     * no recording starts.
     */
    private void playSound(String rawFileName, int type) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(playCompletionListener);
        mediaPlayer.setAudioSessionId(type);
        try {
            mediaPlayer.setDataSource(activity, Uri.parse("android.resource://" + ManbuConfig.APP_PACKAGE_NAME + "/raw/" + rawFileName));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            logger.error("startPlaying()", e.getMessage());
        }
    }

    /**
     * 录音超时结束处理
     */
    public class Maxrunningtime implements Runnable {
        public Maxrunningtime(){}
        /**
         * Same stop sequence as a short release: stop the recording, stop any player, then play
         * the end tone whose completion leads to the send.
         */
        public void run() {
            stopRecording();
            stopPlaying();
            playSound("speech_record_end",TYPE_END_RECORD);
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        logger.error("onError()", "what=" + what + ",extra=" + extra);
    }

    @Override
    public void onInfo(android.media.MediaRecorder mr, int what, int extra) {

    }

    /**
     * Stops, releases and nulls the player, so a second call does nothing.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending tone, stop and timeout runnables are removed first so none runs after the views
        // and players are torn down.
        handler.removeCallbacksAndMessages(null);
        stopTextViewAnimations();
        stopRecording();
        stopPlaying();
        super.onDestroy();
    }

    /**
     * 停止正在播放的语音聊天动画
     */
    final void stopTextViewAnimations() {
        for (ConstomTextView v : voiceTextViews) {
            if (v != null) {
                v.stopAnimation();
            }
        }
    }

    /**
     * 停止录音
     */
    final void stopRecording() { //停止录音
        // recording is cleared before the null check, so it is false even when no recorder exists;
        // nulling recorder makes repeated calls no-ops.
        recording = false;
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * 开始录音
     */
    final void startRecording() { //开始录音
        recording = true;
        // Each recording gets a fresh random name, RECORED_DIR followed by a UUID and .amr; the
        // path stays in recordFilePath until the fade-out sends it.
        recordFilePath = ManbuConfig.RECORED_DIR+UUID.randomUUID().toString() + ".amr";
        recorder = new AudioRecorder(MediaRecorder.AudioSource.MIC, 2, 2, recordFilePath);
        recorder.prepare();
        recorder.start();
    }

    /*
    填充消息的收发信息后加入列表
     */
    final void send(MG_UserMsgM message) {
        // From and userId are the local serial and To is the other party; sendState 1 and isSender
        // true are set even when the null check below rejects the message.
        message.setFrom(this.serialNumber);
        message.setTo(remoteSerialNumber);
        message.setUserId(this.serialNumber);
        message.setSendState(1);
        message.setIIsSender(true);

        if (this.serialNumber == null) {
            activity.showToast(false, "数据发送失败!");
            logger.verbose("sendMessage", "消息接收者不存在!");
        } else {
            long nowTime = System.currentTimeMillis();
            long messageTime = 0;
            if (messageAdapter.getCount() > 0) {
                MG_UserMsgM lastM = (MG_UserMsgM) messageAdapter.getItem(messageAdapter.getCount() - 1);
                messageTime = lastM.getCreateTime().getTime();
            }
            // The new time is never earlier than the last shown message: for example, last at
            // 1,000,000 ms and now 995,000 ms gives 1,010,000 ms, ten seconds after it; otherwise
            // now is used.
            message.setCreateTime(new Date(nowTime >= messageTime ? nowTime : (messageTime + 10 * 1000)));

            // The id is the message object's hash code as text.
            message.set_id(String.valueOf(message.hashCode()));
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("Msg", message);
            m.put("fileName", "");
            message.setIsRead(0);
            // Appends to the end of the list, so the next send compares its time with this
            // message.
            messageAdapter.addMessage(message, 0);
        }
    }

    /*
    queryMessages 查询本地消息表中的消息
    param to 消息接收者序列号
    param from 消息发送者序列号
    param userId 用户序列号
    param desc 消息类型
    按创建时间倒序取出后再反转，这样数据就按照创建时间由远及近展示。
     */
    private List<MG_UserMsgM> queryMessages(String to, String from, String userId, String desc,
                                            int offset, int limit) {
        // Opens the message table with database version 1 on each call.
        DatabaseHelper databaseHelper = new DatabaseHelper(activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
        List<MG_UserMsgM> messages = new ArrayList<MG_UserMsgM>();
        // Binds from, to, desc and userId in that order to the four placeholders; the limit clause
        // is offset,limit, for example 0,50 for the newest fifty.
        messages = databaseHelper.query(MG_UserMsgM.class,
                true,
                null,
                "S520WATCH_From=? and S520WATCH_To=?  and  S520WATCH_Desc=? and S520WATCH_UserId=?",
                new String[]{from, to, desc, userId},
                null,
                null,
                "S520WATCH_CreateTime desc",
                offset + "," + limit
        );
        List<MG_UserMsgM> newMessages = new ArrayList<MG_UserMsgM>();

        // The query returns newest first; walking it backwards gives oldest first, so times 30,
        // 20, 10 become 10, 20, 30 and new messages end at the bottom.
        for (int i = messages.size() - 1; i >= 0; i--) {
            newMessages.add(messages.get(i));
        }
        return newMessages;
    }

    /**
     * Sends the whole list under the markHasRead key with the Api.markMessageHasRead request
     * through helper.
     */
    private void markMessagesRead(List<MG_UserMsgM> toSendMessages) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("markHasRead", toSendMessages);
        helper.execute(Api.markMessageHasRead, null, m);
    }

    /**
     * 从本地数据库读取要显示的语音消息
     */
    private void prepareData() {
        // Set only when a realtime message matched and the list was reloaded, so marking read
        // happens just in that case.
        boolean hasNewMessage = false;

        needToUpdateData = false;
        logger.info("prepareData()", "prepareData() 进来了!!!");
        serialNumber = ManbuConfig.getCurDeviceSerialnumber();
        // Falls back to the Serialnumber config entry when no current device serial is available.
        serialNumber = (serialNumber == null) ? ManbuConfig.getFromConfig(activity, "Serialnumber", String.class) : serialNumber;

        String from = serialNumber;
        String to;
        String userId = serialNumber;
        Intent command = getIntent();
        remoteSerialNumber = serialNumber;

        // Intent extras pick one of three sources: isLocalMessage loads this device's own voice
        // messages, NotificationBarPopMessage loads the conversation of a tapped notification, and
        // RealTimeUpdatePopMessages reloads when a pushed message belongs to the open
        // conversation.
        if (command.getBooleanExtra("isLocalMessage", false)) {
            messageType = "[SHX520_434B_Voice]";
            remoteSerialNumber = serialNumber;
            to = remoteSerialNumber;
            // From, to and userId are all the local serial here, so only messages the device sent
            // to itself match.
            messages = queryMessages(from, to, userId, messageType, 0, 50);
            // A screen already open shows the new list too.
            if (messageAdapter != null) {
                messageAdapter.setMessages(messages);
                messageAdapter.notifyDataSetChanged();
            }
            if (messages != null && messages.size() != 0) {
                messages.get(0).getDesc();
                markMessagesRead(messages);
                voiceTextViews.clear();
            }
            logger.info("prepareData()", "prepareData() 调用完毕!!!");
        } else {
            MG_UserMsgM notificationBarPopMessage = (MG_UserMsgM) command.getSerializableExtra("NotificationBarPopMessage");
            if (notificationBarPopMessage != null) {// 通知栏点击
                // A notification addressed to another device closes the screen.
                if (!serialNumber.equals(notificationBarPopMessage.getTo())) {
                    showToast(false, R.string.device_no_support);
                    finish();
                    return;
                }
                // messageType comes from the type extra, so later realtime updates are compared
                // against it.
                messageType = (String) command.getSerializableExtra("type");
                notificationBarPopMessage.getDesc();

                logger.debug("通知栏点击:" + notificationBarPopMessage);

                remoteSerialNumber = notificationBarPopMessage.getFrom();
                to = remoteSerialNumber;
                // getTo equals serialNumber here after the check above.
                messages = queryMessages(notificationBarPopMessage.getTo(), to, userId, messageType, 0, 50);
                voiceTextViews.clear();

                if (messageAdapter != null) {
                    messageAdapter.setMessages(messages);
                    messageAdapter.notifyDataSetChanged();
                } else {
                    messageAdapter = new VoiceMessageAdapter(this, messages);
                    messageListView.setAdapter(messageAdapter);
                }
                markMessagesRead(messages);
            } else {
                List<MG_UserMsgM> realtimePopMessages = (List<MG_UserMsgM>) command.getSerializableExtra("RealTimeUpdatePopMessages");
                // Realtime updates are ignored until an adapter exists, and only the first list
                // entry is checked for recipient and type.
                if (messageAdapter != null && realtimePopMessages != null) {
                    MG_UserMsgM realtimePopMessage = realtimePopMessages.get(0);
                    if (!serialNumber.equals(realtimePopMessage.getTo())) {
                        logger.info("prepareData()", getResources().getString(R.string.device_no_support));
                        return;
                    }
                    // Accepted when the desc or the message type of the first pushed message
                    // equals the current messageType.
                    if ((realtimePopMessage.getDesc() != null && realtimePopMessage.getDesc().equals(messageType))
                            || messageType.equals(realtimePopMessage.getMsgType())
                            ) {
                        for (MG_UserMsgM realMsg : realtimePopMessages) {
                            // The first message from the open conversation's partner to this
                            // device triggers a reload; break stops there, since one reload
                            // already fetches the newest fifty.
                            if (remoteSerialNumber.equals(realMsg.getFrom())
                                    && serialNumber.equals(realMsg.getTo())
                                    ) {
                                needToUpdateData = true;
                                from = realMsg.getFrom();
                                to = realMsg.getTo();
                                hasNewMessage = true;
                                try {
                                    messages = queryMessages(from, to, userId, messageType, 0, 50);
                                } catch (Exception e) {
                                    logger.info("dataBaseError:" + e.getMessage());
                                }
                                voiceTextViews.clear();

                                if (messageAdapter == null) {
                                    messageAdapter = new VoiceMessageAdapter(this, messages);
                                    messageListView.setAdapter(messageAdapter);
                                } else {
                                    messageAdapter.setMessages(messages);
                                    messageAdapter.notifyDataSetChanged();
                                }

                                break;
                            }
                        }

                        if (hasNewMessage) {
                            markMessagesRead(messages);
                        }
                    } else {
                        logger.info("prepareData()", "实时消息与当前消息类型不一致!");
                    }
                }
                logger.info("prepareData()", "prepareData() 调用完毕!!!");

            }
        }
    }

    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View view, int id) {
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<View>();
                view.setTag(holder);
            }
            View childView = holder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Decides record permission from the temp file: its length is read once, then again 200 ms
     * later. It expects activity and its tempFile to be set before run.
     */
    class RecordPermissionChecker implements Runnable {
        VoicePushActivity activity;

        @Override
        public void run() {
            long beforeRecodLong = activity.tempFile.length();
            try {
                // The finally block runs even after the interrupt return, so the file is always
                // judged and deleted, and the result is saved.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } finally {
                long afterRecodLong = activity.tempFile.length();
                // The same nonzero length both times counts as granted; a zero or growing length
                // counts as denied; a shrinking length leaves the previous value.
                if (beforeRecodLong == afterRecodLong && afterRecodLong > 0) {
                    activity.hasRecordPermission = true;
                    activity.recording = true;
                    activity.logger.info("test()", "获取到录音权限，开始录音...");
                    activity.clickListener.onClick(activity.recordButton);
                } else if (afterRecodLong == 0 || afterRecodLong > beforeRecodLong) {
                    activity.hasRecordPermission = false;
                    activity.recording = false;
                }
                activity.logger.info("test()", "hasGetRecordVoicePermissionAllow=" + activity.hasRecordPermission);
                activity.tempFile.setWritable(false, true);
                activity.tempFile.delete();
                // Saves the verdict, which may still be null, under
                // hasGetRecordVoicePermissionAllow.
                ManbuConfig.putInConfig(activity.activity, "hasGetRecordVoicePermissionAllow", activity.hasRecordPermission);
            }
        }
    }

    private class VoiceMessageAdapter extends BaseAdapter {
        /**
         * 0 is used for received rows and 1 for sent rows, matching getItemViewType;
         * ITEM_MAX_TYPE_SIZE counts both.
         */
        private static final int ITEM_VIEW_TYPE_TO_ME = 0;
        private static final int ITEM_VIEW_TYPE_NO_INFO = 1;
        private static final int ITEM_MAX_TYPE_SIZE = 2;

        Map<Integer, String> positionUrls = new HashMap<Integer, String>();
        private List<MG_UserMsgM> messages;
        private Context context;
        private LayoutInflater inflater;
        private Map<String, RoundedDrawable> roundedDrawables = new HashMap<String, RoundedDrawable>();
        private int lastPosition = -1;
        /**
         * One row view per position, kept for the adapter's lifetime instead of recycling
         * convertView.
         */
        private SparseArray<View> viewCache = new SparseArray<View>();

        public VoiceMessageAdapter(Context context,
                                   List<MG_UserMsgM> messages) {
            this.context = context;
            this.messages = messages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            // A sent message maps to 1, which gives the sent layout, right alignment and the bkb
            // background; a received one maps to 0.
            return messages.get(position).getIIsSender() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_MAX_TYPE_SIZE;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MG_UserMsgM msgSended = messages.get(position);
            int type = getItemViewType(position);
            logger.verbose("getView()", "position=" + position + " convertView=" + convertView);
            // Rows are cached per position and convertView is ignored. A cached row is inflated
            // again when the message at its position now has the other direction.
            if (viewCache.get(position) == null
                    || (boolean) viewCache.get(position).getTag(R.layout.activity_voice_push) != (type == ITEM_VIEW_TYPE_NO_INFO)) {
                switch (type)/*判断消息是发送消息还是接收消息*/ {
                    case ITEM_VIEW_TYPE_TO_ME: /*接收消息*/
                        convertView = inflater.inflate(R.layout.voice_view_00, parent, false);
                        // The keyed tag records whether the row was inflated for a sent message;
                        // the check above compares it with the current type.
                        convertView.setTag(R.layout.activity_voice_push, false);
                        break;
                    case ITEM_VIEW_TYPE_NO_INFO: /*发送消息*/
                        convertView = inflater.inflate(R.layout.voice_view_01, parent, false);
                        convertView.setTag(R.layout.activity_voice_push, true);
                        break;
                }
                viewCache.put(position, convertView);
            } else {
                convertView = viewCache.get(position);
            }
            TextView tv_date = ViewHolder.findView(convertView, R.id.tv_sendtime);
            ConstomTextView chatContent = ViewHolder.findView(convertView, R.id.tv_chatcontent);/*语音消息内容*/
            View voiceView = ViewHolder.findView(convertView, R.id.lin_layout);/*自定义语音播放控件所在的linearlayout*/
            switch (type) {
                case ITEM_VIEW_TYPE_TO_ME:
                    voiceView.setBackgroundResource(R.drawable.bka);
                    break;
                case ITEM_VIEW_TYPE_NO_INFO:
                    voiceView.setBackgroundResource(R.drawable.bkb);
                    break;
            }
            // Cached rows come back on every redraw, so the contains check keeps each view listed
            // only once.
            if (!voiceTextViews.contains(chatContent)) {
                voiceTextViews.add(chatContent);
            }

            // The row content goes to ConstomTextView as a one-element list of maps holding the
            // message, its alignment, the resolved url and related flags.
            ArrayList<HashMap<String, Object>> spanableInfo = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("message", msgSended);
            map.put("popmessage_listview_item_warn", null);

            map.put("needToUpdateData", needToUpdateData);
            map.put("fromSerialnumber", remoteSerialNumber);
            map.put("type", "voice");
            map.put("align", type == ITEM_VIEW_TYPE_NO_INFO ? "right" : "left");

            String temp;
            String tem = msgSended.getUrl();// 相对路径加上录音地址前缀，其余原样使用
            if (tem.startsWith("http://")) {
                if (tem.contains("=")) {
                    temp = tem.replace("=", "=");
                } else {
                    temp = tem;
                }
            } else if (!tem.startsWith("/")) {
                temp = ManbuConfig.RECORED_URL_BEFORE + tem;
            } else {
                temp = tem;
            }
            map.put("value", temp);
            map.put("deviceType", 36);
            logger.verbose("voice message:", temp);
            map.put("position", String.valueOf(position));
            spanableInfo.add(map);
            chatContent.setTag(null);
            chatContent.setText(spanableInfo);
            tv_date.setText(DateFormatter.format(msgSended.getCreateTime()));
            tv_date.setVisibility(View.VISIBLE);

            if (position >= 1) {/*同一发送者且与上条信息时间在一分钟以内时，就不显示当前消息时间了*/
                MG_UserMsgM upMsgSended = messages.get(position - 1);
                if (upMsgSended.getFrom().equals(msgSended.getFrom())) {
                    // Example: previous at 10:00:00 and this one at 10:00:45 give 45,000 ms, which
                    // is within 60,000, so this row's time is hidden.
                    long interval = msgSended.getCreateTime().getTime() - upMsgSended.getCreateTime().getTime();
                    if (interval <= 1000 * 60) {
                        tv_date.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Appends to the end of the shared list, sets needToUpdateData so rows carry it, and
         * refreshes the list.
         */
        public void addMessage(MG_UserMsgM message, int index) {
            needToUpdateData = true;
            this.messages.add(message);
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the given list by reference; callers call notifyDataSetChanged themselves.
         */
        public void setMessages(List<MG_UserMsgM> messages) {
            this.messages = messages;
        }
    }
}
