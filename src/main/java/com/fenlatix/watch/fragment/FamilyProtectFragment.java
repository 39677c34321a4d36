/*
 * Shows a watch's family-protection settings: a firewall switch and four phone numbers (two
 * buttons, SOS and listen) edited through one shared popup. The firewall switch sends its new
 * state to the server, then after a second rereads the device config, and the switch shows the
 * result of that read. Phone numbers are cached in savedNumbers by loadDeviceDetail, which runs
 * when the view is created and again after each successful save. The popup's confirm button writes
 * one slot and sends either the listen number alone or all four slots together. The popup is built
 * on first use and reused, with tags naming the slot it edits.
 */
package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Device_Config;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.SwitchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyProtectFragment extends BaseFragment {
    /**
     * Set in loadDeviceDetail's request step, not its response, so showEditPopup can read the
     * newest config; it stays null until a load with a known user has run.
     */
    Device device;
    private TextView summaryText;
    private TextView titleText;

    private LayoutInflater inflater;

    private Button buttonNo1Button = null;
    private Button buttonNo2Button = null;
    private Button sosButton = null;
    private Button listenButton = null;
    private ImageButton backButton;

    SwitchView fireWallSwitch;
    PopupWindow editPopup = null;
    private View popupView = null;
    EditText numberInput = null;
    Button confirmButton = null;
    private Button cancelButton = null;
    /**
     * Shared by three paths: showEditPopup seeds it from the device config, the confirm listener
     * overwrites it with the typed text, and loadDeviceDetail's response replaces it with the
     * cached slot while the popup is open.
     */
    String inputNumber = null;
    private TextView popupTitle = null;
    private String unusedText = null;
    /**
     * One slot per number, indexed like the popup's type: 0 ButtonNo1, 1 ButtonNo2, 2 SOSNo, 3
     * ListenNo; loads store empty strings in place of nulls.
     */
    final String[] savedNumbers = {"", "", "", ""};
    /** True once a device detail load has filled savedNumbers. */
    boolean numbersLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View v) {

        // titleText is only null on the first call, so the views and listeners below are wired
        // once; a later call on the same fragment changes nothing.
        if (titleText == null) {
            titleText = (TextView) v.findViewById(R.id.tv_titile);
            summaryText = (TextView) v.findViewById(R.id.tv_summary);
            summaryText.setText(R.string.modify_reboot_desc);
            // The title is the fourth entry (index 3) of the settings item array.
            titleText.setText(activity.getResources().getStringArray(R.array.items_setting)[3]);

            backButton = (ImageButton) v.findViewById(R.id.ib_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
            fireWallSwitch = (SwitchView) v.findViewById(R.id.sv_fire_wall);
            fireWallSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

                @Override
                public void onSwitchChanged(View switchView, final boolean checked) {
                    /*
                     * ①先设置防火墙，
                     * ②再延时一秒，加载设备配置信息
                     */
                    requester.execute(Api.SHX520FireWallSetting, new ApiAction<String>() {
                        // Keeps the switch position from this change for the request, which runs
                        // after the listener has returned.
                        private final boolean enabled = checked;

                        @Override
                        public boolean isSuccessed(String obj) {
                            // Success here follows ApiAction's default rule through checkSuccess;
                            // super inside that helper refers to ApiAction, not to the fragment.
                            return checkSuccess((String) obj);
                        }

                        @Override
                        public String request(int apiId) {
                            return requestFireWall(apiId);
                        }

                        public String requestFireWall(int apiId) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                            params.put("Flag", enabled);
                            return apiClient.request(Api.getApi(apiId), params, String.class, activity);
                        }

                        public boolean checkSuccess(String res) {
                            return super.isSuccessed(res);
                        }

                        @Override
                        public void response(ReturnValue returnValue) {
                            if (returnValue.isSuccess) {
                                ToastUtil.show(activity, returnValue.result.toString());
                            }
                            // The config reload runs after 1000 ms whether or not the set
                            // succeeded, so the switch ends up at what the config read reports
                            // rather than where the user left it.
                            new Handler().postDelayed(new Runnable() {/*延迟1秒*/
                                @Override
                                public void run() {
                                    loadSHX520Config();
                                }
                            }, 1000);
                        }
                    }, null);
                }

            });
            // First read of the firewall state when the view is set up.
            loadSHX520Config();

        }
    }

    /**
     * Reads the current device's config and drives the switch from it; called at setup and one
     * second after each firewall change.
     */
    final void loadSHX520Config() {
        requester.execute(Api.GetSHX520_Config, new ApiAction<SHX520Device_Config>() {
            @Override
            public boolean isSuccessed(SHX520Device_Config obj) {
                return isFireWallOn((SHX520Device_Config) obj);
            }

            @Override
            public SHX520Device_Config request(int apiId) {
                return requestDeviceConfig(apiId);
            }

            public SHX520Device_Config requestDeviceConfig(int apiId) {
                Map<String, Object> params = new HashMap<>();
                params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                return apiClient.request(Api.getApi(apiId), params, SHX520Device_Config.class, activity);
            }

            // A reply passes only when the default check passes and getFanghuoqiang() is exactly
            // the string "true"; "false", null or any other value fails.
            public boolean isFireWallOn(SHX520Device_Config deviceConfig) {
                return super.isSuccessed(deviceConfig) && "true".equals(deviceConfig.getFanghuoqiang());
            }

            @Override
            public void response(ReturnValue returnValue) {
                SHX520Device_Config shx520Device_config = (SHX520Device_Config) returnValue.result;
                // The switch state and the toast both come from isSuccess alone: true shows the
                // open message, false the closed one.
                fireWallSwitch.setSwitchStatus(returnValue.isSuccess);
                if (returnValue.isSuccess) {
                    ToastUtil.show(activity, R.string.fire_wall_open);
                } else {
                    ToastUtil.show(activity, R.string.fire_wall_close);
                }
            }
        }, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prepare();
        // Kept for showEditPopup, which inflates the popup layout on first use.
        this.inflater = inflater;
        // loadDeviceDetail runs on every view creation; until it has answered, savedNumbers holds
        // no numbers and the confirm button refuses to resend them.
        rootView = inflater.inflate(R.layout.frame_main_family_protect, null);

        buttonNo1Button = (Button) rootView.findViewById(R.id.buttonNO1_Button);
        buttonNo2Button = (Button) rootView.findViewById(R.id.buttonNO2_Button);
        sosButton = (Button) rootView.findViewById(R.id.SOS_Button);
        listenButton = (Button) rootView.findViewById(R.id.listen_Button);
        // One listener serves all four buttons; the clicked view's id picks the slot in
        // showEditPopup.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                showEditPopup(v.getId());
            }
        };

        buttonNo1Button.setOnClickListener(onClickListener);
        buttonNo2Button.setOnClickListener(onClickListener);
        sosButton.setOnClickListener(onClickListener);
        listenButton.setOnClickListener(onClickListener);
        loadDeviceDetail();

        return rootView;
    }

    /**
     * Opens the number popup for the button with this id, seeding the field from the device config
     * already loaded; if none has loaded yet it starts a load and opens with an empty field.
     */
    private void showEditPopup(int id) {

        // A click while the popup is showing is ignored, so the tags set below cannot change under
        // a pending confirm.
        if (editPopup == null || !editPopup.isShowing()) {

            boolean hasConfig = false;
            SHX520Device_Config deviceConfig = null;
            // With no device yet the load is only started here; its response fills the field later
            // if the popup is still open.
            if (device == null) {
                loadDeviceDetail();
            } else {
                deviceConfig = device.getSHX520Device_Config();
                hasConfig = deviceConfig != null;
            }
            int type = 0;
            String classnumberName = null;
            // Each case sets the slot index, the popup title and the starting text, e.g. the SOS
            // button gives type 2 and the SOS number; an unknown id leaves type 0 and a null
            // title.
            switch (id) {
                case R.id.buttonNO1_Button:
                    type = 0;
                    classnumberName = activity.getResources().getString(R.string.button_no1);
                    inputNumber = hasConfig ? deviceConfig.getButtonNo1() : "";
                    break;
                case R.id.buttonNO2_Button:
                    type = 1;
                    classnumberName = activity.getResources().getString(R.string.button_no2);
                    inputNumber = hasConfig ? deviceConfig.getButtonNo2() : "";
                    break;
                case R.id.SOS_Button:
                    type = 2;
                    classnumberName = activity.getResources().getString(R.string.SOS);
                    inputNumber = hasConfig ? deviceConfig.getSOSNo() : "";
                    break;
                case R.id.listen_Button:
                    type = 3;
                    classnumberName = activity.getResources().getString(R.string.listen);
                    inputNumber = hasConfig ? deviceConfig.getListenNo() : "";
                    break;
                default:
                    break;
            }
            // Built once and reused; the listeners below read the current slot from the tags set
            // each time the popup opens.
            if (editPopup == null) {
                popupView = inflater.inflate(R.layout.child_popup_family_protect, null);
                popupTitle = (TextView) popupView.findViewById(R.id.popup_info_title);
                numberInput = ((EditText) popupView.findViewById(R.id.popup_info_input));
                // Size is two thirds of the screen width by two fifths of its height, e.g. 720 by
                // 768 on a 1080 by 1920 screen.
                editPopup = new PopupWindow(popupView,
                        activity.getScreenWidth() * 2 / 3, activity.getScreenHeight() * 2 / 5);
                // Focusable so the text field can take keyboard input.
                editPopup.setFocusable(true);
                editPopup.setOutsideTouchable(false);

                cancelButton = (Button) popupView.findViewById(R.id.popup_info_cancel);
                confirmButton = (Button) popupView.findViewById(R.id.popup_info_confirm);
                confirmButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The multi-number endpoint resends every slot: until a load has filled
                        // them it would erase the others, so the popup waits for that load.
                        if (!numbersLoaded && (int) confirmButton.getTag() != 3) {
                            ToastUtil.show(activity, R.string.waiting);
                            return;
                        }
                        inputNumber = numberInput.getText().toString();
                        inputNumber = (inputNumber == null) ? "" : inputNumber;
                        // The field is cleared before sending; inputNumber keeps the text for the
                        // request.
                        numberInput.setText("");


                        // The slot index from the tag picks the endpoint: 3 sends the listen
                        // number alone, 0 to 2 resend all four numbers.
                        int type = (int) confirmButton.getTag();

                        if (type == 3) {
                            requester.execute(Api.SHX520SetListenNo, new ApiAction<String>() {
                                @Override
                                public String request(int apiId) {
                                    return requestListenNoUpdate(apiId);
                                }

                                public String requestListenNoUpdate(int apiId) {
                                    Map<String, Object> params = new HashMap<>();
                                    int type = (int) confirmButton.getTag();
                                    // Stored in the cache too, so a later multi-number send
                                    // carries the new listen number.
                                    savedNumbers[type] = inputNumber;
                                    params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
                                    params.put("ListenNo", savedNumbers[3]);
                                    return apiClient.request(Api.getApi(apiId), params, String.class, activity);
                                }

                                @Override
                                public void response(ReturnValue returnValue) {

                                    // A successful save reloads the device detail so savedNumbers
                                    // and the field refresh come from the server again.
                                    if (returnValue.isSuccess) {
                                        ToastUtil.show(activity, returnValue.result.toString());
                                        loadDeviceDetail();

                                    } else {
                                        ToastUtil.show(activity, R.string.requeste_failed);

                                    }
                                    // The popup closes whether or not the save succeeded; the
                                    // typed text was already cleared.
                                    editPopup.dismiss();
                                }
                            }, null);
                        } else {
                            requester.execute(Api.SHX520SetManyPhoneConfig, new ApiAction<String>() {
                                @Override
                                public String request(int apiId) {
                                    return requestPhoneConfigUpdate(apiId);
                                }

                                public String requestPhoneConfigUpdate(int apiId) {
                                    Map<String, Object> params = new HashMap<>();
                                    int type = (int) confirmButton.getTag();
                                    // Every slot other than the edited one comes from savedNumbers
                                    // as loadDeviceDetail last filled it; the click only gets
                                    // here once a load has filled them.
                                    savedNumbers[type] = inputNumber;
                                    params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
                                    // The key order mirrors savedNumbers' indices, so the edited
                                    // slot lands under its own key and the rest go out as cached.
                                    params.put("ButtonNo1", savedNumbers[0]);
                                    params.put("ButtonNo2", savedNumbers[1]);
                                    params.put("SOSNo", savedNumbers[2]);
                                    params.put("ListenNo", savedNumbers[3]);
                                    return apiClient.request(Api.getApi(apiId), params, String.class, activity);
                                }

                                @Override
                                public void response(ReturnValue returnValue) {
                                    if (returnValue.isSuccess) {
                                        ToastUtil.show(activity, returnValue.result.toString());
                                        loadDeviceDetail();
                                    } else {
                                        ToastUtil.show(activity, R.string.requeste_failed);
                                    }
                                    editPopup.dismiss();
                                }
                            }, null);

                        }
                    }
                });
                // Cancel sends nothing and leaves savedNumbers unchanged.
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        numberInput.setText("");
                        editPopup.dismiss();
                    }
                });
            }
            popupTitle.setText(classnumberName);
            // numberInput carries the button's view id, which loadDeviceDetail maps back to a slot
            // to refresh the open field; confirmButton carries the slot index 0 to 3 used by the
            // save.
            numberInput.setTag(id);
            confirmButton.setTag(type);
            numberInput.setText(inputNumber);
            editPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Fetches the current device's detail and refreshes ManbuConfig.CurDevice in the request step,
     * then fills savedNumbers and sets numbersLoaded in the response.
     */
    void loadDeviceDetail() {
        requester.execute(Api.GetDeviceDetial, new ApiAction<Device>() {
            @Override
            public Device request(int apiId) {
                return requestDeviceDetail(apiId);
            }

            public Device requestDeviceDetail(int apiId) {
                logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, Object> params = new HashMap<>();
                // The user falls back to the activity cache; with no user at all the device field
                // is returned as it stands and nothing is fetched.
                if (ManbuConfig.curUser == null) {
                    ManbuConfig.curUser = ((User) activity.getCache("curUser"));
                }
                if (ManbuConfig.curUser == null) {
                    return device;
                }
                params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
                /*根据SerialNumber获取设备设置信息*/
                device = ApiClient.getInstance().request(Api.getApi(apiId), params, Device.class, activity);

                /*
                 * 把当前设备的完整信息更新到ManbuConfig的'CurDevice'里。
                 */
                ApiClient client = ApiClient.getInstance();

                // Searches page 1, up to ten rows, with the serial number as login name and
                // setIncludLow(true), to find the full record for this device.
                DeviceSearchOpt opt = new DeviceSearchOpt();//设备查询条件类，用于设备信息
                opt.setLoginName(ManbuConfig.getCurDeviceSerialnumber());
                opt.setIncludLow(true);
                opt.setPageIndex(1);
                opt.setPageSize(10);
                List<MobileDevicAndLocation> list = client.searchDevices(opt, activity).getRows();
                MobileDevicAndLocation m = null;
                if (list != null && list.size() > 0) {
                    String serialNumber = ManbuConfig.getCurDeviceSerialnumber();
                    // Only an exact serial-number match replaces CurDevice; with no match it keeps
                    // its previous value.
                    for (MobileDevicAndLocation d : list) {
                        if (d.getSerialnumber().equals(serialNumber)) {
                            m = d;
                            break;
                        }
                    }
                }
                if (m != null) {
                    ManbuConfig.CurDevice = m;
                    logger.info("SSSSS", ManbuConfig.CurDevice.toString());
                }
                return device;
            }

            @Override
            public void response(ReturnValue returnValue) {
                Device result = (Device) returnValue.result;
                logger.info("loadDeviceDetail()", "获取完毕！result: " + result);
                if (returnValue.isSuccess) {
                    // The config comes from the device field, set in the request step, not from
                    // the reply's result.
                    SHX520Device_Config deviceConfig = device.getSHX520Device_Config();
                    boolean hasConfig = deviceConfig != null;
                    // The work mode is switched only when a config is present.
                    if (hasConfig) {
                        ManbuConfig.switchWorkMode(activity, deviceConfig.getWorkMode());
                    }
                    // Each slot takes the config value, or an empty string when the config or that
                    // value is null; with no config all four slots become empty.
                    savedNumbers[0] = (hasConfig && deviceConfig.getButtonNo1() != null) ? deviceConfig.getButtonNo1() : "";
                    savedNumbers[1] = (hasConfig && deviceConfig.getButtonNo2() != null) ? deviceConfig.getButtonNo2() : "";
                    savedNumbers[2] = (hasConfig && deviceConfig.getSOSNo() != null) ? deviceConfig.getSOSNo() : "";
                    savedNumbers[3] = (hasConfig && deviceConfig.getListenNo() != null) ? deviceConfig.getListenNo() : "";
                    // Set on any successful load, which lets the confirm listener send the
                    // multi-number save.
                    numbersLoaded = true;

                    if (editPopup != null && editPopup.isShowing()) {/*如果弹出框显示：更新输入框的数据*/
                        // The button id stored as the field's tag picks the slot with the same
                        // mapping as showEditPopup, e.g. the listen button reads slot 3.
                        int inputType = (int) numberInput.getTag();
                        switch (inputType) {
                            case R.id.buttonNO1_Button:
                                inputNumber = savedNumbers[0];
                                break;
                            case R.id.listen_Button:
                                inputNumber = savedNumbers[3];
                                break;
                            case R.id.buttonNO2_Button:
                                inputNumber = savedNumbers[1];
                                break;
                            case R.id.SOS_Button:
                                inputNumber = savedNumbers[2];
                                break;
                        }
                        numberInput.setText(inputNumber);
                    }
                }
            }
        }, null);
    }

}
