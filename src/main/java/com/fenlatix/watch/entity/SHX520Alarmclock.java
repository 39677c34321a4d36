package com.fenlatix.watch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No explicit serialVersionUID, so the runtime derives one from the class shape, and any field
 * change alters it.
 */
public class SHX520Alarmclock implements Serializable {

    private String _id;
    private List<SHX520Alarmclock$SHX520AlarmClockEntity> SHX520AlarmClockEntity;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Returns the stored list itself; changes through it affect this object.
     */
    public List<SHX520Alarmclock$SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
        return SHX520AlarmClockEntity;
    }

    public void setSHX520AlarmClockEntity(List<SHX520Alarmclock$SHX520AlarmClockEntity> SHX520AlarmClockEntity) {
        this.SHX520AlarmClockEntity = SHX520AlarmClockEntity;
    }

}
