package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that shows bitmaps round (an avatar). */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only drawables that hold a bitmap are rounded; any other drawable, or null, is shown as
        // given.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            drawable = new RoundedDrawable(((BitmapDrawable) drawable).getBitmap());
        super.setImageDrawable(drawable);
    }
}
