package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.entity.Device_Geography;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Names a fence drawn on a fence map and saves it on the server. The fence comes as the argument
 * "geography", the map's class as "ComeFrom". Once it is saved, or on cancel, the map is left and
 * the fence list it was opened from loads again.
 */
public class ElectronicfenceSettingFragment extends BaseFragment {
    Device_Geography geography;
    EditText nameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        // Both arguments must be present; the fence map sets "geography" and "ComeFrom" before it
        // commits this fragment.
        geography = (Device_Geography) getArguments().getSerializable("geography");
        rootView = inflater.inflate(R.layout.geography_setting_popup_layout, null);
        nameEdit = (EditText) rootView.findViewById(R.id.edittext0);
        rootView.findViewById(R.id.button0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        rootView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });
        return rootView;
    }

    /** Sends the named fence; the server answers "0" once it holds it. */
    void save() {
        geography.setName(nameEdit.getText().toString());
        requester.execute(Api.SaveDevice_Geography, new ApiAction<String>() {
            @Override
            public String request(int actionId) {
                // The fence goes out under the field name "geography".
                return apiClient.request(Api.getApi(actionId), "geography", geography, String.class, activity);
            }

            @Override
            public boolean isSuccessed(String result) {
                // Both the base check and the exact text "0" are needed; any other answer counts
                // as a failure.
                return super.isSuccessed(result) && "0".equals(result);
            }

            @Override
            public void response(ReturnValue<String> value) {
                if (value.isSuccess) {
                    ToastUtil.show(activity, R.string.fence_saved);
                    backToList();
                } else {
                    ToastUtil.show(activity, R.string.fence_save_failed);
                }
            }
        }, null);
    }

    /** Closes this screen and the map under it; the list the map was opened from loads again. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void backToList() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The map is looked up by its "ComeFrom" class before the pop, because its own source
        // class is read afterwards.
        BaseFragment map = (BaseFragment) activity.findFragmentByClass(manager, (Class) fragmentClass);
        manager.beginTransaction().remove(this).commit();
        // After the pop, the map's source must be an ElectronicfenceFragment still held by the
        // manager; it reloads page 1 with 10 rows.
        manager.popBackStack();
        ((ElectronicfenceFragment) activity.findFragmentByClass(manager, (Class) map.getSourceClass())).loadPage(1, 10);
    }
}
