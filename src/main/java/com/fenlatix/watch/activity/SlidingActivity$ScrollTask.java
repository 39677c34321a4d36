package com.fenlatix.watch.activity;

import android.os.AsyncTask;

/** 新建异步任务，打开或关闭菜单*/
class SlidingActivity$ScrollTask extends AsyncTask {

	final SlidingActivity activity;
	private int step;

	protected Object doInBackground(Object params[]) {
		return animateMargin((Integer[]) params);
	}

	protected void onPostExecute(Object result) {
		applyMargin((Integer) result);
	}

	protected void onProgressUpdate(Object values[]) {
		applyProgressMargin((Integer[]) values);
	}

	SlidingActivity$ScrollTask(SlidingActivity activity) {
		super();
		this.activity = activity;
		step = 1;
	}

	/**
	 * Each step moves by |speed| minus step pixels, so a speed of 50 moves 49, 48, … and stops
	 * once the step would reverse direction or the margin passes a bound.
	 */
	protected Integer animateMargin(Integer speed[]) {
		int leftMargin = activity.contentParams.leftMargin;
		int result;
		do {
			// 本步的位移，每步减小 1，方向改变时结束
			double delta;

			if (speed[0].intValue() > 0) {

				delta = (double) speed[0].intValue() - 1.0 * (double) step;
				if (delta < (double) 0) {
					// The step count ran out before the bound was reached, so the final margin is
					// snapped to the target.
					result = activity.openMargin;

					break;
				}
				else
					activity.logger.info("info", "right");
			} else {

				delta = (double) speed[0].intValue() + 1.0 * (double) step;
				if (delta > (double) 0) {
					result = activity.closedMargin;
					break;
				}
				else {
					activity.logger.info("info", "right");
				}
			}

			step++;
			activity.logger.info("info", ((new StringBuilder(String.valueOf(delta))).append("    ").append(step)
					.append("   ").append((double) 0.02 * (double) step)).toString());
			leftMargin = (int) (leftMargin + delta);
			if (leftMargin > activity.openMargin) {
				result = activity.openMargin;

				break;
			}
			if (leftMargin < activity.closedMargin) {
				result = activity.closedMargin;

				break;
			}
			publishProgress(new Integer[] { Integer.valueOf(leftMargin) });
			// 20 ms between frames, so the move shows as an animation.
			int realSp = 20;
			activity.sleepQuietly(realSp);
		} while (true);
		if (speed[0].intValue() > 0) {
			// isOpen is set on the background thread before onPostExecute applies the final
			// margin.
			activity.isOpen = true;
		} else
			activity.isOpen = false;
		return Integer.valueOf(result);
	}

	/** 应用 中间结果 */
	protected void applyProgressMargin(Integer margins[]) {
		int leftMargin = margins[0].intValue();
		activity.contentParams.leftMargin = leftMargin;
		activity.contentView.setLayoutParams(activity.contentParams);
	}

	/** 应用 最终结果 */
	protected void applyMargin(Integer margin) {
		activity.contentParams.leftMargin = margin.intValue();
		activity.contentView.setLayoutParams(activity.contentParams);
	}
}
