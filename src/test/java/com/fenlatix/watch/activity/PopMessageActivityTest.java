package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.view.ConstomTextView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A create listener collects every MediaPlayer made, so tests can check what was played.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMessageActivityTest {
    private WatchServer server;
    private WatchServer.Watch watch;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        watch = server.watches.get(0);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message center's tap on a category. */
    private Intent local(Object type) {
        // Same extras as a tap on a category in the message center.
        return new Intent(app, PopMessageActivity.class).putExtra("isLocalMessage", true)
                .putExtra("fromSerialnumber", watch.serial).putExtra("type", (java.io.Serializable) type);
    }

    private PopMessageActivity open(Object type) {
        return Robolectric.buildActivity(PopMessageActivity.class, local(type)).setup().get();
    }

    private String title(PopMessageActivity chat) {
        return ((TextView) chat.findViewById(R.id.textview_popmessage_title)).getText().toString();
    }

    private View content(PopMessageActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.xlistview_popmessage);
        ListAdapter adapter = list.getAdapter();
        ViewGroup row = (ViewGroup) adapter.getView(position, null, list);
        // A row's content is the container's first child: a TextView for text, an ImageView for a
        // photo.
        return ((ViewGroup) row.findViewById(R.id.textview_popmessage_listview_item_textView)).getChildAt(0);
    }

    @Test
    public void readsACategoryAsAChatAndMarksItRead() throws Exception {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.useWatch(watch);
        String files = ManbuConfig.getServerUrl(app) + "files/";
        server.files.put("photo.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // Two tagged messages and one untagged; the untagged photo is listed with the Other text
        // under type -1.
        server.queueMessage(watch.serial, "[SHX520_0086_Other]", 0, "Other", "Fever 37.50000", null);
        server.queueMessage(watch.serial, null, 4, "Photo", "", files + "photo.png"); // untagged
        server.queueMessage(watch.serial, "[SHX520_434B_Voice]", 5, "Voice", "v1", "v1.amr");
        // OPTION 1 makes the service fetch the queued messages; a started activity on main shows
        // they arrived.
        Robolectric.buildService(PopMessageService.class,
                new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1)).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        PopMessageActivity chat = open(-1);
        assertEquals("Other", ((TextView) chat.findViewById(R.id.textview_popmessage_title)).getText().toString());
        // Trailing zeros are dropped from the number: "37.50000" shows as "37.5".
        assertEquals("Fever 37.5", ((TextView) content(chat, 0)).getText().toString());
        ImageView photo = (ImageView) content(chat, 1);
        AppTestSupport.waitFor(() -> photo.getDrawable() != null);
        // Reading the category marks both shown messages read, leaving only the voice message on
        // the server.
        AppTestSupport.waitFor(() -> watch.messages.size() == 1);
        // another category tapped while this one is open: the open screen shows that one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(chat, local("[SHX520_434B_Voice]"));
        assertEquals(app.getString(R.string.recoder_data), title(chat));
        ListAdapter shown = ((ListView) chat.findViewById(R.id.xlistview_popmessage)).getAdapter();
        assertEquals(1, shown.getCount());
        assertEquals("[SHX520_434B_Voice]", ((MG_UserMsgM) shown.getItem(0)).getDesc());

        PopMessageActivity voice = open("[SHX520_434B_Voice]");
        assertEquals(app.getString(R.string.recoder_data),
                ((TextView) voice.findViewById(R.id.textview_popmessage_title)).getText().toString());
        content(voice, 0).performClick();
        AppTestSupport.waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // The voice source is RECORED_URL_BEFORE followed by the message's file name.
        assertEquals(DataSource.toDataSource(ManbuConfig.RECORED_URL_BEFORE + "v1.amr"), players.get(0).getDataSource());
        // Opening the voice category marks its message read too.
        AppTestSupport.waitFor(() -> watch.messages.isEmpty());
    }

    @Test
    public void aMessageForAnotherWatchIsRefused() throws Exception {
        AppTestSupport.logIn();
        AppTestSupport.useWatch(watch);
        MG_UserMsgM other = (MG_UserMsgM) ApiClient.fromJson(
                server.queueMessage(server.watches.get(1).serial, null, 2, "Note", "hi", null), MG_UserMsgM.class, null);
        Intent tap = new Intent(app, PopMessageActivity.class).putExtra("NotificationBarPopMessage", other).putExtra("type", 2);
        PopMessageActivity chat = Robolectric.buildActivity(PopMessageActivity.class, tap).setup().get();
        assertEquals(app.getString(R.string.msg_fromSerialNumber_not_equal_selfSerialNumber), ShadowToast.getTextOfLatestToast());
        // Refused: toast, the screen finishes, and the conversation is not shown.
        assertTrue(chat.isFinishing());
        // nor is that conversation shown or marked read
        assertNotEquals(app.getString(R.string.commonMessage), title(chat));
        // Gives any background mark-read request time to arrive before checking that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.received.contains("markMessageHasRead"));
    }
}
