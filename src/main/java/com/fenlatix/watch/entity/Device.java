package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * Details of one watch, as returned by GetDeviceDetial: its configuration, service expiry date
 * and the circular fence (centre and radius) set on it.
 */
public class Device implements Serializable {
    /**
     * Changing this makes earlier Java-serialized copies of Device unreadable.
     */
    private static final long serialVersionUID = 7486402115342868453L;

    /**
     * Null until set; callers must check before use.
     */
    private SHX520Device_Config SHX520Device_Config;
    private Date OutDatetime;           //服务到期时间
    private double GF_Offset_Lat;       //围栏中心纬度
    private double GF_Offset_Lng;       //围栏中心经度
    /**
     * Fence radius in metres; 0 or less means no fence.
     */
    private int GF_Width;

    /**
     * Inside this class the name SHX520Device_Config used as an expression means this field, not
     * the class, because a variable obscures a type of the same name.
     */
    public SHX520Device_Config getSHX520Device_Config() {
        return SHX520Device_Config;
    }

    public void setSHX520Device_Config(SHX520Device_Config config) {
        this.SHX520Device_Config = config;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getOutDatetime() {
        return OutDatetime;
    }

    /**
     * Keeps the caller's Date; changing it afterwards changes this device too.
     */
    public void setOutDatetime(Date outDatetime) {
        OutDatetime = outDatetime;
    }

    public double getGF_Offset_Lat() {
        return GF_Offset_Lat;
    }

    public void setGF_Offset_Lat(double GF_Offset_Lat) {
        this.GF_Offset_Lat = GF_Offset_Lat;
    }

    public double getGF_Offset_Lng() {
        return GF_Offset_Lng;
    }

    public void setGF_Offset_Lng(double GF_Offset_Lng) {
        this.GF_Offset_Lng = GF_Offset_Lng;
    }

    public int getGF_Width() {
        return GF_Width;
    }

    public void setGF_Width(int GF_Width) {
        this.GF_Width = GF_Width;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
