package com.fenlatix.watch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.fragment.BaseFragment;
import com.fenlatix.watch.fragment.GoogleMapFragment;
import com.fenlatix.watch.fragment.MapFragment;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.fragment.SlidingFragment;
import com.fenlatix.watch.util.ActivityHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The screen that login opens: the main container and the menu beside it. It starts the message
 * service (unless the saved "isMessagePush" is false) and passes each batch of new messages the
 * service hands it on to its registered fragments under "realTimeUpdatePopMessages".
 */
public class MainActivity extends BaseActivity {
    /** The code scanners' request: the "Code" they return opens login as that name. */
    public static final int REQUEST_SCAN_CODE = 1;
    /** The Bluetooth device picker's request: BluetoothService connects to the "deviceaddress" it returns. */
    public static final int REQUEST_BT_DEVICE = 2;
    /** Message keys (notifyToFragment): the account's first watch is the current one now. */
    public static final int DEVICE_LOADED = 0x4D460001;
    /** Another screen is about to cover the map (sent by whatever opens one over it). */
    public static final int HIDE_MAP = 0x4D460002;
    /** Messages pushed by the watch: a List of MG_UserMsgM under "realTimeUpdatePopMessages". */
    public static final int POP_MESSAGES = 0x4D460004;

    private View menu;
    /** The device picked last, and the service that connects to it once bound. */
    private BluetoothDevice pickedDevice;
    private Messenger bluetoothService;
    private boolean bluetoothBound;
    private final ServiceConnection bluetoothConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bluetoothService = new Messenger(service);
            connectPickedDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
        }
    };

    /** The one map choice: AMap's screens on a Chinese device, Google's twins on any other. */
    public static boolean isAMap(Context context) {
        return Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** The main map screen for the device's language. */
    public static BaseFragment createMapFragment(Context context) {
        return isAMap(context) ? new MapFragment() : new GoogleMapFragment();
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
        // A sign-in starts from no current watch: the account's first one becomes current.
        if (savedInstanceState == null && getIntent().getBooleanExtra("isFirstLogin", false))
            ManbuConfig.CurDevice = null;
        loadFirstDevice();
        if (!Boolean.FALSE.equals(ManbuConfig.getFromConfig(this, "isMessagePush", Boolean.class)))
            ActivityHolder.startServiceDelayed(this,
                    new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1), 0L);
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable messages = intent.getSerializableExtra("RealTimeUpdatePopMessages");
        if (messages == null)
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("realTimeUpdatePopMessages", messages);
        for (int i = fragments.size() - 1; i >= 0; i--)
            notifyToFragment(fragments.keyAt(i), map);
    }

    public void showMenu(boolean show) {
        menu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_CODE) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, LoginActivity.class).putExtras(data));
                finish();
            }
        } else if (requestCode == REQUEST_BT_DEVICE) {
            if (resultCode == RESULT_OK) {
                pickedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(data.getStringExtra("deviceaddress"));
                if (bluetoothService != null)
                    connectPickedDevice();
                else if (!bluetoothBound)
                    bluetoothBound = bindService(new Intent(this, BluetoothService.class), bluetoothConnection, BIND_AUTO_CREATE);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /** Hands the picked device to BluetoothService to connect, as the map's Bluetooth popup does (message 4082). */
    private void connectPickedDevice() {
        try {
            bluetoothService.send(Message.obtain(null, BluetoothService.MSG_CONNECT, pickedDevice));
        } catch (RemoteException e) {
            logger.error("connectPickedDevice()", e);
        }
    }

    @Override
    protected void onDestroy() {
        if (bluetoothBound)
            unbindService(bluetoothConnection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (menu.getVisibility() == View.VISIBLE)
            showMenu(false);
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }
}
