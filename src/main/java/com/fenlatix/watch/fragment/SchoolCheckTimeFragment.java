/*
 * Shows and edits a watch's school check-in settings: the campus enter and leave times, plus two
 * switches for COW notification and RFID. When the view is built and a current device is set,
 * loadDeviceDetail fetches the device's config and fills the switches and time labels from it.
 * Picking a time stores it as an "HH:mm" string in a field, shows it, and sends it to the server.
 * Flipping a switch sends the new state and puts the switch back if the request fails. Every
 * request reads the serial number from ManbuConfig.CurDevice, so that must be non-null whenever a
 * time or switch handler runs.
 */
package com.fenlatix.watch.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.CheckListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.entity.SHX520Alarmclock.SHX520AlarmClockEntity;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.util.ActivityHelper;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.ElasticTouchListener;
import com.fenlatix.watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rootView, activity and requester are not declared here; they come from BaseFragment and must be
 * ready before onCreateView runs.
 */
public class SchoolCheckTimeFragment extends BaseFragment {
    private LinearLayout enterTimeLayout;
    private LinearLayout leaveTimeLayout;
    private LinearLayout schoolCheckLayout;
    private ImageButton backButton = null;
    private LinearLayout headerLayout = null;//头部类目布局
    private TextView titleView = null;//标题
    TextView enterTimeView = null;
    TextView leaveTimeView = null;
    private Button submitButton = null;
    private List<SHX520AlarmClockEntity> alarmClocks = null;//闹钟
    String hintText = null;
    FragmentManager fragmentManager = null;
    SwitchView cowNotiSwitch;
    SwitchView rfidSwitch;

