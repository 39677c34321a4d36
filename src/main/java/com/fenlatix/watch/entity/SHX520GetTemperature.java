/*
 * Holds an int reading, a description string and a boolean flag, with private fields, plain
 * accessors and a toString built by EntityStringHelper.reflectToString.
 */
package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

public class SHX520GetTemperature implements Serializable {
    private static final long serialVersionUID = -2695043199689500353L;

    private int value;
    private String Desc;
    private boolean IsNormal;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    /**
     * JavaBeans introspection reads this getter and setIsNormal as a property named isNormal.
     */
    public boolean isIsNormal() {
        return IsNormal;
    }

    public void setIsNormal(boolean isNormal) {
        IsNormal = isNormal;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
