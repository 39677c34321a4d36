package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.server.WatchServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The step challenge, opened from the map's tools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ParentChildrenInteractionFragmentTest {
    private WatchServer server;
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // screen is set only inside a test, so it is null if a test failed before creating it.
        if (screen != null)
            screen.close();
        server.stop();
    }

    /**
     * Taps a target, enters the reward and confirms, then returns the progress screen that opens
     * in fragmentContainer.
     */
    private PedometterTaskProgressFragment start(ParentChildrenInteractionFragment interaction, View target, String reward)
            throws Exception {
        target.performClick();
        assertTrue(interaction.rewardPopup.isShowing());
        interaction.rewardInput.setText(reward);
        interaction.rewardPopup.getContentView().findViewById(R.id.btnFragBindDeviceConfirm).performClick();
        waitFor(() -> screen.in(R.id.fragmentContainer) instanceof PedometterTaskProgressFragment);
        return (PedometterTaskProgressFragment) screen.in(R.id.fragmentContainer);
    }

    @Test
    public void runsCancelsAndFinishesAChallenge() throws Exception {
        // This JSON is the watch's state on the server; the tests edit it to act as the device.
        JSONObject watch = server.watches.get(0).config;
        screen = new MainScreen();
        screen.map();
        screen.activity.findViewById(R.id.btn_interaction).performClick();
        MainScreen.idleFor(100);
        // Back returns to the map; the challenge opens again from it
        screen.activity.onBackPressed();
        MainScreen.idleFor(100);
        assertTrue(screen.in(R.id.main_container) instanceof MapFragment);
        assertFalse(screen.activity.isFinishing());
        screen.activity.findViewById(R.id.btn_interaction).performClick();
        MainScreen.idleFor(100);
        ParentChildrenInteractionFragment interaction = (ParentChildrenInteractionFragment) screen.in(R.id.main_container);

        PedometterTaskProgressFragment progress = start(interaction, interaction.step3000Button, "Ice cream");
        waitFor(() -> "3000".equals(progress.countText.getText().toString()));
        assertEquals(3000, watch.getInt("TargetStepCount"));
        assertEquals("Ice cream", watch.getString("Reward"));
        watch.put("FinishStepCount", 1500);
        // 1500 of a 3000 target is 50 percent.
        waitFor(() -> progress.progressBar.getProgress() == 50);

        // a second challenge while this one runs
        interaction.showRewardPopup(interaction.step6000Button);
        interaction.rewardPopup.getContentView().findViewById(R.id.btnFragBindDeviceConfirm).performClick();
        waitFor(() -> screen.string(R.string.pedometterTaskRunning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3000, watch.getInt("TargetStepCount"));

        // The top bar's back cancels the running task and clears IsPerdometerRunning.
        screen.activity.findViewById(R.id.top_bar_back_btn).performClick();
        waitFor(() -> screen.in(R.id.fragmentContainer) instanceof ParentChildrenInteractionFragment);
        assertEquals("The step task was cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(false, watch.getBoolean("IsPerdometerRunning"));

        ParentChildrenInteractionFragment again = (ParentChildrenInteractionFragment) screen.in(R.id.fragmentContainer);
        // a count that runs narrows the targets to its own; once it stops, all three are free
        watch.put("IsPerdometerRunning", true).put("TargetStepCount", 12000);
        waitFor(() -> !again.step6000Button.isEnabled());
        watch.put("IsPerdometerRunning", false);
        waitFor(() -> again.step3000Button.isEnabled() && again.step6000Button.isEnabled());
        start(again, again.step6000Button, "A bike ride");
        watch.put("FinishStepCount", 6000);
        waitFor(() -> screen.in(R.id.fragmentContainer) instanceof PedometerTaskCompleteFragment);
        PedometerTaskCompleteFragment complete = (PedometerTaskCompleteFragment) screen.in(R.id.fragmentContainer);
        assertEquals("A bike ride", complete.rewardText.getText().toString());

        // Closing the completed task empties fragmentContainer and shows the map and menu again.
        complete.rootView.findViewById(R.id.complete_back).performClick();
        MainScreen.idleFor(100);
        assertEquals(null, screen.in(R.id.fragmentContainer));
        assertTrue(screen.in(R.id.main_container) instanceof MapFragment);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.menu_frame).getVisibility());
    }

    @Test
    public void aCountPassingTheTargetFinishesOnceAndBackShowsItsProgress() throws Exception {
        screen = new MainScreen();
        screen.map();
        screen.activity.findViewById(R.id.btn_interaction).performClick();
        MainScreen.idleFor(100);
        ParentChildrenInteractionFragment interaction = (ParentChildrenInteractionFragment) screen.in(R.id.main_container);
        PedometterTaskProgressFragment progress = start(interaction, interaction.step3000Button, "A kite");
        // 3150 overshoots 3000 rather than matching it exactly, and the task must still complete.
        server.watches.get(0).config.put("FinishStepCount", 3150); // passed between two polls
        waitFor(() -> screen.in(R.id.fragmentContainer) instanceof PedometerTaskCompleteFragment);

        screen.activity.onBackPressed();
        // A fixed two-second wait, long enough for the polls restarted on resume to run and try to
        // complete the task again.
        long until = System.currentTimeMillis() + 2000; // the polls that start again on resume
        waitFor(() -> System.currentTimeMillis() > until);
        assertSame(progress, screen.in(R.id.fragmentContainer));
        // 3150 of 3000 would be 105 percent; the bar reads 100.
        assertEquals(100, progress.progressBar.getProgress());
    }
}
