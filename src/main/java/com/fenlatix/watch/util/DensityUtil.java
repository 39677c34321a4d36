package com.fenlatix.watch.util;

import android.content.Context;

/** Density-independent pixels to the screen's pixels. */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 5, not
        // 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
