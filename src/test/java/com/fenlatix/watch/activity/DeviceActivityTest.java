package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.service.PopMessageService;
import com.fenlatix.watch.view.SwitchView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Each test starts a fresh WatchServer and stops it afterwards; most tests work on the server's
 * first watch.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private WatchServer server;
    private WatchServer.Watch watch;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        watch = server.watches.get(0);
    }

    @After
    public void tearDown() {
        // popEnabled is static and outlives the test, so it is reset here because the message-push
        // test leaves it false.
        PopMessageService.popEnabled = true;
        server.stop();
    }

    /** Logs in (once) with the watch current and opens device settings from the menu (not yet created). */
    private ActivityController<DeviceActivity> openSettings(WatchServer.Watch current) throws Exception {
        // main is kept for the whole test, so a second call in the same test reuses that login
        // instead of signing in again.
        if (main == null)
            main = AppTestSupport.logIn();
        // Cleared first so that passing null really opens the screen with no current watch, not
        // the one left by an earlier call.
        ManbuConfig.CurDevice = null;
        if (current != null)
            AppTestSupport.useWatch(current);
        AppTestSupport.openMenuEntry(main, R.string.device_settings);
        // The menu tap only records the intent; the activity is built from it here so each caller
        // drives the lifecycle itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceActivity.class, intent);
    }

    private DeviceActivity loaded(WatchServer.Watch current) throws Exception {
        ActivityController<DeviceActivity> controller = openSettings(current);
        // Counting from the current total lets this run twice in one test; the screen counts as
        // loaded once two more GetDeviceDetial requests have arrived.
        long before = server.received.stream().filter("GetDeviceDetial"::equals).count();
        DeviceActivity settings = controller.setup().get();
        AppTestSupport.waitFor(() -> server.received.stream().filter("GetDeviceDetial"::equals).count() >= before + 2);
        // Replies posted to the main looper are applied before the caller asserts on the views.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsNameVersionAndExpiry() throws Exception {
        watch.detail.put("OutDatetime", "2028-06-30 00:00:00");
        DeviceActivity settings = loaded(watch);
        assertEquals("Tom", text(settings, R.id.deviceNameButton));
        assertEquals(app.getString(R.string.version) + " 1.0", text(settings, R.id.version));
        // The expiry label fills in later than the other fields, so wait for the date before
        // checking the whole text.
        AppTestSupport.waitFor(() -> text(settings, R.id.expire_date).endsWith("2028-06-30"));
        assertEquals("Service expires: 2028-06-30", text(settings, R.id.expire_date));
    }

    @Test
    public void renamesTheWatch() throws Exception {
        DeviceActivity settings = loaded(watch);
        settings.findViewById(R.id.deviceNameButton).performClick();
        assertTrue(settings.renamePopup.isShowing());
        settings.renameInput.setText("Tommy");
        settings.renamePopupView.findViewById(R.id.btnRenameConfirm).performClick();
        AppTestSupport.waitFor(() -> "Tommy".equals(watch.location.optString("DeviecName")));
        assertEquals("Tommy", text(settings, R.id.deviceNameButton));
        assertEquals("Tommy", ManbuConfig.CurDevice.getDeviecName());
        assertFalse(settings.renamePopup.isShowing());

        // Second half: no current watch, so renaming only shows the error toast.
        DeviceActivity noWatch = loaded(null);
        noWatch.findViewById(R.id.deviceNameButton).performClick();
        noWatch.renameInput.setText("Amy");
        noWatch.renamePopupView.findViewById(R.id.btnRenameConfirm).performClick();
        assertEquals(app.getString(R.string.modify_device_name_error_message), latestToast());
        noWatch.findViewById(R.id.expandBar).performClick();
        // Passes as long as the tap throws nothing.
        noWatch.findViewById(R.id.btnSaveMobileSet).performClick(); // no watch to save them on: nothing happens
    }

    @Test
    public void editsTheFourNumbersAndLoadsThemAgain() throws Exception {
        DeviceActivity settings = loaded(watch);
        // The expand bar reveals the card list holding the four number fields.
        settings.findViewById(R.id.expandBar).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.CardList).getVisibility());
        settings.button1Phone.setText("111");
        settings.button2Phone.setText("222");
        settings.sosPhone.setText("110");
        settings.listenPhone.setText("333");
        settings.findViewById(R.id.btnSaveMobileSet).performClick();
        AppTestSupport.waitFor(() -> "The numbers are saved on the watch".equals(latestToast()));
        assertEquals("110", watch.config.optString("SOSNo"));
        // The save is followed by one more GetDeviceDetial (two from loading plus this one).
        // Waiting for it keeps it out of the baseline that the next loaded call counts from.
        AppTestSupport.waitFor(() -> server.received.stream().filter("GetDeviceDetial"::equals).count() >= 3);

        DeviceActivity again = loaded(watch);
        assertEquals("111", again.button1Phone.getText().toString());
        assertEquals("222", again.button2Phone.getText().toString());
        assertEquals("110", again.sosPhone.getText().toString());
        assertEquals("333", again.listenPhone.getText().toString());
    }

    @Test
    public void messagePushStartsAndStopsTheServiceAndIsKept() throws Exception {
        DeviceActivity settings = loaded(watch);
        // Cleared so the only started service seen is the one the switch starts.
        shadowOf(app).clearStartedServices();
        SwitchView push = (SwitchView) settings.findViewById(R.id.switch_message_push);
        assertFalse(push.getSwitchStatus());
        push.performClick();
        assertEquals(Boolean.TRUE, ManbuConfig.getFromConfig(app, "isMessagePush", Boolean.class));
        // The service start is delayed: nothing has started after 11 s, and it has started by 12
        // s, with OPTION 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));
        assertEquals(null, shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE, started.getAction());
        assertEquals(1, started.getIntExtra("OPTION", 0));

        // Switching off stops the service, stores false and clears popEnabled, which tearDown
        // restores.
        push.performClick();
        assertEquals(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE, shadowOf(app).getNextStoppedService().getAction());
        assertEquals(Boolean.FALSE, ManbuConfig.getFromConfig(app, "isMessagePush", Boolean.class));
        assertFalse(PopMessageService.popEnabled);
    }

    @Test
    public void scheduledPowerSwitchAndTimesPickedOnTheWheels() throws Exception {
        // Resumed but not made visible, so the first tap comes before sleepConfig exists and only
        // shows the wait toast.
        ActivityController<DeviceActivity> controller = openSettings(watch).create().start().resume();
        DeviceActivity settings = controller.get();
        settings.powerSwitch.performClick();
        assertEquals(app.getString(R.string.please_wait_loading), latestToast());
        controller.visible();
        AppTestSupport.waitFor(() -> settings.sleepConfig != null);
        settings.powerSwitch.performClick();
        AppTestSupport.waitFor(() -> "Power schedule saved".equals(latestToast()));
        // Turning the switch on saves state 1 with the times 06:00 and 11:30.
        assertEquals(1, watch.config.getInt("PowerState"));
        assertEquals("06:00", watch.config.getString("PowerOnTime"));
        assertEquals("11:30", watch.config.getString("PowerOffTime"));
        AppTestSupport.waitFor(() -> "06:00".equals(settings.sleepConfig.getPowerOnTime()));

        settings.findViewById(R.id.rl_manage_time).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TimingPowerManageActivity timing = Robolectric.buildActivity(TimingPowerManageActivity.class, intent).setup().get();
        View start = timing.findViewById(R.id.start_wheel);
        View end = timing.findViewById(R.id.end_wheel);
        // The wheels open on the saved times: start hour 6 from 06:00, end minute 30 from 11:30.
        assertEquals(6, ((NumberPicker) start.findViewById(R.id.wheel_hour)).getValue());
        assertEquals(30, ((NumberPicker) end.findViewById(R.id.wheel_minute)).getValue());
        ((NumberPicker) start.findViewById(R.id.wheel_hour)).setValue(7);
        ((NumberPicker) start.findViewById(R.id.wheel_minute)).setValue(15);
        ((NumberPicker) end.findViewById(R.id.wheel_hour)).setValue(21);
        ((NumberPicker) end.findViewById(R.id.wheel_minute)).setValue(45);
        // The picked values go out zero-padded as HH:mm, e.g. hour 7 and minute 15 become "07:15",
        // and the state stays 1.
        timing.submit(null);
        AppTestSupport.waitFor(() -> "07:15".equals(watch.config.optString("PowerOnTime")));
        assertEquals("21:45", watch.config.getString("PowerOffTime"));
        assertEquals(1, watch.config.getInt("PowerState"));
    }

    @Test
    public void remotePowerAndRowsByWatchType() throws Exception {
        DeviceActivity settings = loaded(watch);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_power_manage).getVisibility());
        settings.findViewById(R.id.btn_power_off).performClick();
        AppTestSupport.waitFor(() -> "The watch is switching off".equals(latestToast()));
        // After power-off the server's watch has DeviceOnLineState 1, and the next screen reports
        // that state as offline.
        assertEquals(1, watch.location.getInt("DeviceOnLineState"));

        AppTestSupport.useWatch(watch);
        // useWatch is called again so the current device carries the updated state; the screen is
        // built without the menu intent.
        DeviceActivity offline = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(app.getString(R.string.device_offline_remind), latestToast());
        // Reset so the next check sees the toast from the power-on tap, not the one shown on
        // opening.
        ShadowToast.reset();
        offline.findViewById(R.id.btn_power_on).performClick();
        assertEquals(app.getString(R.string.device_offline_remind), latestToast());

        // On the server's second watch the text push, timing and power rows are hidden.
        AppTestSupport.useWatch(server.watches.get(1));
        DeviceActivity type27 = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        for (int id : new int[] { R.id.rl_text_push, R.id.rl_manage_time, R.id.rl_power_manage })
            assertEquals(View.GONE, type27.findViewById(id).getVisibility());
    }

    @Test
    public void changesThePasswordAndTheRememberedAccountFollows() throws Exception {
        // Signing in through the screen with remember ticked stores the account entry that the
        // password change must update.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginNameEdit.setText(WatchServer.LOGIN_NAME);
        login.passwordEdit.setText(WatchServer.PASSWORD);
        login.rememberCheckBox.setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        DeviceActivity settings = loaded(watch);

        settings.findViewById(R.id.change_password_rl).performClick();
        View popup = settings.pwdPopup.getContentView();
        ((EditText) popup.findViewById(R.id.etOldPassword)).setText(WatchServer.PASSWORD);
        // With only the old password filled in, confirming shows the empty-new-password toast and
        // the popup stays open.
        popup.findViewById(R.id.btnRenameConfirm).performClick();
        assertEquals(app.getString(R.string.new_password_can_not_be_null), latestToast());
        ((EditText) popup.findViewById(R.id.etNewPassword)).setText("654321");
        popup.findViewById(R.id.btnRenameConfirm).performClick();
        AppTestSupport.waitFor(() -> !settings.pwdPopup.isShowing());
        assertEquals(app.getString(R.string.DialogSuccess), latestToast());
        // The new password must reach the server, the in-memory user and the first entry of
        // SimpleUserInfoList; the next login screen prefills it from that entry.
        assertEquals("654321", server.password);
        assertEquals("654321", ManbuConfig.curUser.getPassWord());
        assertEquals("654321", new JSONArray((String) settings.getSetting("systemSet", "SimpleUserInfoList"))
                .getJSONObject(0).getString("PassWord"));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("654321", next.passwordEdit.getText().toString());
    }

    @Test
    public void changesThePasswordOfAnAccountNotRemembered() throws Exception {
        // No remembered account list exists here, and the change still succeeds.
        DeviceActivity settings = loaded(watch);
        settings.findViewById(R.id.change_password_rl).performClick();
        View popup = settings.pwdPopup.getContentView();
        ((EditText) popup.findViewById(R.id.etOldPassword)).setText(WatchServer.PASSWORD);
        ((EditText) popup.findViewById(R.id.etNewPassword)).setText("654321");
        popup.findViewById(R.id.btnRenameConfirm).performClick();
        AppTestSupport.waitFor(() -> !settings.pwdPopup.isShowing());
        assertEquals("654321", server.password);
        assertEquals(app.getString(R.string.DialogSuccess), latestToast());
    }

    @Test
    public void factoryResetAfterTheConfirmDialog() throws Exception {
        // Seeded so the reset can be seen by the key being removed.
        watch.config.put("SOSNo", "110");
        DeviceActivity settings = loaded(watch);
        settings.findViewById(R.id.factory_reset_rl).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.factory_reset), shadowOf(confirm).getTitle().toString());
        // The reset only runs once the positive button is tapped.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> app.getString(R.string.reset_factory_success).equals(latestToast()));
        assertFalse(watch.config.has("SOSNo"));
    }

    @Test
    public void sendsATextToTheWatch() throws Exception {
        DeviceActivity settings = loaded(watch);
        settings.findViewById(R.id.rl_text_push).performClick();
        TextPushActivity push = Robolectric.buildActivity(TextPushActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // An empty message is refused with a toast; after a send the field is cleared.
        push.send(null);
        assertEquals(app.getString(R.string.input_msg_cannot_be_empty), latestToast());
        push.messageInput.setText("Come home at six");
        push.send(null);
        AppTestSupport.waitFor(() -> "Text sent".equals(latestToast()));
        assertEquals("", push.messageInput.getText().toString());
        assertEquals("Come home at six", watch.messages.get(0).getString("Context"));
    }

    @Test
    public void feedbackAboutAndComingSoon() throws Exception {
        DeviceActivity settings = loaded(watch);
        settings.findViewById(R.id.feedback_rl).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // A contact without content fails. With both filled in, it reports success at once and
        // clears both fields.
        feedback.contactEdit.setText("13800000000");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(app.getString(R.string.dialog_send_failed), latestToast());
        feedback.contentEdit.setText("Works well");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(app.getString(R.string.dialog_send_successful), latestToast());
        assertEquals("", feedback.contactEdit.getText().toString());
        assertEquals("", feedback.contentEdit.getText().toString());

        settings.findViewById(R.id.about_device_rl).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.version) + " 1.0", text(about, R.id.version));

        // This row only shows a toast.
        settings.findViewById(R.id.rlComingSoon).performClick();
        assertEquals(app.getString(R.string.come_soon), latestToast());
    }
}
