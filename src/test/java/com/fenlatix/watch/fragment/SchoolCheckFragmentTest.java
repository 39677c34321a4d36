package com.fenlatix.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import com.fenlatix.watch.activity.ListItemActivity;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.view.SwitchView;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Each test gets its own WatchServer, started in setUp and stopped in tearDown, including tests
 * that have already stopped it to force a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolCheckFragmentTest {
    private WatchServer server;
    private String serial;
    private ListItemActivity host;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The map screen is opened and closed first so that a current watch is set, and the serial
        // is read only after that.
        MainScreen main = new MainScreen();
        main.map();
        main.close();
        serial = ManbuConfig.getCurDeviceSerialnumber();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A time on today's date, so it falls in the current month that the history searches.
     * Milliseconds are left as they are.
     */
    private static Date today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * The history loads after setup returns, so callers get it only once checkList is set.
     */
    private SchoolCheckFragment openHistory() throws Exception {
        host = Robolectric.buildActivity(ListItemActivity.class, new Intent().putExtra("position", 1)).setup().get();
        SchoolCheckFragment history = (SchoolCheckFragment) host.getSupportFragmentManager().findFragmentById(R.id.listitem);
        AppTestSupport.waitFor(() -> history.checkList != null);
        return history;
    }

    /** Opens the settings from the history's add button; waits until they have loaded. */
    private SchoolCheckTimeFragment openSettings(SchoolCheckFragment history) throws Exception {
        // The count is taken before the click, so the wait also works on a second visit, when
        // earlier loads are already in the list.
        int loads = Collections.frequency(server.received, "GetDeviceDetial");
        history.rootView.findViewById(R.id.editButton).performClick();
        AppTestSupport.waitFor(() -> Collections.frequency(server.received, "GetDeviceDetial") > loads);
        SchoolCheckTimeFragment settings = (SchoolCheckTimeFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The detail request reaching the server does not mean the views are filled, so this also
        // waits for the entry time to replace the placeholder.
        AppTestSupport.waitFor(() -> !settings.enterTimeView.getText().toString().equals(host.getString(R.string.school_time_none)));
        return settings;
    }

    /**
     * Lets posted main-thread work due within 100 ms run before views are read.
     */
    private void draw() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Works on the latest dialog, so call it right after the click that opened the time picker.
     * The positive button commits the time.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void monthsAttendanceIsStoredShownByDayAndPullDownReloads() throws Exception {
        // with notifications on, each gate pass is also pushed; the message is the same record
        server.watch(serial).config.put("CowNoti", "01");
        // Entry at 07:55 and exit at 16:35 are both on time (正常) against the starting 08:00 and
        // 16:30 times.
        server.school.passGate(serial, true, today(7, 55));
        String out = server.school.passGate(serial, false, today(16, 35)).getString("_id");
        ServiceController<PopMessageService> service = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
        // The history is opened only once the exit record is in the database.
        AppTestSupport.waitFor(() -> db.exists(MG_UserMsgM.class, out));
        service.destroy();
        SchoolCheckFragment history = openHistory();
        draw();
        assertEquals("School check-in", text(history.rootView, R.id.title));
        assertEquals(View.GONE, history.emptyView.getVisibility());
        assertEquals(1, history.adapter.getGroupCount());
        assertTrue(history.listView.isGroupExpanded(0));
        assertEquals(2, history.adapter.getChildrenCount(0));
        // Newest first; the afternoon keeps its 24-hour time.
        View row = history.adapter.getChildView(0, 0, false, null, history.listView);
        assertEquals("16:35", text(row, android.R.id.text1));
        assertEquals("Tom在16时35分正常离开学校", text(row, android.R.id.text2));
        MG_UserMsgM entry = (MG_UserMsgM) history.adapter.getChild(0, 1);
        assertEquals("Tom在07时55分正常进入学校", entry.getContext());
        assertEquals("[SHX520_0084_Cow]", entry.getDesc());
        assertEquals(3, entry.getMsgType());
        assertEquals("{\"Type\":\"1\",\"State\":\"正常\"}", entry.getContextData());
        JSONObject opt = new JSONObject(server.lastParams.get("SHX520SearchCOW").get("opt"));
        Calendar now = Calendar.getInstance();
        // The search sends the month zero-based (January is 0) and, under DeptId, the year minus
        // 1900, the same offsets java.util.Date uses.
        assertEquals(now.get(Calendar.MONTH), opt.getInt("Month"));
        assertEquals(now.get(Calendar.YEAR) - 1900, opt.getInt("DeptId"));

        // 12:10 is before the 16:30 leave time, so it is an early leave (早退). Newest first, it
        // sits between 16:35 and 07:55, at child index 1.
        server.school.passGate(serial, false, today(12, 10));
        pullDown(history);
        // Two searches in all: the first open and this reload.
        AppTestSupport.waitFor(() -> Collections.frequency(server.received, "SHX520SearchCOW") == 2 && !history.refreshLayout.isRefreshing());
        draw();
        assertEquals(3, history.adapter.getChildrenCount(0));
        assertEquals("Tom在12时10分早退离开学校", ((MG_UserMsgM) history.adapter.getChild(0, 1)).getContext());

        // a reload that fails ends the refresh as failed
        server.stop();
        pullDown(history);
        AppTestSupport.waitFor(() -> !history.refreshLayout.isRefreshing());
        assertEquals(PullToRefreshLayout.FAIL, history.refreshLayout.getLastResult());
    }

    /**
     * Drags the layout down in four events 20 ms apart: press at y 20, move to 120 and 400,
     * release at 400. The 380-pixel pull must be enough to start a refresh, as the final assert
     * requires.
     */
    private static void pullDown(SchoolCheckFragment history) {
        long t = SystemClock.uptimeMillis();
        float[] ys = { 20, 120, 400, 400 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++)
            history.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        assertTrue(history.refreshLayout.isRefreshing());
    }

    @Test
    public void entryAndLeaveTimesAreSetAndAFailedReplyShowsServerError() throws Exception {
        SchoolCheckTimeFragment settings = openSettings(openHistory());
        // A fresh server's watch starts with entry at 08:00 and leave at 16:30.
        assertEquals("08:00", settings.enterTimeView.getText().toString());
        assertEquals("16:30", settings.leaveTimeView.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.backButton).getVisibility());

        settings.rootView.findViewById(R.id.enterTimeLayout).performClick();
        pickTime(7, 5);
        assertEquals("07:05", settings.enterTimeView.getText().toString());
        AppTestSupport.waitFor(() -> "School entry time set to 07:05".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores date and time together. Only the time part is checked because the date
        // is not fixed.
        assertTrue(server.watch(serial).config.getString("EnterCampusTime").endsWith(" 07:05:00"));

        settings.rootView.findViewById(R.id.leaveTimeLayout).performClick();
        pickTime(17, 40);
        AppTestSupport.waitFor(() -> "School leave time set to 17:40".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("17:40", settings.leaveTimeView.getText().toString());
        assertTrue(server.watch(serial).config.getString("LeaveCampusTime").endsWith(" 17:40:00"));

        // Stopping the server makes the next set fail, which must show the server-error toast.
        server.stop();
        settings.rootView.findViewById(R.id.enterTimeLayout).performClick();
        pickTime(7, 30);
        AppTestSupport.waitFor(() -> host.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationAndRfidSwitchesAreSentAndReadBackOnTheNextVisit() throws Exception {
        SchoolCheckFragment history = openHistory();
        SchoolCheckTimeFragment settings = openSettings(history);
        // Both switches start off. Each click flips one and sends it at once.
        assertFalse(settings.cowNotiSwitch.getSwitchStatus());
        assertFalse(settings.rfidSwitch.getSwitchStatus());
        settings.cowNotiSwitch.performClick();
        settings.rfidSwitch.performClick();
        WatchServer.Watch watch = server.watch(serial);
        AppTestSupport.waitFor(() -> "01".equals(watch.config.optString("CowNoti")) && "true".equals(watch.config.optString("FRIDState")));

        // Reopening gives a new fragment, so the switches on it are read back from the server, not
        // from kept state.
        SchoolCheckTimeFragment again = openSettings(history);
        assertNotSame(settings, again);
        assertTrue(again.cowNotiSwitch.getSwitchStatus());
        assertTrue(again.rfidSwitch.getSwitchStatus());
        again.cowNotiSwitch.performClick();
        again.rfidSwitch.performClick();
        AppTestSupport.waitFor(() -> "00".equals(watch.config.optString("CowNoti")) && "false".equals(watch.config.optString("FRIDState")));
    }

    private SchoolCheckFragment2 openAlarms(SchoolCheckTimeFragment settings) throws Exception {
        // Counted before the click, as in openSettings. The fragment is looked up by its tag and
        // is ready only once its adapter is set.
        int loads = Collections.frequency(server.received, "SHX520Getalarmclock");
        settings.rootView.findViewById(R.id.schoolCheckLayout).performClick();
        AppTestSupport.waitFor(() -> Collections.frequency(server.received, "SHX520Getalarmclock") > loads
                && host.getSupportFragmentManager().findFragmentByTag("schoolCheckFragment2") != null
                && ((SchoolCheckFragment2) host.getSupportFragmentManager().findFragmentByTag("schoolCheckFragment2")).alarmAdapter != null);
        return (SchoolCheckFragment2) host.getSupportFragmentManager().findFragmentByTag("schoolCheckFragment2");
    }

    @Test
    public void alarmsLoadAreEditedSavedAsAWholeAndLoadAgain() throws Exception {
        SchoolCheckTimeFragment settings = openSettings(openHistory());
        SchoolCheckFragment2 alarms = openAlarms(settings);
        ListView list = alarms.alarmList;
        // The server's watch starts with three alarms, the first at 07:00 and on.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:00", text(row, android.R.id.text1));
        assertEquals("On", text(row, android.R.id.text2));

        list.performItemClick(row, 0, 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView time = (TextView) edit.findViewById(R.id.timeText);
        SwitchView on = (SwitchView) edit.findViewById(R.id.switchView);
        assertEquals("07:00", time.getText().toString());
        assertTrue(on.getSwitchStatus());
        time.performClick();
        pickTime(6, 45);
        assertEquals("06:45", time.getText().toString());
        // Switches the alarm off, so the row then reads Off.
        on.performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the adapter shows the edit.
        shadowOf(Looper.getMainLooper()).idle();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("06:45", text(row, android.R.id.text1));
        assertEquals("Off", text(row, android.R.id.text2));

        // Saving sends the whole list, not only the edited alarm: three entities, with Index
        // counting from 1, H the hour and S the minutes, so 06:45 goes as H 6, S 45.
        alarms.rootView.findViewById(R.id.saveButton).performClick();
        AppTestSupport.waitFor(() -> server.received.contains("SHX5200SetAlarmclock"));
        JSONObject sent = new JSONObject(server.lastParams.get("SHX5200SetAlarmclock").get("SHX520AlarmClock"));
        assertEquals(serial, sent.getString("_id"));
        JSONArray entities = sent.getJSONArray("SHX520AlarmClockEntity");
        assertEquals(3, entities.length());
        assertEquals("{\"H\":6,\"S\":45,\"Index\":1,\"Mode\":0}", entities.get(0).toString());
        assertEquals("{\"H\":11,\"S\":30,\"Index\":2,\"Mode\":0}", entities.get(1).toString());

        // After the save the alarms screen is gone, and a new settings fragment, sourced from the
        // history, is in the container. It must load and work like the first.
        SchoolCheckTimeFragment back = (SchoolCheckTimeFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotSame(settings, back);
        assertEquals(SchoolCheckFragment.class, back.getSourceClass());
        assertFalse(alarms.rootView.isAttachedToWindow());
        AppTestSupport.waitFor(() -> back.enterTimeView.getText().toString().equals("08:00"));
        back.rootView.findViewById(R.id.enterTimeLayout).performClick();
        pickTime(7, 20);
        AppTestSupport.waitFor(() -> "School entry time set to 07:20".equals(ShadowToast.getTextOfLatestToast()));

        // A new alarms fragment loads from the server, so seeing 06:45 and Off shows the save was
        // stored.
        SchoolCheckFragment2 again = openAlarms(back);
        assertNotSame(alarms, again);
        row = again.alarmList.getAdapter().getView(0, null, again.alarmList);
        assertEquals("06:45", text(row, android.R.id.text1));
        assertEquals("Off", text(row, android.R.id.text2));
    }
}
