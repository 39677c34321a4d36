package com.fenlatix.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a screen whose rows may be slid open to be deleted (the geofence list's rows are plain). */
public class SlideDeleteListView extends ListView {

    public SlideDeleteListView(Context context) {
        super(context);
    }

    public SlideDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
