package com.fenlatix.watch.activity;

import android.util.SparseArray;
import android.view.View;

/**
 * Per-view lookup cache kept in the view's plain tag. No other code may use that tag for anything
 * else on these views, or the cast will fail.
 */
public class PopMessageActivity$ViewHolder {

    public static <T extends View> T findCachedView(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // A missing id is looked up again on every call, because null results are never
            // cached.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
