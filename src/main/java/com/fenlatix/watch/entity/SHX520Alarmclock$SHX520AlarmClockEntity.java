package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * Four int values stored exactly as set, with no range checks, each 0 until set. With no explicit
 * serialVersionUID, field changes alter the derived one.
 */
public class SHX520Alarmclock$SHX520AlarmClockEntity implements Serializable {
    private int H;
    private int S;
    private int Index;
    private int Mode;

    public int getH() {
        return H;
    }

    public void setH(int hour) {
        this.H = hour;
    }

    public int getS() {
        return S;
    }

    public void setS(int minute) {
        this.S = minute;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        this.Mode = mode;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
