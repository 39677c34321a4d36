package com.fenlatix.watch.entity;

import java.io.Serializable;
import java.util.List;

public class SHX520Getalarmclock implements Serializable {
    private static final long serialVersionUID = -3092624301992742408L;

    private String Serialnumber;
    private String _id;
    /**
     * Entries use a different class from SHX520Alarmclock's list, though both hold the same four
     * int fields.
     */
    private List<SHX520Getalarmclock$SHX520GetAlarmClockEntity> SHX520GetAlarmClockEntity;

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public List<SHX520Getalarmclock$SHX520GetAlarmClockEntity> getSHX520GetAlarmClockEntity() {
        return SHX520GetAlarmClockEntity;
    }

    public void setSHX520GetAlarmClockEntity(
            List<SHX520Getalarmclock$SHX520GetAlarmClockEntity> sHX520GetAlarmClockEntity) {
        SHX520GetAlarmClockEntity = sHX520GetAlarmClockEntity;
    }

}
