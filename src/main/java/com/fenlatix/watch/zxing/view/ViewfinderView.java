package com.fenlatix.watch.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenlatix.watch.R;

/** Over the camera preview: darkens all but a centred square, framed, where the code goes. */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the viewfinder anew. */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square's side is 5/8 of the shorter side; 720 x 1280 gives 450.
		int side = Math.min(width, height) * 5 / 8;
		// The square is centred; 720 wide gives left (720 - 450) / 2 = 135.
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands cover everything outside the square without overlapping: top and bottom span
		// the full width, and the sides fill between them.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// A 4 px stroke is centred on the square's edge, so half of it lies over the mask.
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(frame, paint);
	}
}
