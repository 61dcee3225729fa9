/*
 * STAND-IN for com.yanzhenjie.zbar.Image (see Symbol.java for why these stand-ins exist: the real
 * library's decoder is Android native code that no JVM can load; decoding goes to ZXing).
 *
 * A camera frame to scan: its size and its bytes. The app passes preview
 * frames as "Y800" (8-bit grey). Camera preview frames are NV21, whose first width x height bytes
 * are that same grey (Y) plane, and only those bytes are read by ImageScanner.
 */
package com.yanzhenjie.zbar;

public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    /**
     * @param format zbar's name of the pixel format; both formats a camera frame comes in ("Y800",
     *               "NV21") start with the grey plane, so it does not change how the bytes are read
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
