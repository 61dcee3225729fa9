/*
 * STAND-IN for com.yanzhenjie.zbar.Symbol. The real com.yanzhenjie.zbar:zbar library is a wrapper
 * around zbar's native decoder (Android .so libraries), which no JVM can load, so the app's
 * scanner (ui/XPBarcodeScanner) could not decode anything off a device. These stand-in classes keep
 * the zbar API that the app and the served com.yanzhenjie.zbar:camera AAR call, and hand the
 * decoding on to ZXing core.
 *
 * A Symbol is one decoded barcode: its zbar type code and its text. The type codes are zbar's own
 * (the app compares getType() with these numbers); FORMATS maps each to the ZXing format that
 * decodes it.
 */
package com.yanzhenjie.zbar;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Symbol {

    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int EAN13 = 13;
    public static final int I25 = 25;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    /**
     * zbar type code to ZXing format, for every type this stand-in decodes.
     */
    static final Map<Integer, BarcodeFormat> FORMATS;

    static {
        Map<Integer, BarcodeFormat> formats = new LinkedHashMap<>();
        formats.put(EAN8, BarcodeFormat.EAN_8);
        formats.put(UPCE, BarcodeFormat.UPC_E);
        formats.put(EAN13, BarcodeFormat.EAN_13);
        formats.put(I25, BarcodeFormat.ITF);
        formats.put(CODABAR, BarcodeFormat.CODABAR);
        formats.put(CODE39, BarcodeFormat.CODE_39);
        formats.put(PDF417, BarcodeFormat.PDF_417);
        formats.put(QRCODE, BarcodeFormat.QR_CODE);
        formats.put(CODE93, BarcodeFormat.CODE_93);
        formats.put(CODE128, BarcodeFormat.CODE_128);
        FORMATS = Collections.unmodifiableMap(formats);
    }

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * zbar type code of the symbol, e.g. 128 for Code 128.
     */
    public int getType() {
        return type;
    }

    /**
     * The decoded text.
     */
    public String getData() {
        return data;
    }

    /**
     * zbar type code of a ZXing format, or 0 (zbar's "none") for a format not in FORMATS.
     */
    static int typeOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
