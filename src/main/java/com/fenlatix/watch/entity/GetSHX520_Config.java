package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * The temperature part of the GetSHX520_Config answer (the same server object that
 * SHX520Device_Config reads other fields of).
 */
public class GetSHX520_Config implements Serializable {
    /**
     * Changing this makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -6059911573310212248L;

    /**
     * Last reading in hundredths of a degree Celsius (3650 = 36.5 ℃); 0 when none.
     */
    private int Temperature;
    /**
     * true while a temperature test is running on the watch.
     */
    private boolean IsTemperatureTest;

    /**
     * Divide by 100 for degrees: 3712 is 37.12 ℃. A reading of exactly 0 cannot be told from none.
     */
    public int getTemperature() {
        return Temperature;
    }

    public void setTemperature(int temperature) {
        Temperature = temperature;
    }

    public boolean isIsTemperatureTest() {
        return IsTemperatureTest;
    }

    /**
     * Nothing here ties this to Temperature; a running test may still show the last reading.
     */
    public void setIsTemperatureTest(boolean isTemperatureTest) {
        IsTemperatureTest = isTemperatureTest;
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
