package com.fenlatix.watch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.fragment.BaseFragment;
import com.fenlatix.watch.fragment.MapFragment;
import com.fenlatix.watch.fragment.SlidingFragment;

import java.util.Locale;

/** The screen that login opens: the main container and the menu beside it. */
public class MainActivity extends BaseActivity {
    /** Message keys (notifyToFragment): the account's first watch is the current one now. */
    public static final int DEVICE_LOADED = 0x4D460001;
    /** Another screen is about to cover the map (sent by whatever opens one over it). */
    public static final int HIDE_MAP = 0x4D460002;
    /** Messages pushed by the watch: a List of MG_UserMsgM under "realTimeUpdatePopMessages". */
    public static final int POP_MESSAGES = 0x4D460004;

    private View menu;

    /**
     * The main map screen for the device's language: AMap's for Chinese, Google's twin for the
     * others. Google's twin joins in its own issue; until then AMap's serves every language.
     */
    public static BaseFragment createMapFragment(Context context) {
        if (Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage()))
            return new MapFragment();
        // GoogleMapFragment joins in its own issue; until then AMap's screen serves here too.
        return new MapFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menu = findViewById(R.id.menu_frame);
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(menu.getVisibility() != View.VISIBLE);
            }
        });
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingFragment())
                    .replace(R.id.main_container, createMapFragment(this)).commit();
        loadFirstDevice();
    }

    /** Without a current watch, the account's first one becomes current (DEVICE_LOADED follows). */
    private void loadFirstDevice() {
        if (ManbuConfig.curUser == null)
            ManbuConfig.curUser = (User) getCache("curUser");
        if (ManbuConfig.CurDevice != null || ManbuConfig.curUser == null)
            return;
        final DeviceSearchOpt opt = new DeviceSearchOpt();
        opt.setLoginName(ManbuConfig.curUser.getLoginName());
        opt.setIncludLow(true);
        opt.setPageIndex(1);
        opt.setPageSize(10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MobileDevicAndLocationSet set = utils.searchDevices(opt, MainActivity.this);
                if (set == null || set.getRows() == null || set.getRows().isEmpty())
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ManbuConfig.CurDevice == null)
                            ManbuConfig.switchDevice(MainActivity.this, set.getRows().get(0));
                        notifyToFragment(DEVICE_LOADED, null);
                    }
                });
            }
        }).start();
    }

    public void showMenu(boolean show) {
        menu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (menu.getVisibility() == View.VISIBLE)
            showMenu(false);
        else
            super.onBackPressed();
    }
}
