package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.util.ApiClient;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePushActivityTest {
    private WatchServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Every MediaPlayer created during the test is collected in creation order, so the first
        // playback is at index 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens voice chat from the main screen's menu. */
    private VoicePushActivity openFromMenu(MainActivity main) {
        AppTestSupport.openMenuEntry(main, R.string.voice_chat);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VoicePushActivity.class, intent).setup().get();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(VoicePushActivity voice, int action) {
        // The event is at (10, 10), inside the button, with a downTime of 0.
        voice.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** Holds the button 2 s, lets go, and waits until the message is sent. */
    private void record(VoicePushActivity voice) {
        voice.recordButton.performLongClick();
        // 2700 ms is the 700 ms start sound plus 2 s of recording, which is under the 5 s limit.
        idle(2700);
        touch(voice, MotionEvent.ACTION_UP);
        // 1300 ms covers the end sound and the message's animation.
        idle(1300);
    }

    /** One round of the message service; returns what it hands the open screen. */
    private Intent pushUnread(Activity screen) throws Exception {
        // One command with OPTION 1 and startId 1. The service is destroyed once the screen has
        // been handed an intent.
        ServiceController<PopMessageService> service = Robolectric.buildService(PopMessageService.class,
                new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1)).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        service.destroy();
        // Consumes the intent, so the next call waits for a new one.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsPlaysAndRecordsVoiceMessages() throws Exception {
        WatchServer.Watch watch = server.watches.get(0);
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.useWatch(watch);
        // One unread voice message is queued on the server for this watch.
        server.queueMessage(watch.serial, "[SHX520_434B_Voice]", 5, "Voice", "v1", "v1.amr");
        pushUnread(main);

        VoicePushActivity voice = openFromMenu(main);
        ListView list = (ListView) voice.findViewById(R.id.message_talk_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        ((ViewGroup) row.findViewById(R.id.tv_chatcontent)).getChildAt(0).performClick();
        // Tapping the row's first content child plays the clip: exactly one player, in the started
        // state.
        AppTestSupport.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Playing the message empties the watch's queue on the server.
        AppTestSupport.waitFor(() -> watch.messages.isEmpty());

        // let go at once: nothing is recorded or sent
        voice.recordButton.performLongClick();
        // 50 ms is well inside the 700 ms start sound, so releasing now cancels before any
        // recording.
        idle(50);
        touch(voice, MotionEvent.ACTION_UP);
        idle(1500);
        assertTrue(!voice.recording);
        // The list still holds only the received message.
        assertEquals(1, adapter.getCount());

        // released within 5 s
        voice.recordButton.performLongClick();
        idle(700); // the start sound plays, then it records
        assertTrue(voice.recording);
        idle(2000);
        touch(voice, MotionEvent.ACTION_UP);
        idle(1300); // the end sound plays, then the message's animation runs
        assertTrue(!voice.recording);
        assertEquals(2, adapter.getCount());
        MG_UserMsgM sent = (MG_UserMsgM) adapter.getItem(1);
        assertTrue(sent.getIIsSender());
        // A sent recording is an .amr file under the recording directory.
        assertTrue(sent.getUrl().startsWith(ManbuConfig.RECORED_DIR) && sent.getUrl().endsWith(".amr"));

        // held on: stopped at 6 s
        voice.recordButton.performLongClick();
        // The button is still held at 6000 ms, yet recording has already stopped by itself.
        idle(6000);
        assertTrue(!voice.recording);
        idle(1200);
        // The release after the automatic stop adds no second message, so the count is 3.
        touch(voice, MotionEvent.ACTION_UP);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void newMessagesReloadIntoRowsOfTheirOwnSide() throws Exception {
        WatchServer.Watch watch = server.watches.get(0);
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.useWatch(watch);
        server.queueMessage(watch.serial, "[SHX520_434B_Voice]", 5, "Voice", "v1", "v1.amr");
        AppTestSupport.pushUnread(main);
        VoicePushActivity voice = openFromMenu(main);
        ListView list = (ListView) voice.findViewById(R.id.message_talk_list);
        ListAdapter adapter = list.getAdapter();
        record(voice);
        assertEquals(2, adapter.getCount());
        assertEquals(true, adapter.getView(1, null, list).getTag(2130903052)); // the sent side

        // the watch's answer comes in: reloaded, both rows are received ones
        server.queueMessage(watch.serial, "[SHX520_434B_Voice]", 5, "Voice", "v2", "v2.amr");
        // The open screen gets, as a new intent, what the service handed it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(voice, pushUnread(voice));
        // Still two rows: the list is reloaded from the server, not appended to.
        assertEquals(2, adapter.getCount());
        assertFalse(((MG_UserMsgM) adapter.getItem(1)).getIIsSender());
        assertEquals(false, adapter.getView(1, null, list).getTag(2130903052));

        // voice chat opened again from the menu while it is open: the open screen lists the new one
        server.queueMessage(watch.serial, "[SHX520_434B_Voice]", 5, "Voice", "v3", "v3.amr");
        // This screen's intent is consumed and dropped. Only the menu's intent below must bring in
        // v3.
        pushUnread(voice);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(voice,
                new Intent(app, VoicePushActivity.class).putExtra("isLocalMessage", true));
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void openedWithoutAConversationRecordsAndLists() throws Exception {
        AppTestSupport.logIn();
        AppTestSupport.useWatch(server.watches.get(0));
        VoicePushActivity voice = Robolectric.buildActivity(VoicePushActivity.class).setup().get();
        record(voice);
        ListAdapter adapter = ((ListView) voice.findViewById(R.id.message_talk_list)).getAdapter();
        assertEquals(1, adapter.getCount());
        assertTrue(((MG_UserMsgM) adapter.getItem(0)).getIIsSender());
    }

    @Test
    public void aMessageForAnotherWatchIsRefused() throws Exception {
        AppTestSupport.logIn();
        AppTestSupport.useWatch(server.watches.get(0));
        // The message is built from the server's queued JSON for the second watch, not the current
        // one.
        MG_UserMsgM other = (MG_UserMsgM) ApiClient.fromJson(server.queueMessage(server.watches.get(1).serial,
                "[SHX520_434B_Voice]", 5, "Voice", "v1", "v1.amr"), MG_UserMsgM.class, null);
        Intent tap = new Intent(app, VoicePushActivity.class).putExtra("NotificationBarPopMessage", other)
                .putExtra("type", "[SHX520_434B_Voice]");
        VoicePushActivity voice = Robolectric.buildActivity(VoicePushActivity.class, tap).setup().get();
        // The screen finishes during setup and never shows the conversation.
        assertTrue(voice.isFinishing());
        // The wait and idle let any background request reach the server and its callback run
        // before the check.
        Thread.sleep(500);
        idle(0);
        assertFalse(server.received.contains("markMessageHasRead"));
    }

    @Test
    public void anotherWatchTypeIsNotSupported() throws Exception {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.useWatch(server.watches.get(1));
        VoicePushActivity voice = openFromMenu(main);
        // An unsupported watch gets no adapter. The only sign is an INFO log holding the
        // device_no_support string.
        assertNull(((ListView) voice.findViewById(R.id.message_talk_list)).getAdapter());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            logged |= item.type == Log.INFO && item.msg.contains(app.getString(R.string.device_no_support));
        assertTrue(logged);
    }
}
