package com.fenlatix.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlatix.watch.R;

/** The map screen's tool row; its middle button (R.id.control_button) is the locate button's frame. */
public class MapControlView extends LinearLayout {
    public MapControlView(Context context) {
        super(context);
    }

    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout getControlButton() {
        // Null until the children are inflated, or if the layout has no R.id.control_button.
        // Throws ClassCastException if that view is not a RelativeLayout.
        return (RelativeLayout) findViewById(R.id.control_button);
    }
}
