package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ZBar's ImageScanner (the ZBar Android SDK, whose decoder is a native library):
 * finds a barcode or QR code in a grey frame, decoding with ZXing core. The densities sample
 * every Nth pixel of each row and column.
 */
public class ImageScanner {
    private int xDensity = 1;
    private int yDensity = 1;
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public void setConfig(int symbology, int config, int value) {
        // Ignores the symbology and all other settings; ZBar applies each setting to the symbology
        // given.
        if (config == Config.X_DENSITY)
            xDensity = value;
        else if (config == Config.Y_DENSITY)
            yDensity = value;
    }

    /** Scans the frame; returns the number of codes found (0 or 1). */
    public int scanImage(Image image) {
        int width = (image.width + xDensity - 1) / xDensity;
        int height = (image.height + yDensity - 1) / yDensity;
        byte[] grey = new byte[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                grey[y * width + x] = image.data[y * yDensity * image.width + x * xDensity];
        List<Symbol> found = new ArrayList<Symbol>();
        try {
            found.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false)))).getText()));
        } catch (NotFoundException e) {
        } finally {
            reader.reset();
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
