package com.fenlatix.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenlatix.watch.activity.LoginActivity;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.activity.RunLoadingActivity;
import com.fenlatix.watch.server.WatchServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on its host, Robolectric, as a user would: the stand-in server, the launcher's
 * splash, signing in with the demo account, the main screen. Prints each screen's name and saves
 * a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // This allows running without a test runner. The exit code is 0 only if the test passed.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        WatchServer server = AppTestSupport.startServer();
        Activity splash = Robolectric.buildActivity(RunLoadingActivity.class).setup().get();
        show(splash);
        // Advancing the main looper's clock by 6 s lets the splash's delayed start of the next
        // screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // This consumes the intent the splash started.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edit1)).setText(WatchServer.LOGIN_NAME);
        ((EditText) login.findViewById(R.id.edit)).setText(WatchServer.PASSWORD);
        show(login);
        login.findViewById(R.id.loginButton).performClick();
        // The main screen exists only once the login reply has come back.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        show(main);
        server.stop();
    }

    private static void show(Activity activity) throws Exception {
        // Posted work, such as layout, runs before the drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The decor must already have a size; createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // target/ must exist, because FileOutputStream creates no directories.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " -> " + file);
    }
}
