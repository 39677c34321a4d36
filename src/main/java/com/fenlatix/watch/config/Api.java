package com.fenlatix.watch.config;

import com.fenlatix.watch.entity.MG_UserMsgM;

/**
 * The server's actions: each id is the index of its action name, which ApiClient appends to the
 * server address.
 */
public class Api {
    public static final int Login = 0;
    public static final int SaveAndroidToken = 1;
    public static final int GetMobileDevicAndLocation = 2;
    public static final int GetDeviceDetial = 3;
    public static final int GetSHX520_Config = 4;
    public static final int GetDeviceOnlineState = 5;
    public static final int SHX520SetManyPhoneConfig = 6;
    public static final int SHX520SetListenNo = 7;
    public static final int SHX520SigleAddressQuery = 8;
    public static final int SHX520StartRecord = 9;
    public static final int SHX520SetSleepTime = 10;
    public static final int markMessageHasRead = 11;
    public static final int getUnReadMessage = 12;
    public static final int UpdatePassword = 13;
    public static final int UpdateDeviceName = 14;
    public static final int SearchDevice_Geography = 15;
    public static final int SHX520UpdateEnterCampusTime = 16;
    public static final int SHX520UpdateLeaveCampusTime = 17;
    public static final int SHX520StartTemperatureTest = 18;
    public static final int SHX520GetTemperature = 19;
    public static final int SHX520StartStep = 20;
    public static final int SHX520SendTextMsg = 21;
    public static final int SHX520SearchCOW = 22;
    public static final int SHX520RemotePowerSet = 23;
    public static final int SHX520RFIDControl = 24;
    public static final int SHX520ParentChildInteraction = 25;
    public static final int SHX520CancelParentChildInteraction = 26;
    public static final int SHX520Getalarmclock = 27;
    public static final int SHX5200SetAlarmclock = 28;
    public static final int SHX520FireWallSetting = 29;
    public static final int SHX520Factory = 30;
    public static final int SHX520CowNotiControl = 31;
    public static final int SHX009Resetdometer = 32;
    public static final int GetSHX009PedometerReport = 33;
    public static final int GetSHX009PedometerCur = 34;
    public static final int SHX520StartListen = 35;
    public static final int SHX520FindDevice = 36;
    public static final int SHX520BluetoothControl = 37;
    public static final int SaveDevice_Geography = 38;

    private static final String[] NAMES = {
            "Login",
            "SaveAndroidToken",
            "GetMobileDevicAndLocation",
            "GetDeviceDetial",
            "GetSHX520_Config",
            "GetDeviceOnlineState",
            "SHX520SetManyPhoneConfig",
            "SHX520SetListenNo",
            "SHX520SigleAddressQuery",
            "SHX520StartRecord",
            "SHX520SetSleepTime",
            "markMessageHasRead",
            "getUnReadMessage",
            "UpdatePassword",
            "UpdateDeviceName",
            "SearchDevice_Geography",
            "SHX520UpdateEnterCampusTime",
            "SHX520UpdateLeaveCampusTime",
            "SHX520StartTemperatureTest",
            "SHX520GetTemperature",
            "SHX520StartStep",
            "SHX520SendTextMsg",
            "SHX520SearchCOW",
            "SHX520RemotePowerSet",
            "SHX520RFIDControl",
            "SHX520ParentChildInteraction",
            "SHX520CancelParentChildInteraction",
            "SHX520Getalarmclock",
            "SHX5200SetAlarmclock",
            "SHX520FireWallSetting",
            "SHX520Factory",
            "SHX520CowNotiControl",
            "SHX009Resetdometer",
            "GetSHX009PedometerReport",
            "GetSHX009PedometerCur",
            "SHX520StartListen",
            "SHX520FindDevice",
            "SHX520BluetoothControl",
            "SaveDevice_Geography"
    };

    /** The action name that the server answers under, for an action id. */
    public static String getApi(int id) {
        return NAMES[id];
    }

    /** The class of the answer when ApiAction's default request posts an action's params. */
    public static Class<?> getResultType(int id) {
        return id == getUnReadMessage ? MG_UserMsgM.class : String.class;
    }
}
