package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;

/**
 * The finished step challenge and its reward (arguments "reward" and "ComeFrom"); its button
 * leaves the challenge screens for the one the challenge came from.
 */
public class PedometerTaskCompleteFragment extends BaseFragment {
    TextView rewardText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        rootView = inflater.inflate(R.layout.fragment_pedometer_task_complete, container, false);
        rewardText = (TextView) rootView.findViewById(R.id.complete_reward);
        // Missing arguments count as no reward.
        CharSequence reward = getArguments() == null ? null : getArguments().getCharSequence("reward");
        // Null and empty text both show the no-reward message.
        if (TextUtils.isEmpty(reward))
            rewardText.setText(R.string.complete_no_reward);
        else
            rewardText.setText(reward);
        rootView.findViewById(R.id.complete_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        return rootView;
    }

    /**
     * Closes the challenge screens (a cancelled challenge leaves its next screen outside the back
     * stack); when the challenge came from the menu, the menu opens again.
     */
    void back() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack. It is done
        // immediately, so the lookup below sees the result.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment left = manager.findFragmentById(R.id.fragmentContainer);
        // Whatever remains in the container was added outside the back stack and is removed by
        // hand.
        if (left != null)
            manager.beginTransaction().remove(left).commit();
        // Only MainActivity can show the menu.
        if (SlidingFragment.class.equals(fragmentClass) && activity instanceof MainActivity)
            ((MainActivity) activity).showMenu(true);
    }
}
