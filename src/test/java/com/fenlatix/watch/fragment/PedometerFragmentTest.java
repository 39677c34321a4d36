package com.fenlatix.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.server.PedometerActions;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The pedometer, opened from the main screen's menu after signing in. */
@RunWith(RobolectricTestRunner.class)
public class PedometerFragmentTest {
    /**
     * A long, so multiples such as 6 * DAY are computed in long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private WatchServer server;
    private WatchServer.Watch watch;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private PedometerFragment pedometer;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        controller = AppTestSupport.signIn();
        main = controller.get();
        // Makes the sign-in's first device the current one before the pedometer opens, since the
        // fragment reads that device.
        DeviceSearchOpt opt = new DeviceSearchOpt();
        opt.setPageIndex(1);
        opt.setPageSize(10);
        opt.setLoginName(WatchServer.LOGIN_NAME);
        ManbuConfig.CurDevice = ApiClient.getInstance().searchDevices(opt, main).getRows().get(0);
        watch = server.watch(ManbuConfig.CurDevice.getSerialnumber());

        AppTestSupport.openMenuEntry(main, R.string.pedometer);
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PedometerFragment);
        pedometer = (PedometerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @After
    public void tearDown() {
        controller.pause();
        server.stop();
    }

    private void waitForText(int id, String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> text.equals(((TextView) main.findViewById(id)).getText().toString()));
    }

    private void waitForToast(String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Leaves the screen and comes back: the pedometer asks for the live steps again. */
    private void poll() {
        // Pausing and resuming makes the pedometer ask the server for the live steps again.
        controller.pause().resume();
    }

    @Test
    public void liveStepsAreCountedWhileOnAndReset() throws Exception {
        waitForText(R.id.btn_text, "0");
        main.findViewById(R.id.step_toggle_button).performClick();
        waitForToast("Step counting is on");
        // Turning counting on sends SHX520StartStep with the value 1.
        assertEquals("1", server.lastParams.get("SHX520StartStep").get("value"));
        PedometerActions.walk(watch, 120);
        poll();
        waitForText(R.id.btn_text, "120");
        assertEquals("0.5", ((TextView) main.findViewById(R.id.btn_length_text)).getText().toString());
        assertEquals("4.8", ((TextView) main.findViewById(R.id.kText)).getText().toString());
        // The distance is 120 × 0.5 = 60, shown as 0.06 (60 / 1000).
        assertEquals("0.06", ((TextView) main.findViewById(R.id.miText)).getText().toString());

        main.findViewById(R.id.step_toggle_button).performClick();
        waitForToast("Step counting is off");
        // Steps walked while counting is off are not added: 120 + 30 = 150.
        PedometerActions.walk(watch, 50);
        main.findViewById(R.id.step_toggle_button).performClick();
        waitForToast("Step counting is on");
        PedometerActions.walk(watch, 30);
        poll();
        waitForText(R.id.btn_text, "150");

        main.findViewById(R.id.btn_reset).performClick();
        waitForToast("The step count is reset");
        poll();
        waitForText(R.id.btn_text, "0");
    }

    @Test
    public void dayWeekAndMonthReportsPageAndBackReturns() throws Exception {
        main.findViewById(R.id.step_toggle_button).performClick();
        waitForToast("Step counting is on");
        PedometerActions.walk(watch, 500);
        main.findViewById(R.id.btn_next).performClick();
        // The literal 00:00:00 keeps only the date, since each report's day starts at midnight.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US); // a report's day starts at midnight
        String today = day.format(new Date());
        waitForText(R.id.manbu_analysis_fragment_tv_calor, "500");
        assertEquals(today, ((TextView) main.findViewById(R.id.manbu_analysis_pedometer_2_date)).getText().toString());
        // The reports screen hides the pedometer rather than replacing it, so Back can show it
        // again.
        assertTrue(pedometer.isHidden());
        // Today is the only day report, so both arrows answer with a toast.
        main.findViewById(R.id.manbu_analysis_pedometer_2_prev_arrow).performClick();
        assertEquals(main.getString(R.string.pedometer_first_record), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.manbu_analysis_pedometer_2_next_arrow).performClick();
        assertEquals(main.getString(R.string.pedometer_last_record), ShadowToast.getTextOfLatestToast());

        // A week is the last 7 days, oldest first; each past day has its 3000 + day * 1237 % 4000 steps.
        main.findViewById(R.id.manbu_step_fragment_tv_week).performClick();
        // The week opens 6 days back: 6 × 1237 = 7422, 7422 % 4000 = 3422, plus 3000 gives 6422.
        waitForText(R.id.manbu_analysis_fragment_tv_calor, "6422");
        assertEquals(day.format(new Date(System.currentTimeMillis() - 6 * DAY)),
                ((TextView) main.findViewById(R.id.manbu_analysis_pedometer_2_date)).getText().toString());
        // Six steps forward reach today's report.
        for (int i = 0; i < 6; i++)
            main.findViewById(R.id.manbu_analysis_pedometer_2_next_arrow).performClick();
        waitForText(R.id.manbu_analysis_fragment_tv_calor, "500");
        main.findViewById(R.id.manbu_analysis_pedometer_2_next_arrow).performClick();
        assertEquals(main.getString(R.string.pedometer_last_record), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.manbu_analysis_pedometer_2_prev_arrow).performClick();
        // One day back is 3000 + 1237 = 4237.
        waitForText(R.id.manbu_analysis_fragment_tv_calor, "4237");

        // Another range starts again at its first report.
        main.findViewById(R.id.manbu_step_fragment_tv_month).performClick();
        // The month opens 29 days back: 29 × 1237 = 35873, 35873 % 4000 = 3873, plus 3000 gives
        // 6873.
        waitForText(R.id.manbu_analysis_fragment_tv_calor, "6873");
        main.findViewById(R.id.manbu_analysis_pedometer_2_prev_arrow).performClick();
        assertEquals(main.getString(R.string.pedometer_first_record), ShadowToast.getTextOfLatestToast());
        // Going back past the first report leaves the shown count unchanged.
        assertEquals("6873", ((TextView) main.findViewById(R.id.manbu_analysis_fragment_tv_calor)).getText().toString());

        PedometerTwoFragment reports = (PedometerTwoFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Back removes the reports and shows the pedometer without finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.waitFor(() -> !pedometer.isHidden());
        assertFalse(reports.isAdded());
        assertEquals(View.VISIBLE, pedometer.getView().getVisibility());
        assertFalse(main.isFinishing());

        // the menu's Map entry shows the map again, with the current watch
        AppTestSupport.openMenuEntry(main, R.string.more_map);
        // The map counts as ready only once it has placed the device marker.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GoogleMapFragment
                && ((GoogleMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).deviceMarker != null);
        assertEquals("Tom", ((GoogleMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).deviceMarker.title);
    }
}
