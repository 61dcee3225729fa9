/*
 * STAND-IN for com.yanzhenjie.zbar.ImageScanner (see Symbol.java for why these stand-ins exist:
 * the real library's decoder is Android native code that no JVM can load). This one hands each
 * frame to ZXing's MultiFormatReader.
 *
 * Configuration follows zbar's setConfig(symbology, config, value):
 * - ENABLE (0) turns decoding of a symbology on (value 1) or off (value 0); symbology 0 means all
 *   of them. Every type in Symbol.FORMATS starts enabled.
 * - X_DENSITY (256) and Y_DENSITY (257): zbar scans every value-th row (X) and column (Y) of the
 *   image, 0 turning that direction off. ZXing picks its own rows, so here a density only turns its
 *   direction on or off: X finds barcodes whose bars stand upright in the frame, Y finds them
 *   turned a quarter (the frame is then scanned rotated by 90 degrees). 2D codes are found in
 *   either direction.
 */
package com.yanzhenjie.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    /** zbar's config numbers. */
    private static final int CFG_ENABLE = 0;
    private static final int CFG_X_DENSITY = 0x100;
    private static final int CFG_Y_DENSITY = 0x101;

    private final Set<Integer> enabledTypes = new LinkedHashSet<>(Symbol.FORMATS.keySet());
    private int xDensity = 1;
    private int yDensity = 1;
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public void setConfig(int symbology, int config, int value) {
        switch (config) {
            case CFG_ENABLE:
                Set<Integer> types = new LinkedHashSet<>();
                if (symbology == 0) {
                    types.addAll(Symbol.FORMATS.keySet());
                } else if (Symbol.FORMATS.containsKey(symbology)) {
                    types.add(symbology);
                }
                if (value != 0) {
                    enabledTypes.addAll(types);
                } else {
                    enabledTypes.removeAll(types);
                }
                break;
            case CFG_X_DENSITY:
                xDensity = value;
                break;
            case CFG_Y_DENSITY:
                yDensity = value;
                break;
        }
    }

    /**
     * Scans the image for a barcode of an enabled type, across first, then rotated, and keeps what
     * it found for getResults.
     *
     * @return the number of symbols found (0 or 1)
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        if (!enabledTypes.isEmpty()) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            List<BarcodeFormat> formats = new ArrayList<>();
            for (int type : enabledTypes) {
                formats.add(Symbol.FORMATS.get(type));
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            int width = image.getWidth();
            int height = image.getHeight();
            Result result = null;
            if (xDensity > 0) {
                result = decode(new PlanarYUVLuminanceSource(image.getData(), width, height,
                        0, 0, width, height, false), hints);
            }
            if (result == null && yDensity > 0) {
                result = decode(new PlanarYUVLuminanceSource(rotateGrey(image.getData(), width, height),
                        height, width, 0, 0, height, width, false), hints);
            }
            if (result != null) {
                found.add(new Symbol(Symbol.typeOf(result.getBarcodeFormat()), result.getText()));
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    /**
     * The symbols found by the last scanImage.
     */
    public SymbolSet getResults() {
        return results;
    }

    private Result decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The grey plane of a width x height frame turned 90 degrees clockwise (height x width).
     */
    private static byte[] rotateGrey(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
