package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * Same four int fields as SHX520Alarmclock$SHX520AlarmClockEntity, but with its own
 * serialVersionUID, so the two are not interchangeable in serialized form.
 */
public class SHX520Getalarmclock$SHX520GetAlarmClockEntity implements Serializable {
    private static final long serialVersionUID = 6720610648101670498L;
    /**
     * Values are stored as given, with no range checks.
     */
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
        Index = index;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
