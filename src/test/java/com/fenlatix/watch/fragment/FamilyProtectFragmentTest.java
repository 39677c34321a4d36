package com.fenlatix.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.view.SwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The family guard, added to the main screen after signing in as ListItemActivity adds it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyProtectFragmentTest {
    private WatchServer server;
    private WatchServer.Watch watch;
    private MainActivity main;
    private FamilyProtectFragment guard;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        main = AppTestSupport.logIn();
        DeviceSearchOpt opt = new DeviceSearchOpt();
        opt.setPageIndex(1);
        opt.setPageSize(10);
        opt.setLoginName(WatchServer.LOGIN_NAME);
        // The current device is set before the fragment is committed, so the guard starts on the
        // account's first watch.
        ManbuConfig.CurDevice = ApiClient.getInstance().searchDevices(opt, main).getRows().get(0);
        watch = server.watch(ManbuConfig.CurDevice.getSerialnumber());
        // ButtonNo1 is preset so the tests can check that saving another number leaves this one on
        // the watch.
        watch.config.put("ButtonNo1", "13800000001");
        guard = new FamilyProtectFragment();
        // commit() runs later, when the main looper does, so the fragment is not up yet when this
        // returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, guard).commit();
    }

    @After
    public void tearDown() {
        // The server is stopped after every test so the next setUp starts a fresh one.
        server.stop();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts, so an older toast with the same text does not end the
        // wait.
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String string(int id) {
        return main.getString(id);
    }

    @Test
    public void firewallIsSentAndTheSwitchFollowsTheConfigReadBack() throws Exception {
        waitForToast(string(R.string.fire_wall_close));
        SwitchView fireWall = (SwitchView) main.findViewById(R.id.sv_fire_wall);
        assertFalse(fireWall.getSwitchStatus());

        fireWall.performClick();
        waitForToast("The call firewall is switched on");
        assertEquals("true", server.lastParams.get("SHX520FireWallSetting").get("Flag"));
        // Advancing the main looper's clock by 1 s lets the delayed read-back run; the switch is
        // checked only after its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast(string(R.string.fire_wall_open));
        assertTrue(fireWall.getSwitchStatus());
        // The watch keeps the firewall under Fanghuoqiang, as the string "true" or "false".
        assertEquals("true", watch.config.getString("Fanghuoqiang"));

        fireWall.performClick();
        waitForToast("The call firewall is switched off");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast(string(R.string.fire_wall_close));
        assertFalse(fireWall.getSwitchStatus());

        // An offline watch can't take the setting: the switch goes back to what the config says.
        watch.location.put("DeviceOnLineState", 1);
        // Clearing the received list lets the check below prove that the offline tap still sent
        // the setting.
        server.received.clear();
        fireWall.performClick();
        // The switch flips on the tap itself, before any answer comes.
        assertTrue(fireWall.getSwitchStatus());
        // Each poll idles 200 ms so delayed tasks run until the config read-back turns the switch
        // off again.
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !fireWall.getSwitchStatus();
        });
        assertTrue(server.received.contains("SHX520FireWallSetting"));
        assertEquals("false", watch.config.getString("Fanghuoqiang"));
    }

    @Test
    public void theFourNumbersAreEditedSavedAndLoadedAgain() throws Exception {
        // This waits until the load has filled the saved numbers. Confirming before that is the
        // third test's case.
        AppTestSupport.waitFor(() -> "13800000001".equals(guard.savedNumbers[0]));
        main.findViewById(R.id.SOS_Button).performClick();
        assertTrue(guard.editPopup.isShowing());
        // SOSNo is not in the watch's config, so the popup opens empty.
        assertEquals("", guard.numberInput.getText().toString());
        guard.numberInput.setText("13800000002");
        // -1 marks the mode as unset, so the wait below can see when the reload's answer lands.
        ManbuConfig.S520WORK_MODE = -1;
        guard.confirmButton.performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("The numbers are saved on the watch"));
        assertFalse(guard.editPopup.isShowing());
        JSONObject config = watch.config;
        assertEquals("13800000002", config.getString("SOSNo"));
        assertEquals("13800000001", config.getString("ButtonNo1"));
        // the reload that the save starts is let finish before the next edit (its answer sets the
        // work mode; the numbers it sets, the save has set already)
        AppTestSupport.waitFor(() -> ManbuConfig.S520WORK_MODE != -1);

        main.findViewById(R.id.listen_Button).performClick();
        guard.numberInput.setText("13800000004");
        guard.confirmButton.performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("The listen-in number is saved on the watch"));
        assertEquals("13800000004", config.getString("ListenNo"));

        AppTestSupport.waitFor(() -> "13800000004".equals(guard.device.getSHX520Device_Config().getListenNo()));
        main.findViewById(R.id.SOS_Button).performClick();
        // The popup fills from the loaded device, so its text is waited for rather than read at
        // once.
        AppTestSupport.waitFor(() -> "13800000002".equals(guard.numberInput.getText().toString()));
        guard.numberInput.setText("13800000009");
        // With the watch offline the save fails. The popup still closes, and the watch keeps the
        // old SOS number.
        watch.location.put("DeviceOnLineState", 1);
        guard.confirmButton.performClick();
        waitForToast(string(R.string.requeste_failed));
        assertFalse(guard.editPopup.isShowing());
        assertEquals("13800000002", config.getString("SOSNo"));
    }

    @Test
    public void aNumberConfirmedBeforeTheNumbersLoadErasesNoOther() throws Exception {
        // The transaction is run but the looper is not idled, so the screen is up while its load
        // is unanswered.
        main.getSupportFragmentManager().executePendingTransactions(); // the screen is up, its load unanswered
        main.findViewById(R.id.SOS_Button).performClick();
        guard.numberInput.setText("13800000002");
        guard.confirmButton.performClick();
        // A confirm before the numbers load is refused with the waiting toast. The popup stays
        // open and nothing is sent that could blank the other three.
        assertTrue(ShadowToast.showedToast(string(R.string.waiting)));
        assertTrue(guard.editPopup.isShowing());
        AppTestSupport.waitFor(() -> "13800000001".equals(guard.savedNumbers[0]));
        guard.numberInput.setText("13800000002");
        guard.confirmButton.performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("The numbers are saved on the watch"));
        assertEquals("13800000002", watch.config.getString("SOSNo"));
        assertEquals("13800000001", watch.config.getString("ButtonNo1"));
    }
}