    private int retryCount = 0;
    private int pendingCount = 0;
    private boolean autoRefresh = true;
    private List<SHX002COW> cowResults = null;
    private CheckListAdapter dataAdapter = null;
    private List<String> stringList = null;
    private List<List<String>> nestedStringList = null;
    private LinearLayout contentLayout = null;
    private Map<String, Object> paramMap = null;
    private List<Map<String, Object>> mapList = null;
    private List<MG_UserMsgM> userMessages = null;
    FragmentTransaction transaction;
    SchoolCheckFragment2 schoolCheckFragment2;
    /**
     * Filled only by loadDeviceDetail from the device config, and used there to format the two
     * time labels.
     */
    Date enterCampusTime;
    Date leaveCampusTime;
    /**
     * Hold the last picked or server-returned time as "HH:mm"; the update methods read them when
     * they build their request parameters.
     */
    String enterTime;
    String leaveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        // Inflating with a null parent means layout_* attributes on the layout's root element are
        // not applied.
        rootView = inflater.inflate(R.layout.fragment_attendance, null);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        enterTimeLayout = (LinearLayout) rootView.findViewById(R.id.enterTimeLayout);
        leaveTimeLayout = (LinearLayout) rootView.findViewById(R.id.leaveTimeLayout);
        schoolCheckLayout = (LinearLayout) rootView.findViewById(R.id.schoolCheckLayout);
        titleView = (TextView) headerLayout.findViewById(R.id.titleView);
        alarmClocks = new ArrayList<>();
        enterTimeView = (TextView) headerLayout.findViewById(R.id.enterTimeView);
        leaveTimeView = (TextView) headerLayout.findViewById(R.id.leaveTimeView);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        cowNotiSwitch = (SwitchView) rootView.findViewById(R.id.cowNotiSwitch);
        rfidSwitch = (SwitchView) rootView.findViewById(R.id.rfidSwitch);
        // The hosting activity's back button is hidden while this screen is built, so leaving goes
        // through the system back stack.
        ImageButton backButton = (ImageButton) activity.findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);
        rootView.setOnTouchListener(new ElasticTouchListener());
        // Without a selected device no detail request is made, and the switches and labels keep
        // their layout defaults.
        if (ManbuConfig.CurDevice != null) {
            loadDeviceDetail();
        }
        // Maps the switch state to the type code the endpoint takes ("01" on, "00" off). isChecked
        // is passed along so a failed request can restore the previous state.
        cowNotiSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked) {
                    controlCowNotification("01", isChecked);
                } else {
                    controlCowNotification("00", isChecked);
                }
            }
        });
        // No state is passed here; controlRfid reads the switch's current status itself, so it
        // sees the value after the change. Its boolean return is ignored.
        rfidSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                controlRfid();
            }
        });
        enterTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at the current clock time, not the stored enter time. The
                // final true argument selects 24-hour mode.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                new TimePickerDialog(activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String hourString;
                                // Zero-pads each part so hour 7 and minute 5 become "07:05",
                                // matching the "HH:mm" format loadDeviceDetail shows.
                                if (hourOfDay < 10) {
                                    hourString = "0" + hourOfDay;
                                    hourString = String.valueOf(hourString);
                                } else {
                                    hourString = String.valueOf(hourOfDay);
                                }
                                String minuteString;
                                if (minute < 10) {
                                    minuteString = "0" + minute;
                                    minuteString = String.valueOf(minuteString);
                                } else {
                                    minuteString = String.valueOf(minute);
                                }
                                // The field must be set before updateEnterCampusTime runs, because
                                // that method copies enterTime into its request parameters.
                                enterTime = hourString + ":" + minuteString;
                                enterTimeView.setText(hourString + ":" + minuteString);
                                updateEnterCampusTime();
                            }
                        }, hour, minute, true).show();
            }
        });
        leaveTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                new TimePickerDialog(activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String hourString;
                                String minuteString;
                                // Same padding as the enter picker, e.g. hour 9 and minute 0
                                // become "09:00", while 18 and 30 stay "18:30".
                                if (hourOfDay < 10) {
                                    hourString = "0";
                                    hourString = hourString + String.valueOf(hourOfDay);
                                } else {
                                    hourString = String.valueOf(hourOfDay);
                                }
                                if (minute < 10) {
                                    minuteString = "0";
                                    minuteString = minuteString + String.valueOf(minute);
                                } else {
                                    minuteString = String.valueOf(minute);
                                }
                                // Assigned before updateLeaveCampusTime, which reads leaveTime
                                // into the request.
                                leaveTime = hourString + ":" + minuteString;
                                leaveTimeView.setText(leaveTime);
                                updateLeaveCampusTime();
                            }
                        }, hour, minute, true).show();
            }
        });
        schoolCheckLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap builds a new SchoolCheckFragment2 and gives it this class through
                // setSourceClass before it is shown.
                schoolCheckFragment2 = new SchoolCheckFragment2();
                fragmentManager = activity.getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                schoolCheckFragment2.setSourceClass(SchoolCheckTimeFragment.class);
                // Replaces whatever fills the R.id.content container. addToBackStack(null) lets
                // the back key return to this screen.
                transaction.replace(R.id.content, schoolCheckFragment2, "schoolCheckFragment2");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return rootView;
    }

    public void updateEnterCampusTime() {
        hintText = activity.getResources().getString(R.string.update_enter_campus_time);
        // Runs through ActivityHelper.getInstance(activity), whereas the other requests here use
        // the inherited requester.
        ActivityHelper helper = ActivityHelper.getInstance(activity);
        // Final so the anonymous ApiAction can read it when request is called.
        final Map<String, Object> params = new HashMap<>();
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        params.put("EnterTime", enterTime);
        // Each request in this class follows this pattern. request(apiId) calls ApiClient with the
        // API from Api.getApi and the params, isSuccessed defers to the base check, and response
        // gets a ReturnValue holding isSuccess and result.
        helper.execute(Api.SHX520UpdateEnterCampusTime,
                new ApiAction<String>() {
                    @Override
                    public String request(int apiId) {
                        return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
                    }

                    @Override
                    public boolean isSuccessed(String s) {
                        return super.isSuccessed(s);
                    }

                    @Override
                    public void response(ReturnValue<String> returnValue) {
                        if (returnValue.isSuccess) {
                            // On success the server's result string replaces enterTime and is
                            // shown as a toast. On failure the picked value stays in the label and
                            // enterTime, and only a server-error toast appears.
                            enterTime = returnValue.result;
                            Toast.makeText(activity, enterTime, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.show(activity, R.string.server_error);
                        }
                    }
                }, null);
    }

    public void updateLeaveCampusTime() {
        ActivityHelper helper = ActivityHelper.getInstance(activity);
        final Map<String, Object> params = new HashMap<>();
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        params.put("LeaveTime", leaveTime);
        helper.execute(Api.SHX520UpdateLeaveCampusTime,
                new ApiAction<String>() {
                    @Override
                    public String request(int apiId) {
                        return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
                    }

                    @Override
                    public boolean isSuccessed(String s) {
                        return super.isSuccessed(s);
                    }

                    @Override
                    public void response(ReturnValue<String> returnValue) {
                        if (returnValue.isSuccess) {
                            // Only shown as a toast; unlike the enter path, leaveTime keeps the
                            // picked value rather than the server's reply.
                            String result =returnValue.result;
                            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.show(activity, R.string.server_error);
                        }
                    }
                }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //设备详情
    public void loadDeviceDetail() {
        final Map<String, Object> params = new HashMap<>();
        // The serial number of ManbuConfig.CurDevice identifies the device whose detail is
        // fetched.
        params.put("SerialNumber", ManbuConfig.CurDevice.getSerialnumber());
        requester.execute(Api.GetDeviceDetial,
                new ApiAction<Device>() {
                    @Override
                    public Device request(int apiId) {
                        return ApiClient.getInstance().request(Api.getApi(apiId), params, Device.class, activity);
                    }

                    @Override
                    public boolean isSuccessed(Device device) {
                        return super.isSuccessed(device);
                    }

                    @Override
                    public void response(ReturnValue<Device> returnValue) {
                        if (returnValue.isSuccess) {
                            // Views change only when the request succeeds and the device carries a
                            // config; otherwise the switches and labels are left as they are.
                            SHX520Device_Config shx520Device_config = returnValue.result.getSHX520Device_Config();
                            if (shx520Device_config != null) {
                                // Passes the config's work mode to ManbuConfig.switchWorkMode
                                // along with the activity.
                                ManbuConfig.switchWorkMode(activity, shx520Device_config.getWorkMode());
                                String cowNoti = shx520Device_config.getCowNoti();
                                String fridState = shx520Device_config.getFRIDState();
                                // Uses the same "01" code that controlCowNotification sends for
                                // on; any other value, including "00", shows the switch off.
                                if (cowNoti.equals("01")) {
                                    cowNotiSwitch.setSwitchStatus(true);
                                } else {
                                    cowNotiSwitch.setSwitchStatus(false);
                                }
                                // The RFID state is compared as the text "true", so any other
                                // string shows the switch off.
                                if (fridState.equals("true")) {
                                    rfidSwitch.setSwitchStatus(true);
                                } else {
                                    rfidSwitch.setSwitchStatus(false);
                                }
                                enterCampusTime = shx520Device_config.getEnterCampusTime();
                                leaveCampusTime = shx520Device_config.getLeaveCampusTime();
                                // Both times are formatted as "HH:mm", the same shape the pickers
                                // produce, e.g. a stored 07:30 shows as "07:30".
                                String enterCampusTimeStr = DateFormatter.format("HH:mm", enterCampusTime);
                                String leaveCampusTimeStr = DateFormatter.format("HH:mm", leaveCampusTime);
                                enterTimeView.setText(enterCampusTimeStr);
                                leaveTimeView.setText(leaveCampusTimeStr);
                            }
                        }
                    }
                }, null);
    }

    //COW通知切换
    public void controlCowNotification(String type, final boolean isCheck) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        // The "type" key carries the "01"/"00" code chosen by the switch listener.
        params.put("type", type);
        requester.execute(Api.SHX520CowNotiControl,
                new ApiAction<String>() {
                    @Override
                    public String request(int apiId) {
                        return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
                    }

                    @Override
                    public boolean isSuccessed(String s) {
                        return super.isSuccessed(s);
                    }

                    @Override
                    public void response(ReturnValue<String> returnValue) {
                        // A failed request puts the switch back, so it shows the device's setting.
                        boolean change = returnValue.isSuccess;
                        if (!change) {
                            // Restores the state before the tap, e.g. a failed attempt to turn on
                            // (isCheck true) sets the switch back to off.
                            cowNotiSwitch.setSwitchStatus(!isCheck);
                            ToastUtil.show(activity, R.string.server_error);
                        }
                    }
                }, null);
    }

    //RFID切换
    public boolean controlRfid() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        // The Flag is the switch's Boolean status at call time, e.g. true right after the user
        // turns RFID on.
        params.put("Flag", rfidSwitch.getSwitchStatus());
        requester.execute(Api.SHX520RFIDControl,
                new ApiAction<String>() {
                    @Override
                    public String request(int apiId) {
                        return ApiClient.getInstance().request(Api.getApi(apiId), params, String.class, activity);
                    }

                    @Override
                    public boolean isSuccessed(String s) {
                        return super.isSuccessed(s);
                    }

                    @Override
                    public void response(ReturnValue<String> returnValue) {
                        if (returnValue.isSuccess) {
                            String result = returnValue.result;
                        } else {
                            // Reads the sent Flag back and negates it, so a failed turn-on (Flag
                            // true) shows the switch off again.
                            rfidSwitch.setSwitchStatus(!(Boolean) params.get("Flag"));
                            ToastUtil.show(activity, R.string.server_error);
                        }
                    }
                }, null);
        // Returns true in every case; the request's outcome is handled only in response.
        return true;
    }
}
