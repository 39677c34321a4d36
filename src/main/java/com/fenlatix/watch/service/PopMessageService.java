package com.fenlatix.watch.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.PopMessageActivity;
import com.fenlatix.watch.activity.VoicePushActivity;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.util.ActivityHolder;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.Logger;
import com.fenlatix.watch.util.LoggerProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the watch's messages: started with "OPTION" 1 it asks the server for the current watch's
 * unread messages now and every POLL_INTERVAL ms, stores the new ones in the local message table,
 * raises one notification per category with its newest message (unless popEnabled is off; a tap opens the category) and
 * hands each new batch, oldest first, to the screen in front as the extra "RealTimeUpdatePopMessages".
 */
public class PopMessageService extends Service {
    /**
     * This only governs notifications. New batches still go to the screen in front when it is
     * false. Only deliver reads it, on the main thread.
     */
    public static Boolean popEnabled = true;
    public static final long POLL_INTERVAL = 10000L;
    /** The message tags that are categories of their own; other messages go by MsgType. */
    static final List<String> TAGS = Arrays.asList("[SHX520_004_Location]", "[SHX520_0081_StepData]",
            "[SHX520_0083_Temperature]", "[SHX520_0084_Cow]", "[SHX520_434B_Voice]", "[SHX520_434C_TextPush]");

    private final Logger logger = LoggerProvider.getLogger(this);
    /**
     * Rounds are scheduled on the main thread, but each one fetches on a new thread. Network calls
     * are not allowed on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling;
    /**
     * The next round is posted only when a fetch ends, so rounds never overlap. The interval
     * counts from the end of a round.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            }).start();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts this sticky service, the intent is null; that counts as option
        // 1, so polling resumes. Option 1 is ignored while polling, so a second start never runs
        // two loops. Options other than 1 and 2 do nothing.
        int option = intent == null ? 1 : intent.getIntExtra("OPTION", 1);
        if (option == 1 && !polling) {
            polling = true;
            handler.post(poll);
        } else if (option == 2)
            stopSelf();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        // This drops a round that is still waiting. A fetch already running sees polling off and
        // does not post another.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    /** One round, on a background thread. */
    private void fetch() {
        // With no current watch, the round makes no request but is still rescheduled.
        String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
        if (serialnumber != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("to", serialnumber);
            params.put("UserId", serialnumber);
            // A failed request gives null, and so does an answer that is not a list. Either way
            // nothing is stored and the round is skipped.
            Object unread = ApiClient.getInstance().request(Api.getApi(Api.getUnReadMessage), params,
                    Api.getResultType(Api.getUnReadMessage), this);
            if (unread instanceof List) {
                // Opening the helper creates any missing tables, including the message table.
                DatabaseHelper db = new DatabaseHelper(this, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
                final ArrayList<MG_UserMsgM> batch = new ArrayList<MG_UserMsgM>();
                for (Object item : (List<?>) unread) {
                    MG_UserMsgM message = (MG_UserMsgM) item;
                    // Messages are kept by _id, so a message the server sends again is neither
                    // stored nor delivered twice.
                    if (!db.exists(MG_UserMsgM.class, message.get_id())) {
                        // "other" (-1) is listed by a Desc outside the tags, which NULL never is
                        if (message.getDesc() == null && categoryOf(message).equals(-1))
                            message.setDesc("");
                        db.insert(message);
                        batch.add(0, message); // the server lists newest first
                    }
                }
                db.close();
                // An empty round posts nothing. Delivery runs on the main thread, because it
                // starts activities.
                if (!batch.isEmpty())
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(batch);
                        }
                    });
            }
        }
        // The next round is booked whatever this round gave, unless the service stopped meanwhile.
        if (polling)
            handler.postDelayed(poll, POLL_INTERVAL);
    }

    /** The category a message is listed under: its tag, MsgType 1 or 2, else -1. */
    static Serializable categoryOf(MG_UserMsgM message) {
        if (TAGS.contains(message.getDesc()))
            return message.getDesc();
        if (message.getMsgType() == 1 || message.getMsgType() == 2)
            return message.getMsgType();
        return -1;
    }

    private void deliver(ArrayList<MG_UserMsgM> batch) {
        logger.info("deliver()", batch.size() + " new messages");
        if (popEnabled) {
            // Categories keep the order in which they first appear in the batch, oldest first, so
            // notifications are raised in that order.
            Map<Serializable, MG_UserMsgM> newest = new LinkedHashMap<Serializable, MG_UserMsgM>();
            for (MG_UserMsgM message : batch) {
                MG_UserMsgM known = newest.get(categoryOf(message));
                // Only a strictly later createTime wins; on a tie, the earlier message in the
                // batch stays.
                if (known == null || message.getCreateTime().after(known.getCreateTime()))
                    newest.put(categoryOf(message), message);
            }
            for (Map.Entry<Serializable, MG_UserMsgM> entry : newest.entrySet())
                notify(entry.getKey(), entry.getValue());
        }
        Activity current = ActivityHolder.getCurrent();
        if (current != null) {
            // With SINGLE_TOP, a screen already on top takes the batch through onNewIntent instead
            // of opening again.
            Intent intent = new Intent(current, current.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("RealTimeUpdatePopMessages", batch);
            current.startActivity(intent);
        }
    }

    private void notify(Serializable category, MG_UserMsgM message) {
        Class<?> screen = "[SHX520_434B_Voice]".equals(category) ? VoicePushActivity.class : PopMessageActivity.class;
        Intent intent = new Intent(this, screen);
        // The tap starts an activity from a service, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NotificationBarPopMessage", message);
        intent.putExtra("type", category);
        // The same category always gets the same id. A newer message replaces its older
        // notification, and FLAG_UPDATE_CURRENT puts the new extras into the existing
        // PendingIntent. For example, category 1 uses id 1.
        int id = category.hashCode();
        PendingIntent tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A message with no title shows the app name.
        String title = message.getTitle() != null ? message.getTitle() : getString(R.string.app_name);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(title).setContentText(message.getContext()).setContentIntent(tap)
                .setAutoCancel(true).build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
