package com.fenlatix.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.PopMessageActivity;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.view.SlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The message center: one row per message category of the current watch, with tap to open, swipe
 * to delete and clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {
    private WatchServer server;
    private WatchServer.Watch watch;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        watch = server.watches.get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One key's value from every row, in row order, so whole columns can be compared at once.
     */
    private List<Object> column(MessageCenterFragment center, String key) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < center.messageList.size(); i++)
            values.add(center.messageList.get(i).get(key));
        return values;
    }

    /** A finger on the row's middle at these x positions in turn: down, moves, up. */
    private void touch(ListView list, View child, float... xs) {
        // Every event lands on the row's vertical middle, so the gesture stays on that one row.
        float y = child.getTop() + child.getHeight() / 2f;
        // All events share one down time; event i is stamped i × 20 ms later, so five positions
        // span 80 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first position is the down, the last the up, any between are moves. Two equal
            // positions make a tap, and a single position never sends an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
        }
        // Lets the click, fling and scroll work that the list posts run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void listsCategoriesOpensSwipeDeletesAndClearsAll() throws Exception {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.useWatch(watch);
        MessageCenterFragment center = new MessageCenterFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, center).commit();
        AppTestSupport.waitFor(() -> center.adapter != null);
        // The watch has no messages yet, so there are no rows.
        assertEquals(0, center.adapter.getCount());

        String s = watch.serial;
        // Ten messages in nine categories: the two temperature messages share a type, and the two
        // without a type are told apart by their kind.
        server.queueMessage(s, "[SHX520_0086_Other]", 0, "Other", "other text", null);
        server.queueMessage(s, null, 1, "SOS", "help", null);
        server.queueMessage(s, null, 2, "Note", "hello", null);
        server.queueMessage(s, "[SHX520_004_Location]", 0, "Location", "at school", null);
        server.queueMessage(s, "[SHX520_434C_TextPush]", 0, "Text", "come home", null);
        server.queueMessage(s, "[SHX520_0081_StepData]", 0, "Steps today", "1200 steps", null);
        server.queueMessage(s, "[SHX520_0083_Temperature]", 0, "Temperature", "36.5", null);
        server.queueMessage(s, "[SHX520_0083_Temperature]", 0, "Temperature", "37.1", null);
        // This row's text is taken from its context data rather than from the message text.
        server.queueMessage(s, "[SHX520_0084_Cow]", 3, "Cow", "attendance", null).put("ContextData", "{\"Type\":\"1\",\"State\":\"ok\"}");
        server.queueMessage(s, "[SHX520_434B_Voice]", 5, "Voice", "v1", "v1.amr");
        // the message service stores them and hands them to the main screen, which passes them on
        AppTestSupport.pushUnread(main);
        // All ten reach the fragment, but the rows are per category, so only nine appear.
        assertEquals(10, ((List<?>) center.getDataMap().get("realTimeUpdatePopMessages")).size());
        AppTestSupport.waitFor(() -> center.adapter.getCount() == 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = center.listView;
        assertEquals(app.getResources().getStringArray(R.array.title_bar_name)[6],
                ((TextView) center.rootView.findViewById(R.id.titleName)).getText().toString());
        // Rows keep the order the messages were queued in. The Other and step rows show the
        // message's own title; the rest show the app's category names.
        assertEquals(List.of("Other", app.getString(R.string.emergencyMessage), app.getString(R.string.commonMessage),
                app.getString(R.string.localization_data), app.getString(R.string.textPush_data), "Steps today",
                app.getString(R.string.temperature_data), app.getString(R.string.steppingcow_data),
                app.getString(R.string.recoder_data)), column(center, "name"));
        List<Object> texts = column(center, "lastMessage");
        // A row's text is its latest message: 37.1, not 36.5.
        assertEquals(List.of("other text", "help", "hello", "at school", "come home", "1200 steps", "37.1"), texts.subList(0, 7));
        assertTrue(texts.get(7).toString().contains("ok"));
        // warn is the unread count per row, so the temperature row has 2.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 2, 1, 1), column(center, "warn"));
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.mc_unread)).getText().toString());

        // the last row, out of sight until scrolled to, opens its category at a tap
        assertTrue(list.getLastVisiblePosition() < 8);
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts from the first visible row, not from the adapter's start.
        touch(list, list.getChildAt(8 - list.getFirstVisiblePosition()), 100, 100);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PopMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("[SHX520_434B_Voice]", open.getSerializableExtra("type"));
        assertTrue(open.getBooleanExtra("isLocalMessage", false));
        // Scrolls back so that child 1 below is again the emergency row.
        list.setSelection(0);

        // once read, the rows come from the stored messages
        watch.messages.clear();
        center.loadMessages();
        // Reloaded from stored messages, every row is read, so the temperature count drops from 2
        // to 0.
        AppTestSupport.waitFor(() -> Integer.valueOf(0).equals(center.messageList.get(6).get("warn")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A leftward drag from 250 to 60 slides the row open. The repeated 60 adds a move at the
        // end point before the up.
        touch(list, list.getChildAt(1), 250, 200, 120, 60, 60);
        SlideView row = (SlideView) list.getChildAt(1);
        // A positive scroll shows the row slid open, uncovering its delete holder.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.holder).performClick();
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> center.adapter.getCount() == 8);
        assertTrue(!column(center, "name").contains(app.getString(R.string.emergencyMessage)));

        // The right title button asks for confirmation before clearing every row.
        center.rootView.findViewById(R.id.titleRightBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_all_messages_title), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> center.adapter.getCount() == 0);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }
}
