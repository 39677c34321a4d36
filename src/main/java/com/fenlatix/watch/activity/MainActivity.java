package com.fenlatix.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.fragment.SlidingFragment;
import com.fenlatix.watch.util.ActivityHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen that login opens: the main container and the menu beside it. It starts the message
 * service (unless the saved "isMessagePush" is false) and passes each batch of new messages the
 * service hands it on to its registered fragments under "realTimeUpdatePopMessages".
 */
public class MainActivity extends BaseActivity {
    private View menu;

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
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingFragment()).commit();
        if (!Boolean.FALSE.equals(ManbuConfig.getFromConfig(this, "isMessagePush", Boolean.class)))
            ActivityHolder.startServiceDelayed(this,
                    new Intent(XSKSystemBroadcastReceiver.ACTION_POP_MESSAGE).putExtra("OPTION", 1), 0L);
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
    public void onBackPressed() {
        if (menu.getVisibility() == View.VISIBLE)
            showMenu(false);
        else
            super.onBackPressed();
    }
}
