package com.fenlatix.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;
import com.fenlatix.watch.util.ApiClient;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Each test starts a fresh WatchServer; its received list records request names in order.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private WatchServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(LoginActivity login, String name, String password) {
        login.loginNameEdit.setText(name);
        login.passwordEdit.setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void goodPairOpensMainScreenAndKeepsSession() throws Exception {
        LoginActivity login = open();
        signIn(login, WatchServer.LOGIN_NAME, WatchServer.PASSWORD);
        AppTestSupport.waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class, AppTestSupport.started(login));
        // A good login sends exactly these three requests in this order. It stores a cookie store
        // holding one cookie, and hasLogined as the string "True".
        assertEquals(Arrays.asList("Login", "SaveAndroidToken", "SetTimeZone"), server.received);
        assertFalse(ApiClient.cookies.getCookies().isEmpty());
        assertEquals(1, ManbuConfig.getFromConfig(login, "cookies", BasicCookieStore.class).getCookies().size());
        assertEquals("True", ManbuConfig.getFromConfig(login, "hasLogined", String.class));
        assertEquals(WatchServer.LOGIN_NAME, ManbuConfig.curUser.getLoginName());
    }

    @Test
    public void badInputShowsItsMessage() throws Exception {
        LoginActivity login = open();
        signIn(login, "", WatchServer.PASSWORD);
        assertEquals(string(R.string.usernameEmpty), ShadowToast.getTextOfLatestToast());
        // A password of one space counts as empty.
        signIn(login, WatchServer.LOGIN_NAME, " ");
        assertEquals(string(R.string.passwordEmpty), ShadowToast.getTextOfLatestToast());
        signIn(login, WatchServer.LOGIN_NAME, "wrong");
        AppTestSupport.waitFor(() -> string(R.string.wronguslogin).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login sends only Login and starts no screen.
        assertNull(AppTestSupport.started(login));
        assertEquals(Arrays.asList("Login"), server.received);
    }

    @Test
    public void rememberedAccountFillsNextStartAndAutoLoginSignsIn() throws Exception {
        LoginActivity first = open();
        first.loginNameEdit.setText(WatchServer.LOGIN_NAME);
        first.passwordEdit.setText(WatchServer.PASSWORD);
        first.rememberCheckBox.setChecked(true);
        signIn(first, WatchServer.LOGIN_NAME, WatchServer.PASSWORD);
        AppTestSupport.waitFor(() -> first.isFinishing());

        LoginActivity second = open();
        assertEquals(WatchServer.LOGIN_NAME, second.loginNameEdit.getText().toString());
        assertEquals(WatchServer.PASSWORD, second.passwordEdit.getText().toString());
        assertTrue(second.rememberCheckBox.isChecked());
        assertFalse(second.isFinishing());
        ((android.widget.CheckBox) second.findViewById(R.id.checkbox)).setChecked(true);

        // Cleared so the first entry is the auto-login's own request.
        server.received.clear();
        LoginActivity third = open();
        AppTestSupport.waitFor(() -> third.isFinishing());
        assertEquals(MainActivity.class, AppTestSupport.started(third));
        assertEquals("Login", server.received.get(0));
    }

    @Test
    public void autoLoginTickedOnTheFirstStartSignsInNextTime() throws Exception {
        LoginActivity first = open();
        first.loginNameEdit.setText(WatchServer.LOGIN_NAME);
        first.passwordEdit.setText(WatchServer.PASSWORD);
        ((android.widget.CheckBox) first.findViewById(R.id.checkbox)).setChecked(true);
        // Ticking the box stores isAutoLogin at once. The typed pair is never submitted, yet the
        // next start signs in as that name.
        assertEquals(Boolean.TRUE, first.getSetting("systemSet", "isAutoLogin"));

        LoginActivity next = open();
        AppTestSupport.waitFor(() -> next.isFinishing());
        assertEquals(MainActivity.class, AppTestSupport.started(next));
        assertEquals(WatchServer.LOGIN_NAME, ManbuConfig.curUser.getLoginName());
    }

    @Test
    public void dropDownListsPicksAndDeletesRememberedAccounts() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.button).performClick();
        assertEquals(string(R.string.have_no_remember), ShadowToast.getTextOfLatestToast());

        // Six accounts with remember alternating 1, 0, 1…; the drop-down lists only five of them.
        for (int i = 1; i <= 6; i++)
            login.dh.saveAccount("user" + i, "pw" + i, i % 2);
        login.findViewById(R.id.button).performClick();
        assertTrue(login.popup.isShowing());
        ListView list = (ListView) login.popup.getContentView();
        assertEquals(5, list.getAdapter().getCount());

        // Picking a row fills name, password and the remember box from that account, then closes
        // the popup.
        String first = login.dh.getAccountNames()[0];
        list.getAdapter().getView(0, null, list).findViewById(R.id.account).performClick();
        assertEquals(first, login.loginNameEdit.getText().toString());
        assertEquals(login.dh.getPassword(first), login.passwordEdit.getText().toString());
        assertEquals(login.dh.getRemember(first) == 1, login.rememberCheckBox.isChecked());
        assertFalse(login.popup.isShowing());

        login.findViewById(R.id.button).performClick();
        list = (ListView) login.popup.getContentView();
        // Deleting takes the account out of the store (six become five) and leaves the popup open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.closeAccount).performClick();
        assertEquals(5, login.dh.getAccountNames().length);
        assertFalse(Arrays.asList(login.dh.getAccountNames()).contains(first));
        assertTrue(login.popup.isShowing());
    }
}
