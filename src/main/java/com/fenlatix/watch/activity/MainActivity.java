package com.fenlatix.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlatix.watch.R;
import com.fenlatix.watch.fragment.SlidingFragment;

/** The screen that login opens: the main container and the menu beside it. */
public class MainActivity extends BaseActivity {
    /** The code scanners' request: the "Code" they return opens login as that name. */
    public static final int REQUEST_SCAN_CODE = 1;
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
    }

    public void showMenu(boolean show) {
        menu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_CODE) {
            if (resultCode == RESULT_OK)
                startActivity(new Intent(this, LoginActivity.class).putExtras(data));
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (menu.getVisibility() == View.VISIBLE)
            showMenu(false);
        else
            super.onBackPressed();
    }
}
