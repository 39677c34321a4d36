package com.fenlatix.watch.util;

/** Bluetooth device addresses in list texts. */
public class AddressUtils {
    /** The address (MAC) of a "name\naddress" row text: what follows the last line break. */
    public static String extractAddress(String info) {
        // A text with no line break gives the whole text, because lastIndexOf returns -1.
        return info.substring(info.lastIndexOf('\n') + 1);
    }
}
