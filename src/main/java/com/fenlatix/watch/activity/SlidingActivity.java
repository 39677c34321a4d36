/*
 * Shows a content panel that slides in from the left edge, driven by finger drags on a full-screen
 * touch view or by a menu button. initViews sizes the panel to the screen width minus an 18% edge
 * and parks it off screen with a negative left margin. onTouch moves that margin with the finger
 * and, on release, picks open or close from drag distance, direction and speed. openMenu and
 * closeMenu run a ScrollTask that animates the margin in shrinking steps from a background thread
 * and records the final state in isOpen.
 */
package com.fenlatix.watch.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenlatix.watch.R;
import com.fenlatix.watch.fragment.MapFragment;

public class SlidingActivity extends BaseActivity implements View.OnTouchListener {

    private FragmentManager fragmentManager = null;
    /** 主界面布局 */
    View contentView;
    /** 用以设置 contentView 的 外边距 margin */
    LinearLayout.LayoutParams contentParams;
    /**menu按键*/
    private ImageButton menuButton;
    /** 当 menu 完全显示时的 margin，为 0*/
    int openMargin = 0;
    /** 当 menu 完全隐藏时， margin的确切数字为负，由屏幕宽度确定*/
    int closedMargin;
    /** 用于测量滑动速度的对象*/
    private VelocityTracker velocityTracker;
    /** 获取屏幕信息*/
    Display display;
    /** 屏幕宽度*/
    private int screenWidth;
    /** 当前状态。 true代表打开，false代表关闭*/
    boolean isOpen;
    /** 手指按下时的 x 坐标*/
    private float downX;
    /** 手指抬起时的 x 坐标*/
    private float upX;
    /** 移动中的 时的 x 坐标*/
    private float moveX;
    /** 接收点击事件的view。此处是整个屏幕*/
    private View touchRoot;
    /** 菜单打开后，从屏幕边缘到菜单右侧的距离，为屏幕宽度的 0.18 倍*/
    private int edgeOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_root);

        // 初始化布局元素
        initViews();
        touchRoot.setOnTouchListener(this);

        fragmentManager = getSupportFragmentManager();
    }

    /** 将地图窗口添加到主界面*/
    protected void addMapFragment() {
        MapFragment mapFragment = new MapFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.sliding_content, mapFragment, "map_fragment");
        transaction.commit();
    }

    private void initViews() {
        WindowManager wManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wManager.getDefaultDisplay().getWidth();

        display = getWindowManager().getDefaultDisplay();

        // Worked example for a 1080 px wide screen: edgeOffset is 194, the panel is 886 px wide
        // and closedMargin is -886, so the panel starts fully off screen to the left.
        edgeOffset = (int) (0.18 * screenWidth);

        touchRoot = findViewById(R.id.touch_view);

        contentView = findViewById(R.id.sliding_content);
        contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.width = screenWidth - edgeOffset;
        closedMargin = - contentParams.width;
        contentParams.leftMargin = closedMargin;

        touchRoot.getLayoutParams().width = screenWidth;
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new MenuClickListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event, including DOWN, is fed to the tracker before it is handled, so UP can read
        // a speed for the whole gesture.
        trackVelocity(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                // The offset is measured from the DOWN position, not from the previous move, so
                // the panel follows the finger directly; when closed it is added to closedMargin,
                // e.g. a 300 px right drag gives -886 + 300 = -586.
                int moveWidth = (int) (moveX -downX);
                if (isOpen) {
                    contentParams.leftMargin = moveWidth ;
                } else {
                    contentParams.leftMargin = moveWidth + closedMargin;
                }
                // Clamps the margin to the range closedMargin..openMargin so the panel never
                // passes its two end positions while dragging.
                if (contentParams.leftMargin < closedMargin) {
                    contentParams.leftMargin = closedMargin ;
                } else if (contentParams.leftMargin > openMargin) {
                    contentParams.leftMargin = openMargin;
                }
                contentView.setLayoutParams(contentParams);
                break;
            case MotionEvent.ACTION_UP:

                upX = event.getRawX();

                // Only a rightward release while closed or a leftward release while open starts an
                // animation; a release at the start point, or a drag the other way, leaves the
                // panel where the drag put it.
                if (shouldOpenOnSwipe()) {
                    if (shouldOpenOnRelease()) {
                        openMenu();
                    } else {
                        closeMenu();
                    }

                } else if (shouldCloseOnSwipe()) {
                    if (shouldCloseOnRelease()) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                }
                // The tracker is released after every gesture; trackVelocity obtains a fresh one
                // on the next DOWN.
                recycleVelocityTracker();
                break;


        }
        // Returning true consumes the DOWN, which keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    /** 菜单打开时手指向左滑动，返回 true*/
    private boolean shouldCloseOnSwipe() {
        return upX - downX < 0 && isOpen;
    }

    /** 菜单关闭时手指向右滑动，返回 true*/
    private boolean shouldOpenOnSwipe() {
        return upX - downX > 0 && !isOpen;
    }

    private boolean shouldOpenOnRelease() {
        // Opens when the right drag exceeds half the screen width (over 540 px on a 1080 px
        // screen) or the finger moves faster than 200 px per second; otherwise the panel springs
        // back closed.
        return upX - downX > screenWidth / 2 || getScrollVelocity() > 200;
    }
    /** 如果满足下面两个条件中的任意一个，则关闭滑动菜单
     * 1.滑动距离加上边缘距离超过屏幕宽度的一半
     * 2.滑动速度大于200
     * 否则恢复到菜单打开的状态*/
    private boolean shouldCloseOnRelease() {
        // Worked number: on a 1080 px screen edgeOffset is 194, so a left drag longer than 346 px
        // closes the panel.
        return downX - upX + edgeOffset > screenWidth / 2 || getScrollVelocity() > 200;

    }

    /** 打开菜单*/
    final void openMenu() {

        // The positive speed moves the margin right toward openMargin; see ScrollTask for the step
        // sizes.
        new ScrollTask(this).execute(new Integer[] { Integer.valueOf(50) });
        // The map fragment is added on the first open only.
        if (fragmentManager.findFragmentByTag("map_fragment") == null)
            addMapFragment();
    }

    /** 关闭菜单*/
    final void closeMenu() {

        // The negative speed moves the margin left toward closedMargin.
        new ScrollTask(this).execute(new Integer[] { Integer.valueOf(-50) });

    }

    /** 跟踪手指的速度 */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /** 获取 手指的速度*/
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second, the unit the 200 thresholds are compared against;
        // the sign is dropped so both directions compare the same way.
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    /** 对象归回池 */
    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Called from ScrollTask's background thread; an interrupt only cuts that frame's pause short
     * and the animation goes on.
     */
    void sleepQuietly(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    static class MenuClickListener implements View.OnClickListener {

        final SlidingActivity activity;

        MenuClickListener(SlidingActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Toggles on isOpen, which ScrollTask updates only once its animation ends.
            if (!activity.isOpen) {
                activity.openMenu();
            } else {
                activity.closeMenu();
            }
        }
    }

    /** 新建异步任务，打开或关闭菜单*/
    static class ScrollTask extends AsyncTask {

        final SlidingActivity activity;
        private int step;

        /**
         * Runs the stepping loop off the UI thread; every margin change reaches the view through
         * onProgressUpdate and onPostExecute, which run on the UI thread.
         */
        protected Object doInBackground(Object params[]) {
            return animateMargin((Integer[]) params);
        }

        protected void onPostExecute(Object result) {
            applyMargin((Integer) result);
        }

        protected void onProgressUpdate(Object values[]) {
            applyProgressMargin((Integer[]) values);
        }

        ScrollTask(SlidingActivity activity) {
            super();
            this.activity = activity;
            step = 1;
        }

        /**
         * Each frame moves the margin by the speed's size minus the step count, so with speed 50
         * the moves are 49, 48, 47 px and so on, 20 ms apart. It stops when the step would reverse
         * direction or the margin passes an end, and in every case returns the end position for
         * the chosen direction, so the panel finishes fully open or fully closed.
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
                // Intermediate margins are published rather than applied here because views must
                // be changed on the UI thread.
                publishProgress(new Integer[] { Integer.valueOf(leftMargin) });
                // 20 ms between frames, so the move shows as an animation.
                int realSp = 20;
                activity.sleepQuietly(realSp);
            } while (true);
            // isOpen follows the requested direction, not the margin reached by the loop.
            if (speed[0].intValue() > 0) {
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
}
