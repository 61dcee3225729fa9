package com.solvarix.leadretrival.xporience.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a barcode bitmap with ZXing. Only the text type ("TEXT_TYPE") is drawn: the data
 * itself is the barcode's contents, and the bundle (which would carry contact fields) is not read.
 */
public class QRCodeEncoder {

	public static final String TEXT_TYPE = "TEXT_TYPE";

	private final int dimension;
	private final String contents;
	private final BarcodeFormat format;

	/**
	 * @param data      the text to encode
	 * @param bundle    not read for TEXT_TYPE
	 * @param type      the content type; TEXT_TYPE
	 * @param format    a BarcodeFormat name, such as "CODE_128" or "QR_CODE"
	 * @param dimension width and height of the bitmap, in pixels
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		this.dimension = dimension;
		this.contents = TEXT_TYPE.equals(type) ? data : null;
		this.format = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
	}

	/** The barcode as a dimension x dimension bitmap, black on white; null when there is nothing to encode. */
	public Bitmap encodeAsBitmap() throws WriterException {
		if (contents == null || contents.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		if (needsUtf8(contents)) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		}
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** True when text has a character outside ISO-8859-1, the writers' default character set. */
	private static boolean needsUtf8(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF) {
				return true;
			}
		}
		return false;
	}
}
