/*
 * Holds one device's current pedometer reading as a serializable record. The step count is an int,
 * the two timestamps are Dates, the power state is a boolean, and distance, calories and stride
 * length are strings. Every field is public, so callers can read or write them directly or through
 * the accessors, which touch the same fields with no checks or conversion.
 */
package com.fenlatix.watch.entity;

import java.io.Serializable;
import java.util.Date;

public class SHX009PedometerCur implements Serializable {
    /**
     * Fixed at 1L; changing it stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    public String _id;                    //_id
    public String Serialnumber;           //设备序号
    /**
     * Stays 0 when never set, while the Date and String fields stay null.
     */
    public int value;                     //当前步数
    public Date UDate;                    //当前时间
    public boolean IsOpen;                //是否开机
    public Date StartTime;                //开机时间

    /**
     * Nothing here parses or checks these three strings, so their format and units are whatever
     * the writer stored.
     */
    public String Mi;                     //行进里程
    public String K;                      //消耗卡路里
    public String StrLength;              //步长

    public String get_id() {
        return _id;
    }

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        this.StrLength = strLength;
    }

    public String getK() {
        return K;
    }

    public void setK(String calories) {
        this.K = calories;
    }

    public String getMi() {
        return Mi;
    }

    public void setMi(String miles) {
        this.Mi = miles;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Date getUDate() {
        return UDate;
    }

    public void setUDate(Date UDate) {
        this.UDate = UDate;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    /**
     * JavaBeans introspection reads this getter and setIsOpen as a property named isOpen.
     */
    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }
}
