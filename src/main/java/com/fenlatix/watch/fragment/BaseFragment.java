package com.fenlatix.watch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fenlatix.watch.activity.BaseActivity;
import com.fenlatix.watch.util.ActivityHelper;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.Logger;
import com.fenlatix.watch.util.LoggerProvider;

import java.util.Map;

/**
 * Base of the app's fragments: its host screen, the server client and the executor for its
 * ApiActions, and the last message the host passed on to it.
 */
public class BaseFragment extends Fragment {
    /** Called by the host with the message it passed on; true when handled. */
    public interface ActionCallBack {
        boolean onAction();
    }

    protected BaseActivity activity;
    protected View rootView;
    protected Logger logger = LoggerProvider.getLogger(this);
    protected ApiClient apiClient = ApiClient.getInstance();
    protected ActivityHelper requester;
    /** The screen this one came from (the "ComeFrom" argument), or null. */
    protected Class<?> fragmentClass;
    private Map<String, Object> dataMap;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host must be a BaseActivity; any other Context fails here with ClassCastException.
        activity = (BaseActivity) context;
        requester = ActivityHelper.getInstance(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the host treats the last fragment resumed as current.
        activity.setCurrentFragment(this);
    }

    @Override
    public void onDestroy() {
        // activity is set in onAttach and never cleared, so it is still there to unregister from.
        activity.unregisterFragment(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the subclass's onCreateView, so initView gets the view that method returned.
        initView(view);
    }

    /** Called at the top of onCreateView: takes the screen it came from out of the arguments. */
    protected void prepare() {
        Bundle args = getArguments();
        // With no arguments or no "ComeFrom", fragmentClass keeps whatever setSourceClass gave it.
        if (args != null && args.getSerializable("ComeFrom") != null)
            fragmentClass = (Class<?>) args.getSerializable("ComeFrom");
    }

    /** Sets up the title row of the fragment's view; called with the view once it is created. */
    public void initView(View view) {
    }

    public View getTitleBar() {
        // Returns the whole root view, which stays null until a subclass's onCreateView sets it.
        return rootView;
    }

    public void setSourceClass(Class<?> sourceClass) {
        fragmentClass = sourceClass;
    }

    public Class<?> getSourceClass() {
        return fragmentClass;
    }

    public void receiveMessage(Map<String, Object> map) {
        // Keeps the map itself, not a copy, and replaces any earlier message.
        dataMap = map;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /** Leaves this screen as the Back key would. */
    public void goBack() {
        activity.onBackPressed();
    }

    /** The host's key events reach the current fragment first; true consumes the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is routed to the fragment; every other key is left to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return onBack();
        return false;
    }

    /** The Back key on this screen; true when the screen has handled it. */
    protected boolean onBack() {
        return false;
    }
}
