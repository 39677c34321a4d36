package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.zxing.camera.CameraManager;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The main menu's two code scanners, fed the camera frames a device would give. */
@RunWith(RobolectricTestRunner.class)
public class CodeScanTest {
    private WatchServer server;
    private String serial;
    private MainActivity main;
    private Intent request;
    private ActivityController<?> opened;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The second of the server's watches is the one that gets scanned.
        serial = server.watches.get(1).serial;
        // The app's first run: the splash, then the demo account's main screen with its first watch.
        Robolectric.buildActivity(RunLoadingActivity.class).setup();
        main = AppTestSupport.logIn();
        // The test waits until the first watch has loaded as the current device.
        AppTestSupport.waitFor(() -> ManbuConfig.CurDevice != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeScannerOpensLoginAsTheScannedWatch() throws Exception {
        CameraScanActivity scanner = openScanner(R.string.menu_scan_code, CameraScanActivity.class);
        opened.pause().stop().restart().resume(); // left for a moment and back: it scans again
        // A frame with no code leaves the scanner running.
        shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, null));
        assertFalse(scanner.isFinishing());
        // This scanner decodes during the callback, so it is finishing at once; the QR scanner
        // decodes on a thread and has to be waited for.
        shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, serial));
        assertTrue(scanner.isFinishing());

        LoginActivity login = returnResult(scanner);
        assertEquals(serial, login.loginNameEdit.getText().toString());
        assertEquals("123456", login.passwordEdit.getText().toString());
        signInAsTheScannedWatch(login);
        assertEquals(serial, ManbuConfig.curUser.getLoginName());
    }

    @Test
    public void qrCodeScannerOpensLoginAsTheScannedWatch() throws Exception {
        MipcaActivityCapture scanner = openScanner(R.string.menu_scan_qr_code, MipcaActivityCapture.class);
        Camera camera = surfaceReady(scanner);
        shadowOf(camera).invokePreviewCallback(frame(camera, serial));
        AppTestSupport.waitFor(() -> scanner.isFinishing());

        LoginActivity login = returnResult(scanner);
        assertEquals(serial, login.loginNameEdit.getText().toString());
        assertEquals("123456", login.passwordEdit.getText().toString());
        signInAsTheScannedWatch(login);
        // The three requests after the last Login must come in exactly this order.
        assertEquals(Arrays.asList("Login", "SaveAndroidToken", "SetTimeZone"), server.received.subList(server.received.lastIndexOf("Login"), server.received.lastIndexOf("Login") + 3));
    }

    @Test
    public void emptyCodeShowsEachScannersFailure() throws Exception {
        MipcaActivityCapture capture = openScanner(R.string.menu_scan_qr_code, MipcaActivityCapture.class);
        Camera camera = surfaceReady(capture);
        shadowOf(camera).invokePreviewCallback(frame(camera, ""));
        AppTestSupport.waitFor(() -> capture.isFinishing());
        // The QR scanner treats an empty code as a failure and returns no login.
        assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
        assertNull(returnResult(capture));

        // The other scanner returns the empty code: login opens without a name and refuses it.
        CameraScanActivity scanner = openScanner(R.string.menu_scan_code, CameraScanActivity.class);
        shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, ""));
        LoginActivity login = returnResult(scanner);
        assertEquals("", login.loginNameEdit.getText().toString());
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(main.getString(R.string.usernameEmpty), ShadowToast.getTextOfLatestToast());
        // A count of 1 shows the scanned login sent no request.
        assertEquals(1, Collections.frequency(server.received, "Login")); // the demo account's alone
    }

    /** Signs in on the scanned login: the demo account's main screen is gone, the new one shows the scanned watch. */
    private void signInAsTheScannedWatch(LoginActivity login) throws Exception {
        // The demo account's main screen is already closing before the scanned watch signs in.
        assertTrue(main.isFinishing());
        login.findViewById(R.id.loginButton).performClick();
        AppTestSupport.waitFor(() -> login.isFinishing());
        // The new main screen loads the watches; the scanned one must become current.
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        AppTestSupport.waitFor(() -> ManbuConfig.CurDevice != null && serial.equals(ManbuConfig.CurDevice.getSerialnumber()));
    }

    /** Opens the menu entry; returns the scanner it started for a result, running. */
    private <T extends Activity> T openScanner(int title, Class<T> type) {
        AppTestSupport.openMenuEntry(main, title);
        // The request is consumed, and other started intents are cleared, so returnResult sees
        // only what the result starts.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        assertEquals(type.getName(), request.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, request).setup();
        opened = controller;
        return controller.get();
    }

    /** Hands the finished scanner's result back to the main screen; returns the login it opened, or null. */
    private LoginActivity returnResult(Activity scanner) {
        assertTrue(scanner.isFinishing());
        // The main screen gets the scanner's code and data as onActivityResult for the request it
        // made.
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** The device makes the preview surface; returns the camera the scanner opened on it. */
    private static Camera surfaceReady(MipcaActivityCapture scanner) throws Exception {
        SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every surface callback runs as on a device, and this is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        // The camera is reached through the private field "camera"; renaming it breaks this test.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager.get());
    }

    /** A preview frame (NV21) of the camera's size showing a QR code of the text, or nothing for null. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is w*h grey bytes plus w*h/2 colour bytes; 640 x 480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        // A colour value of 128 means no colour, so the frame is plain light grey.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            ByteMatrix code = Encoder.encode(text, ErrorCorrectionLevel.M).getMatrix();
            // The width + 8 leaves at least a 4-module margin on each side. A 480 px side and a
            // 21-module code give 480 / 29 = 16 px per module.
            int scale = Math.min(size.width, size.height) / (code.getWidth() + 8);
            int left = (size.width - code.getWidth() * scale) / 2;
            int top = (size.height - code.getHeight() * scale) / 2;
            // Dark modules become grey level 20 in the grey plane; light ones keep the 200
            // background.
            for (int y = 0; y < code.getHeight() * scale; y++)
                for (int x = 0; x < code.getWidth() * scale; x++)
                    if (code.get(x / scale, y / scale) == 1)
                        frame[(top + y) * size.width + left + x] = 20;
        }
        return frame;
    }
}
