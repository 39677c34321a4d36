package com.fenlatix.watch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.PopMessageActivity;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopMessageServiceTest {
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
        // popEnabled is static and outlives the test, so it is put back for the next one.
        PopMessageService.popEnabled = true;
        server.stop();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The message service's start among the services started (the map screen binds its own), or null. */
    private Intent startedPopService() {
        // Each call drains the started-service queue, so services it skips cannot be found by a
        // later call.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            if (XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE.equals(started.getAction()))
                return started;
        return null;
    }

    @Test
    public void watchMessageIsStoredNotifiedAndOpensItsCategory() throws Exception {
        MainActivity main = AppTestSupport.logIn();
        // Logging in starts the message service, and the same intent starts the service built
        // below.
        Intent start = startedPopService();
        assertEquals(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE, start.getAction());
        AppTestSupport.useWatch(watch);
        String id = server.queueMessage(watch.serial, "[SHX520_0083_Temperature]", 2, "Temperature", "36.50", null)
                .getString("_id");

        // The service stores the message, raises one notification and hands the batch to the main
        // activity as RealTimeUpdatePopMessages.
        ServiceController<PopMessageService> service = Robolectric.buildService(PopMessageService.class, start).create()
                .startCommand(0, 1);
        AppTestSupport.waitFor(() -> notifications().size() == 1);
        assertTrue(new DatabaseHelper(app, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1).exists(MG_UserMsgM.class, id));
        List<?> batch = (List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("RealTimeUpdatePopMessages");
        assertEquals(id, ((MG_UserMsgM) batch.get(0)).get_id());

        // Tapping the notification opens PopMessageActivity on the temperature category, holding
        // the one message.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PopMessageActivity.class.getName(), tap.getComponent().getClassName());
        PopMessageActivity chat = Robolectric.buildActivity(PopMessageActivity.class, tap).setup().get();
        assertEquals(app.getString(R.string.temperature_data),
                ((TextView) chat.findViewById(R.id.textview_popmessage_title)).getText().toString());
        assertEquals(1, ((ListView) chat.findViewById(R.id.xlistview_popmessage)).getAdapter().getCount());
        // The server's queue for the watch must empty once the message has been taken.
        AppTestSupport.waitFor(() -> watch.messages.isEmpty());
        service.destroy();
    }

    @Test
    public void nothingIsRaisedWithThePushSwitchedOff() throws Exception {
        // With push off before login, logging in starts no message service.
        ManbuConfig.putInConfig(app, "isMessagePush", false);
        MainActivity main = AppTestSupport.logIn();
        assertNull(startedPopService());

        main.setMessageOption(false);
        AppTestSupport.useWatch(watch);
        server.queueMessage(watch.serial, null, 1, "SOS", "Help", null);
        // The service is started by hand with OPTION 1, to show the switch-off holds even then.
        Intent start = new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1);
        Robolectric.buildService(PopMessageService.class, start).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> server.received.contains("getUnReadMessage"));
        // The started activity shows the service has handled the reply, so the empty notification
        // list is not read too early.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(notifications().isEmpty());
    }
}
