/*
 * Holds one day's pedometer summary: a date, the step total and count as ints, and distance,
 * calories and stride length as strings. The fields are public and also have plain accessors, and
 * toString hands the whole object to EntityStringHelper.reflectToString.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

public class SHX009PedometerReport implements Serializable {
    /**
     * Fixed at 1L; changing it breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    public Date Dt;                     //日期
    /**
     * value and Count stay 0 when unset, so an unset total looks the same as a recorded zero.
     */
    public int value;                   //当天步数
    public int Count;                   //当天次数
    public String Mi;                   //行进里程
    public String K;                    //消耗卡路里数
    public String StrLength;            //步长

    public Date getDt() {
        return Dt;
    }

    public void setDt(Date date) {
        this.Dt = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public String getMi() {
        return Mi;
    }

    public void setMi(String miles) {
        this.Mi = miles;
    }

    public String getK() {
        return K;
    }

    public void setK(String calories) {
        this.K = calories;
    }

    public String getStrLength() {
        return StrLength;
    }

    public void setStrLength(String strLength) {
        this.StrLength = strLength;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
