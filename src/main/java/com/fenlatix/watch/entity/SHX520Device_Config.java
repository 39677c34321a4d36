package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Settings and live state of an SHX520 watch, as returned by GetSHX520_Config and nested in
 * Device (GetDeviceDetial). Passed between screens as the extra "config".
 */
public class SHX520Device_Config implements Serializable {
    /**
     * Passed as the extra "config", so every field must stay Serializable; changing this breaks
     * reading older copies.
     */
    private static final long serialVersionUID = 2650392877061538914L;

    private String ButtonNo1;           //按键1号码
    private String ButtonNo2;           //按键2号码
    private String SOSNo;               //SOS号码
    private String ListenNo;            //监听号码
    /**
     * ManbuConfig.S520WORK_MODE mirrors this value for the current watch.
     */
    private int WorkMode;               //工作模式
    /**
     * "HH:mm", may be empty.
     */
    private String PowerOnTime;         //定时开机时间
    private String PowerOffTime;        //定时关机时间
    /**
     * 1 when timed power on/off is on.
     */
    private int PowerState;
    /**
     * Firewall, "true" when on.
     */
    private String Fanghuoqiang;        //防火墙
    /**
     * Attendance notification, "01" on, "00" off.
     */
    private String CowNoti;
    /**
     * RFID, "true" when on.
     */
    private String FRIDState;
    /**
     * Bluetooth, "true" when on.
     */
    private String BluetoothState;
    private Date EnterCampusTime;       //入校时间
    private Date LeaveCampusTime;       //离校时间
    private boolean IsPerdometerRunning; //亲子互动任务是否进行中
    /**
     * Progress is FinishStepCount out of TargetStepCount, e.g. 3000 of 5000 is 60 %. Guard a
     * target of 0 before dividing.
     */
    private int TargetStepCount;        //目标步数
    private int FinishStepCount;        //已完成步数
    private String Reward;              //奖励

    public String getButtonNo1() {
        return ButtonNo1;
    }

    public void setButtonNo1(String buttonNo1) {
        ButtonNo1 = buttonNo1;
    }

    public String getButtonNo2() {
        return ButtonNo2;
    }

    public void setButtonNo2(String buttonNo2) {
        ButtonNo2 = buttonNo2;
    }

    public String getSOSNo() {
        return SOSNo;
    }

    public void setSOSNo(String SOSNo) {
        this.SOSNo = SOSNo;
    }

    public String getListenNo() {
        return ListenNo;
    }

    public void setListenNo(String listenNo) {
        ListenNo = listenNo;
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(int workMode) {
        WorkMode = workMode;
    }

    public String getPowerOnTime() {
        return PowerOnTime;
    }

    public void setPowerOnTime(String powerOnTime) {
        PowerOnTime = powerOnTime;
    }

    public String getPowerOffTime() {
        return PowerOffTime;
    }

    public void setPowerOffTime(String powerOffTime) {
        PowerOffTime = powerOffTime;
    }

    public int getPowerState() {
        return PowerState;
    }

    public void setPowerState(int powerState) {
        PowerState = powerState;
    }

    /**
     * The switches are encoded differently: Fanghuoqiang, FRIDState and BluetoothState hold the
     * text "true", CowNoti holds "01" or "00", and PowerState holds the int 1. Compare each in its
     * own form.
     */
    public String getFanghuoqiang() {
        return Fanghuoqiang;
    }

    public void setFanghuoqiang(String fanghuoqiang) {
        Fanghuoqiang = fanghuoqiang;
    }

    public String getCowNoti() {
        return CowNoti;
    }

    /**
     * Write "01" or "00", not "true" or "false" as the other switches take.
     */
    public void setCowNoti(String cowNoti) {
        CowNoti = cowNoti;
    }

    public String getFRIDState() {
        return FRIDState;
    }

    public void setFRIDState(String FRIDState) {
        this.FRIDState = FRIDState;
    }

    public String getBluetoothState() {
        return BluetoothState;
    }

    public void setBluetoothState(String bluetoothState) {
        BluetoothState = bluetoothState;
    }

    /**
     * Only the time of day is meaningful. Returns the stored Date itself.
     */
    public Date getEnterCampusTime() {
        return EnterCampusTime;
    }

    /**
     * Keeps the caller's Date. Its date part is ignored, so any day at 07:30 stands for 07:30.
     */
    public void setEnterCampusTime(Date enterCampusTime) {
        EnterCampusTime = enterCampusTime;
    }

    /**
     * Only the time of day is meaningful. Returns the stored Date itself.
     */
    public Date getLeaveCampusTime() {
        return LeaveCampusTime;
    }

    /**
     * Keeps the caller's Date; only its time of day counts.
     */
    public void setLeaveCampusTime(Date leaveCampusTime) {
        LeaveCampusTime = leaveCampusTime;
    }

    public boolean getIsPerdometerRunning() {
        return IsPerdometerRunning;
    }

    public void setIsPerdometerRunning(boolean isPerdometerRunning) {
        IsPerdometerRunning = isPerdometerRunning;
    }

    public int getTargetStepCount() {
        return TargetStepCount;
    }

    public void setTargetStepCount(int targetStepCount) {
        TargetStepCount = targetStepCount;
    }

    public int getFinishStepCount() {
        return FinishStepCount;
    }

    public void setFinishStepCount(int finishStepCount) {
        FinishStepCount = finishStepCount;
    }

    public String getReward() {
        return Reward;
    }

    public void setReward(String reward) {
        Reward = reward;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
