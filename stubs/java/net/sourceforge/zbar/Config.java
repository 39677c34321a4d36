package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Config (the ZBar Android SDK, native): the scanner settings the app sets.
 */
public class Config {
    /** Scan every Nth column. */
    public static final int X_DENSITY = 0x100;
    /** Scan every Nth row. */
    public static final int Y_DENSITY = 0x101;
}
