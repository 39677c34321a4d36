/*
 * Shows a full-screen splash for six seconds, then opens LoginActivity and closes itself. It only
 * runs when it is the first entry in the application's activity list, otherwise it finishes at
 * once. On start it records whether the "isFirstRunApplication" config value was already set;
 * pressing back or destroying the screen removes the pending jump.
 */
package com.fenlatix.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.config.ManbuConfig;

public class RunLoadingActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the login screen opens.
     */
    private final int splashDelay = 6 * 1000;
    private Boolean  isFirstRun = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //栈底已有其他界面时直接关闭
        if (ManbuApplication.activityList.get(0)==null || ManbuApplication.activityList.get(0) instanceof RunLoadingActivity) {

        } else {
            // Another screen sits at the bottom of the stack, so the splash closes without
            // scheduling the login jump.
            finish();
            return ;
        }

        //隐藏手机状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.runloading);
        // Null when the key was never written.
        isFirstRun = ManbuConfig.getFromConfig(activity, "isFirstRunApplication", Boolean.class);
        // Never set before means this is the app's first run; from the next start on it is not.
        ManbuConfig.putInConfig(activity, "isFirstRunApplication", isFirstRun == null);
        handler.postDelayed(launchLoginRunnable, splashDelay);
    }

    // 用来执行跳转的的Runnable
    Runnable launchLoginRunnable = new Runnable() {
        @Override
        public void run() {
                // Opens the login screen and removes the splash so back does not return to it.
                Intent intent = new Intent(RunLoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
    };

    @Override
    public void onBackPressed() {
        // 取消跳转
        handler.removeCallbacks(launchLoginRunnable);

        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash closed otherwise (e.g. recreated on rotation) opens no login of its own.
        handler.removeCallbacks(launchLoginRunnable);
        super.onDestroy();
    }
}
