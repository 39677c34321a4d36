package com.fenlatix.watch.callback;

import com.fenlatix.watch.fragment.BaseFragment;

import java.util.Map;

/** How a screen passes messages to the fragments registered with it under an int key. */
public interface FragmentMessenger {
    boolean handleMessage(int action, Map<String, Object> map);

    void notifyToFragment(int action, Map<String, Object> map);

    void registerFragment(int key, BaseFragment fragment, BaseFragment.ActionCallBack callback);

    void unregisterFragment(BaseFragment fragment);
}
