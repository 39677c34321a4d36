package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * A watch with its last known position and state, as returned by GetMobileDevicAndLocation and
 * as the rows of the device list. The current watch of the app is one of these.
 */
public class MobileDevicAndLocation implements Serializable {
    private static final long serialVersionUID = -1520463360948213733L;

    /**
     * EasyUIDataGrid fills list rows by field name, so field names must match the server keys, the
     * spelling DeviecName included.
     */
    private String Serialnumber;        //设备序号
    /**
     * Display name of the watch (the key is spelled "Deviec" by the server).
     */
    private String DeviecName;
    /**
     * 0 online, 1 offline.
     */
    private int DeviceOnLineState;
    /**
     * Model of the watch, e.g. 27 or 36 (SHX520).
     */
    private int DeviceTypeID;
    private double OffsetLat;           //纠偏后纬度
    private double OffsetLng;           //纠偏后经度
    private String Address;             //地址
    /**
     * 1 shows the car icon, anything else the person icon.
     */
    private int Lty;
    /**
     * Time of the last fix as text, "yyyy-MM-dd HH:mm:ss".
     */
    private String GpsTime;
    /**
     * Battery level, 0-100.
     */
    private short Electricity;

    /**
     * The key of the current watch: switchDevice stores it under "Serialnumber".
     */
    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getDeviecName() {
        return DeviecName;
    }

    public void setDeviecName(String deviecName) {
        DeviecName = deviecName;
    }

    public int getDeviceOnLineState() {
        return DeviceOnLineState;
    }

    public void setDeviceOnLineState(int deviceOnLineState) {
        DeviceOnLineState = deviceOnLineState;
    }

    public int getDeviceTypeID() {
        return DeviceTypeID;
    }

    public void setDeviceTypeID(int deviceTypeID) {
        DeviceTypeID = deviceTypeID;
    }

    public double getOffsetLat() {
        return OffsetLat;
    }

    public void setOffsetLat(double offsetLat) {
        OffsetLat = offsetLat;
    }

    public double getOffsetLng() {
        return OffsetLng;
    }

    public void setOffsetLng(double offsetLng) {
        OffsetLng = offsetLng;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getLty() {
        return Lty;
    }

    public void setLty(int lty) {
        // A fresh instance holds 0 and so shows the person icon.
        Lty = lty;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public short getElectricity() {
        return Electricity;
    }

    /**
     * A short, so an int level needs a cast; values outside 0-100 are not rejected.
     */
    public void setElectricity(short electricity) {
        Electricity = electricity;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
