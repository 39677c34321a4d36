package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Image (the ZBar Android SDK, native): a camera frame of the given size;
 * of a "Y800" frame only the leading width x height grey bytes are read.
 */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
