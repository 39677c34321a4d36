/*
 * Lets a parent pick a step target of 3000, 6000 or 12000 for the current watch and set a reward
 * for reaching it. While the fragment is resumed, a timer fetches the device configuration every
 * second and enables only the running target's button, or all three when counting is stopped. A
 * tap records the target in targetSteps. If the last fetched config says counting is running, the
 * tap opens the progress screen directly. Otherwise it shows a reward popup whose confirm button
 * posts the target and reward text, then opens the same screen. onCreateView must run before a
 * tap, because the popup is inflated with the inflater it stores.
 */
package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ParentChildrenInteractionFragment extends BaseFragment {
    FrameLayout step3000Button;
    FrameLayout step6000Button;
    FrameLayout step12000Button;
    private TextView titleView;

    /**
     * Target chosen by the most recent button tap; stays 0 until the first tap and is read again
     * when the reward request is sent and the progress screen is built.
     */
    int targetSteps = 0;
    /**
     * Last config returned by a successful poll; null until one succeeds, which the click handler
     * treats as counting not running.
     */
    SHX520Device_Config deviceConfig;

    /**
     * Kept from onCreateView so showRewardPopup can inflate the popup lazily on first use.
     */
    private LayoutInflater inflater;
    /**
     * Built once on the first tap and reused afterwards, so rewardInput keeps whatever text was
     * last typed.
     */
    PopupWindow rewardPopup;
    EditText rewardInput;
    /**
     * The timer and task are set together by startRefresh and cleared together by cancelRefresh;
     * null means no polling is active.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // prepare runs on every call, including when the cached rootView is returned unchanged.
        prepare();
        // The root view is cached across calls, so the buttons are looked up and the listener
        // attached only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.children_interaction, null);

            step3000Button = (FrameLayout) rootView.findViewById(R.id.step3000Button);
            step6000Button = (FrameLayout) rootView.findViewById(R.id.step6000Button);
            step12000Button = (FrameLayout) rootView.findViewById(R.id.step12000Button);

            step3000Button.setOnClickListener(clickListener);
            step6000Button.setOnClickListener(clickListener);
            step12000Button.setOnClickListener(clickListener);
        }
        // Stored outside the null check, so later popup inflation uses the inflater from the
        // latest onCreateView call.
        this.inflater = inflater;

        return rootView;
    }

    @Override
    public void initView(View root) {

        // The null check makes the title setup run once per instance; element 6 of
        // childrenMonitorTitleArr becomes the title.
        if (this.titleView == null) {
            this.titleView = (TextView) root.findViewById(R.id.txtFragTitle);
            this.titleView.setText(this.activity.getResources().getStringArray(R.array.childrenMonitorTitleArr)[6]);
            ImageButton refreshBtn = ((ImageButton) root.findViewById(R.id.btnFragRefresh));
            // The shared refresh button is hidden; updates come from the one-second poll started
            // in onResume.
            refreshBtn.setVisibility(View.GONE);

        }
        // Removes the left margin of the title bar only when the hosting fragment class is
        // a map screen (MapFragment or GoogleMapFragment).
        if (MapFragment.class.equals(this.fragmentClass) || GoogleMapFragment.class.equals(this.fragmentClass)) {
            // The cast requires the root's layout params to be LinearLayout.LayoutParams, which
            // the parent layout must supply.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) root.getLayoutParams();
            p.leftMargin = 0;
        }
    }

    /**
     * Called from both onPause and onStop; the null checks make the second call do nothing.
     * Nulling the fields lets startRefresh build a fresh pair, since a cancelled Timer cannot be
     * rescheduled.
     */
    private void cancelRefresh() {

        if (this.refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (this.refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

    }

    /**
     * Creates a new daemon timer each time it is called, so the background thread does not keep
     * the process alive. Each run asks the requester to fetch the GetSHX520_Config endpoint.
     * Relies on cancelRefresh having cleared any earlier timer.
     */
    private void startRefresh() {
        this.refreshTimer = new Timer(true);
        this.refreshTask = new TimerTask() {

            @Override
            public void run() {
                requester.execute(Api.GetSHX520_Config, new ApiAction() {

                    @Override
                    public Object request(int apiId) {
                        return this.loadDeviceConfig(apiId);
                    }

                    // Sends only the current device serial number and has apiClient map the reply
                    // onto SHX520Device_Config.
                    public SHX520Device_Config loadDeviceConfig(int apiId) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                        return ParentChildrenInteractionFragment.this.apiClient.request(
                                Api.getApi(apiId),
                                params, SHX520Device_Config.class,
                                ParentChildrenInteractionFragment.this.activity);
                    }

                    @Override
                    public void response(ReturnValue rv) {
                        // On failure, deviceConfig and the button states are left as the previous
                        // poll set them.
                        if (rv.isSuccess) {
                            deviceConfig = (SHX520Device_Config) rv.result;
                            // While the pedometer runs only its target is enabled; once it
                            // stops, all three are enabled again for the next count.
                            if (deviceConfig.getIsPerdometerRunning()) {
                                // Example: counting running with target 6000 disables the 3000 and
                                // 12000 buttons. A target outside the three presets, such as 8000,
                                // falls to default and enables all three.
                                switch (deviceConfig.getTargetStepCount()) {

                                    case 3000:
                                        step3000Button.setEnabled(true);
                                        step6000Button.setEnabled(false);
                                        step12000Button.setEnabled(false);
                                        break;
                                    case 6000:
                                        step3000Button.setEnabled(false);
                                        step6000Button.setEnabled(true);
                                        step12000Button.setEnabled(false);
                                        break;
                                    case 12000:
                                        step3000Button.setEnabled(false);
                                        step6000Button.setEnabled(false);
                                        step12000Button.setEnabled(true);
                                        break;
                                    default:
                                        step3000Button.setEnabled(true);
                                        step6000Button.setEnabled(true);
                                        step12000Button.setEnabled(true);
                                        break;
                                }


                            } else {
                                step3000Button.setEnabled(true);
                                step6000Button.setEnabled(true);
                                step12000Button.setEnabled(true);
                            }
                        }
                    }

                }, null);
            }
        };
        // 每秒刷新一次
        this.refreshTimer.scheduleAtFixedRate(this.refreshTask, 100, 1000);
    }

    /**
     * Maps the tapped button to its step count, then branches on the last polled running state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.step3000Button:
                    targetSteps = 3000;
                    break;
                case R.id.step6000Button:
                    targetSteps = 6000;
                    break;
                case R.id.step12000Button:
                    targetSteps = 12000;
                    break;
            }

            // With no successful poll yet, deviceConfig is null, so the tap goes to the reward
            // popup.
            boolean isPerdometerRunning = deviceConfig != null ? deviceConfig.getIsPerdometerRunning() : false;

            if (isPerdometerRunning) {//正在计步
                // No server request is made here; the progress screen receives the cached config,
                // the tapped target and this class as its origin.
                PedometterTaskProgressFragment taskProcessFragment = new PedometterTaskProgressFragment();
                Bundle bunder = new Bundle();
                bunder.putSerializable("config", deviceConfig);
                bunder.putInt("steps", targetSteps);
                bunder.putSerializable("ComeFrom", ParentChildrenInteractionFragment.class);
                taskProcessFragment.setArguments(bunder);
                // replace plus addToBackStack lets the back key return to this screen.
                FragmentTransaction transcation = activity.getSupportFragmentManager().beginTransaction();
                transcation.replace(R.id.fragmentContainer, taskProcessFragment);
                transcation.addToBackStack(null);
                transcation.commit();
            } else { //没有在计步
                showRewardPopup(view);
            }
        }
    };

    /**
     * Called only when counting is not running. The popup and its listeners are built on the first
     * call only. The confirm listener therefore captures the params map from that first call,
     * which is why it re-puts Value on every confirm.
     */
    final void showRewardPopup(View parent) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        params.put("Value", targetSteps);
        if (this.rewardPopup == null) {

            View popupView =
                    inflater.inflate(R.layout.reward_popup, null);
            this.rewardInput = (EditText) popupView.findViewById(R.id.txtFragBindDeviceContent);
            rewardInput.setInputType(InputType.TYPE_CLASS_TEXT);
            (((TextView) popupView.findViewById(R.id.txtFragBindDeviceTitle))).setText(R.string.setReward);
            // The popup is sized from the activity's screen metrics; for example, a 1080x1920
            // screen gives 720x768.
            this.rewardPopup = new PopupWindow(
                    popupView, this.activity.getScreenWidth() * 2 / 3, this.activity.getScreenHeight() * 2 / 5);
            // Focusable so the EditText inside the popup can take keyboard input.
            this.rewardPopup.setFocusable(true);
            this.rewardPopup.setOutsideTouchable(false);
            Button cancelBtn = (Button) popupView.findViewById(R.id.btnFragBindDeviceCancel);
            Button confirmBtn = (Button) popupView.findViewById(R.id.btnFragBindDeviceConfirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 弹窗只创建一次，提交时使用当前选择的目标步数
                    params.put("Value", targetSteps);

                    // The reward text is read inside request, so it reflects what is typed at
                    // confirm time, not when the popup was built.
                    requester.execute(Api.SHX520ParentChildInteraction, new ApiAction() {
                        @Override
                        public boolean isSuccessed(Object result) {
                            return this.isRewardSuccess((String) result);
                        }

                        @Override
                        public Object request(int apiId) {
                            return this.requestReward(apiId);
                        }

                        public String requestReward(int apiId) {
                            String reward = rewardInput.getText().toString();
                            reward = reward == null ? "" : reward;
                            // Written into the shared map under "reward", replacing the value from
                            // any earlier confirm.
                            params.put("reward", reward);
                            return ParentChildrenInteractionFragment.this.apiClient.request(Api.getApi(apiId), params, String.class,
                                    ParentChildrenInteractionFragment.this.activity);
                        }

                        // 服务器返回"0"表示设置成功
                        public boolean isRewardSuccess(String result) {
                            // Both the base ApiAction check and an exact "0" string are required,
                            // so any other server reply counts as failure.
                            return super.isSuccessed(result) && "0".equals(result);
                        }

                        @Override
                        public void response(ReturnValue rv) {
                            // On success the popup closes and the progress screen opens with the
                            // last polled config, which is null if no poll has succeeded yet.
                            if (rv.isSuccess) {
                                rewardPopup.dismiss();
                                PedometterTaskProgressFragment taskProcessFragment = new PedometterTaskProgressFragment();
                                Bundle bunder = new Bundle();
                                bunder.putInt("steps", targetSteps);
                                bunder.putSerializable("config", deviceConfig);
                                bunder.putSerializable("ComeFrom", ParentChildrenInteractionFragment.class);
                                taskProcessFragment.setArguments(bunder);
                                FragmentTransaction transcation = activity.getSupportFragmentManager().beginTransaction();
                                transcation.replace(R.id.fragmentContainer, taskProcessFragment);
                                transcation.addToBackStack(null);
                                transcation.commit();

                            } else if ("1".equals(rv.result)) {
                                ToastUtil.show(activity, R.string.pedometterTaskRunning);
                            } else {
                                ToastUtil.show(activity, R.string.FaildIpCanot);
                            }
                        }
                    }, params);

                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only hides the popup; the typed reward stays in the reused field for the
                    // next tap.
                    rewardPopup.dismiss();
                }
            });
        }
        this.rewardPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onResume() {
        // Polling starts on each resume and is cancelled in onPause, so each visible period has
        // exactly one timer.
        startRefresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        cancelRefresh();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Repeats the cancel from onPause; after onPause the fields are already null, so this does
        // nothing.
        cancelRefresh();
        super.onStop();
    }
}
