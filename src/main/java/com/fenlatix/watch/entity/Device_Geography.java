package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * An electronic fence of a watch. Passed between screens as the bundle extra "geography".
 */
public class Device_Geography implements Serializable {
    /**
     * Travels as a Serializable extra, so every field must stay Serializable; changing this breaks
     * reading older copies.
     */
    private static final long serialVersionUID = -8826419532474153986L;

    private String _id;                 //围栏ID
    private String Serialnumber;        //设备序号
    private String Name;                //围栏名称
    /**
     * Points as "lat,lng;lat,lng;": one point is a circle of 100 m around it, two a circle
     * around the first through the second, three or more a polygon.
     */
    private String Geography;
    private Date CreateTime;            //创建时间

    public String get_id() {
        return _id;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGeography() {
        return Geography;
    }

    /**
     * Stored as given; nothing here checks the format or the point count. E.g. "1.0,2.0;" is one
     * point, a circle of 100 m round it.
     */
    public void setGeography(String geography) {
        Geography = geography;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getCreateTime() {
        return CreateTime;
    }

    /**
     * Keeps the caller's Date; later changes to it show here.
     */
    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
