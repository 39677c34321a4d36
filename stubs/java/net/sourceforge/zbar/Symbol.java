package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Symbol (the ZBar Android SDK, native): one code found in a frame.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The text the code holds. */
    public String getData() {
        return data;
    }
}
