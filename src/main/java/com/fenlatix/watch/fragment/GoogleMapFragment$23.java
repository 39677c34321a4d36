package com.fenlatix.watch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenlatix.watch.view.date.WheelMain;

/**
 * Dialog positive-button handler that copies the wheel picker's date-time into the given text
 * field, zero-padding each numeric field to two digits.
 */
class GoogleMapFragment$23
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Assumes getTime() returns "date time" with '-' between date fields and ':' between time
        // fields; a missing space makes parts[1] throw.
        String[] parts = wheel.getTime().split(" ");
        String[] dateParts = parts[0].split("-");
        String[] timeParts = parts[1].split(":");
        String s = "";
        // pad every date and time field to two digits
        for (int j = 0; j < dateParts.length; j++)
        {
            int k = Integer.valueOf(dateParts[j]);
            // Example: "2014-3-5 8:7" becomes "2014-03-05 08:07"; values of 10 and up, and
            // negatives, are left as they are.
            dateParts[j] = k >= 0 && k <= 9 ? "0" + k : String.valueOf(k);
            s = (new StringBuilder(String.valueOf(s))).append(dateParts[j]).append("-").toString();
        }

        // Drops the trailing '-' added by the loop, then adds the separator before the time.
        String text = (new StringBuilder(String.valueOf(s.substring(0, s.length() - 1)))).append(" ").toString();
        for (int j = 0; j < timeParts.length; j++)
        {
            int k = Integer.valueOf(timeParts[j]);
            timeParts[j] = k >= 0 && k <= 9 ? "0" + k : String.valueOf(k);
            text = (new StringBuilder(String.valueOf(text))).append(timeParts[j]).append(":").toString();
        }
        // Drops the trailing ':' added by the time loop.
        String result = text.substring(0, text.length() - 1);
        timeField.setText(result);
    }

    private final EditText timeField;
    private final WheelMain wheel;
    final GoogleMapFragment fragment;

    GoogleMapFragment$23(GoogleMapFragment fragment, WheelMain wheelmain, EditText edittext)
    {
        this.fragment = fragment;
        wheel = wheelmain;
        timeField = edittext;
    }
}
