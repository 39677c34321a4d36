package com.fenlatix.watch.activity;

import android.view.View;

/**
 * Back-arrow click handler; it only closes the screen.
 */
class PopMessageActivity$3 implements View.OnClickListener {
        final PopMessageActivity activity;

        PopMessageActivity$3(PopMessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
