package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.server.WatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Temperature, opened from the map's tools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class TemperatureFragmentTest {
    private WatchServer server;
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // screen is set inside the test, so it is null if the test failed before creating it.
        if (screen != null)
            screen.close();
        server.stop();
    }

    /**
     * Opens temperature from the map's tool button. It is ready once the device state has loaded
     * and a reading is shown.
     */
    private TemperatureFragment open() throws Exception {
        screen.activity.findViewById(R.id.btn_temperature).performClick();
        MainScreen.idleFor(100);
        TemperatureFragment temperature = (TemperatureFragment) screen.in(R.id.main_container);
        waitFor(() -> temperature.deviceState != null && temperature.temperatureText.length() > 0);
        return temperature;
    }

    @Test
    public void measuresOnlyAnOnlineWatchAndMeasuresAgain() throws Exception {
        WatchServer.Watch tom = server.watches.get(0);
        // Here 1 makes the watch count as offline: the start button then only shows a toast and
        // sends no request. The 0 set below makes it online.
        tom.location.put("DeviceOnLineState", 1);
        screen = new MainScreen();
        screen.map();
        TemperatureFragment offline = open();
        assertEquals("37.2℃", offline.temperatureText.getText().toString());
        offline.startButton.performClick();
        assertEquals(screen.string(R.string.device_online_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.contains("SHX520StartTemperatureTest"));

        tom.location.put("DeviceOnLineState", 0);
        // Back returns to the map without finishing the activity, and opening again reloads the
        // now-online state.
        screen.activity.onBackPressed();
        MainScreen.idleFor(100);
        assertTrue(screen.in(R.id.main_container) instanceof MapFragment);
        assertFalse(screen.activity.isFinishing());
        TemperatureFragment temperature = open();
        temperature.startButton.performClick();
        assertEquals(View.VISIBLE, temperature.progressBar.getVisibility());
        assertEquals(screen.string(R.string.fragment_temperature_button_stop), temperature.startButton.getText().toString());
        waitFor(() -> server.received.contains("SHX520StartTemperatureTest"));
        temperature.progress = 99; // the watch's two minutes of measuring have passed
        waitFor(() -> temperature.testState == 2);
        assertEquals("36.5℃", temperature.temperatureText.getText().toString());
        assertTrue(temperature.resultPopup.isShowing());
        assertEquals(screen.string(R.string.normal_temperature) + "Normal36.5℃", temperature.popupResultText.getText().toString());
        assertEquals(screen.string(R.string.fragment_temperature_button_retest), temperature.startButton.getText().toString());

        temperature.popupConfirmButton.performClick();
        assertFalse(temperature.resultPopup.isShowing());
        // After a result the button reads retest. Pressing it resets to state 0 instead of
        // measuring, and a further press starts again.
        temperature.startButton.performClick();
        assertEquals(0, temperature.testState);
        assertEquals(View.GONE, temperature.progressBar.getVisibility());
        assertEquals(screen.string(R.string.fragment_temperature_button_mode), temperature.startButton.getText().toString());

        // the watch's next reading is a fever
        tom.temperature = 3840;
        // 3840 is in hundredths of a degree: 38.40, shown as 38.4℃ and reported as a fever.
        temperature.startButton.performClick();
        temperature.progress = 99;
        waitFor(() -> temperature.testState == 2);
        assertEquals("38.4℃", temperature.temperatureText.getText().toString());
        assertEquals(screen.string(R.string.normal_temperature) + "Fever38.4℃", temperature.popupResultText.getText().toString());
    }
}
