/*
 * Tracks progress on a step task: the "config" argument supplies the target and finished counts
 * shown in a text view and a round progress bar. While the fragment is resumed, a Timer asks the
 * requester every three seconds for a fresh SHX520Device_Config. Each non-null reading is handed
 * to the UI thread, which updates the bar and toasts when the task changed. The first time the
 * target is reached, it swaps in PedometerTaskCompleteFragment. onPause and onStop stop the
 * polling. The top-bar button sends a cancel request and, on success, replaces the container with
 * a new ParentChildrenInteractionFragment.
 */
package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometterTaskProgressFragment extends BaseFragment {

    RoundProgressBar progressBar;
    TextView countText;

    /**
     * Starts as the argument value, then each poll overwrites it off the UI thread.
     */
    SHX520Device_Config config;
    /**
     * The last* fields hold the previous poll's counts so each new reading can be compared with
     * them.
     */
    int lastFinishStepCount;
    int finishStepCount;

    int lastTargetStepCount;
    int targetStepCount;

    private Timer timer;
    private TimerTask timerTask;
    private ImageButton cancelButton;

    /**
     * Set when the completion fragment is opened; this class never clears it, so later polls can't
     * open it again.
     */
    boolean finished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        prepare();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pedometer_task_progress, null);

            countText = (TextView) rootView.findViewById(R.id.ptp_m);
            progressBar = (RoundProgressBar) rootView.findViewById(R.id.ptp_mRoundProgressBar);
        }

        Bundle bundle = getArguments();
        // When no config is passed, the counts keep their current values (0 on first creation) and
        // the bar isn't updated here.
        config = (SHX520Device_Config) bundle.getSerializable("config");

        if (config != null) {

            lastFinishStepCount = config.getFinishStepCount();
            // Current and last values start equal, so the first poll is compared against the
            // argument counts.
            finishStepCount = lastFinishStepCount;

            targetStepCount = config.getTargetStepCount();
            lastTargetStepCount = targetStepCount;

            updateProgress();
        }

        countText.setText(String.valueOf(targetStepCount));

        return rootView;
    }

    /**
     * Integer percentage: finished 2500 of 10000 gives 25, and 12000 of 10000 gives 120; a zero
     * target shows 0 rather than dividing by zero.
     */
    final void updateProgress() {
        if (targetStepCount != 0) {
            progressBar.setProgress(finishStepCount * 100 / targetStepCount);
        } else {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void initView(View view) {

        // The null check wires the cancel button once, however often initView is called.
        if (cancelButton == null) {
            cancelButton = (ImageButton) view.findViewById(R.id.top_bar_back_btn);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setImageResource(R.drawable.title_btn_delete);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sends the device serial number and expects a String result.
                    requester.execute(Api.SHX520CancelParentChildInteraction, new ApiAction() {

                        @Override
                        public Object request(int api) {
                            return requestCancel(api);
                        }

                        public String requestCancel(int api) {

                            Map params = new HashMap();
                            params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());

                            return apiClient.request(Api.getApi(api), params, String.class, activity);
                        }

                        @Override
                        public void response(ReturnValue returnValue) {

                            // The result text is toasted whether the cancel succeeded or not.
                            String msg = returnValue.result.toString();

                            ToastUtil.show(activity, msg);

                            if (returnValue.isSuccess) {
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                                ParentChildrenInteractionFragment fragment = (ParentChildrenInteractionFragment) activity.findFragmentByClass(activity.getSupportFragmentManager(),
                                        ParentChildrenInteractionFragment.class);

                                // The new fragment replaces the container with a slide animation
                                // and isn't added to the back stack.
                                ParentChildrenInteractionFragment fragment_target = new ParentChildrenInteractionFragment();

                                transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                transaction.replace(R.id.fragmentContainer, fragment_target);
                                transaction.commit();
                            }
                        }
                    }, null);
                }

            });
        }
    }

    @Override
    public void onResume() {
        // Each resume creates a new Timer, and each pause or stop cancels it, so at most one
        // poller runs while the fragment is visible.
        startTimer();
        super.onResume();
    }

    @Override
    public void onPause() {
        cancelTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        cancelTimer();
        super.onStop();
    }

    /**
     * The null checks make repeated calls harmless, e.g. onPause followed by onStop.
     */
    private void cancelTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Every tick hands one config request to the requester; the fetching and the UI
                // update happen in fetchConfig.
                requester.execute(Api.GetSHX520_Config, new ApiAction() {

                    @Override
                    public Object request(int api) {
                        return fetchConfig(api);
                    }

                    public SHX520Device_Config fetchConfig(int api) {
                        Map params = new HashMap();
                        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());

                        // Runs off the UI thread; the UI step reads this poll's own reading,
                        // which a later poll can't overwrite in the shared config field.
                        final SHX520Device_Config polled = config = apiClient.request(Api.getApi(api), params, SHX520Device_Config.class, activity);

                        // A null reading changes nothing on screen.
                        if (polled != null) {

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Reads from this poll's reading rather than the shared config
                                    // field.
                                    targetStepCount = polled.getTargetStepCount();
                                    finishStepCount = polled.getFinishStepCount();

                                    updateProgress();

                                    // Example: last target 10000, new target 10000, finished 3000
                                    // then 3200 gives unchanged and no toast. A drop from 3200 to
                                    // 100, a new target, or a last target of 0 (no config at
                                    // start) gives changed.
                                    boolean taskUnchanged = lastTargetStepCount != 0
                                            && lastTargetStepCount == targetStepCount
                                            && finishStepCount >= lastFinishStepCount;

                                    // target changed or progress went back: refresh the target and notify
                                    if (!taskUnchanged) {
                                        countText.setText(String.valueOf(targetStepCount));
                                        Toast.makeText(activity, R.string.step_task_updated, Toast.LENGTH_LONG).show();
                                    }

                                    // Stored after the comparison so the next poll is compared
                                    // against this one.
                                    lastTargetStepCount = targetStepCount;
                                    lastFinishStepCount = finishStepCount;

                                    // Completion needs a nonzero target reached or passed (a count
                                    // may pass it between two polls), once: back from the
                                    // completion screen, this screen stays.
                                    if (!finished && targetStepCount != 0 && finishStepCount >= targetStepCount) {
                                        finished = true;
                                        PedometerTaskCompleteFragment complete = new PedometerTaskCompleteFragment();

                                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                                        // The completion screen gets SlidingFragment as ComeFrom
                                        // and the reward text from this reading.
                                        Bundle b = new Bundle();
                                        b.putSerializable("ComeFrom", SlidingFragment.class);
                                        b.putCharSequence("reward", polled.getReward());

                                        complete.setArguments(b);
                                        transaction.replace(R.id.fragmentContainer, complete);
                                        transaction.addToBackStack(null);

                                        transaction.commit();
                                    }
                                }
                            });
                        }

                        // Returned to the requester as this request's result.
                        return polled;
                    }

                }, null);
            }
        };

        // First poll after 100 ms, then every 3000 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 100, 3 * 1000);
    }
}
