package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

	/** Creates a new empty .jpg in FileUtils.IMAGE_DIR for the camera to write a photo into. */
	public static File createPhotoFile() throws IOException {
		File dir = new File(FileUtils.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
	}

	/** The content Uri of file through the app's FileProvider. */
	public static Uri getOutputMediaFileUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
	}

	/** The display name of the file behind uri (its last path segment when the provider gives none). */
	public static String getFileName(Uri uri, Context context) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name != null ? name : uri.getLastPathSegment();
	}

	/**
	 * The Uri the camera writes the photo to: the file named fileName in FileUtils.IMAGE_DIR, which
	 * is the file createPhotoFile made, so the caller's path then holds the photo.
	 */
	public static Uri getCacheImagePath(String fileName, Context context) {
		return getOutputMediaFileUri(context, new File(FileUtils.IMAGE_DIR, fileName));
	}

	/** bitmap scaled, keeping its proportions, so that its longer side is maxSize pixels. */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ratio = (float) width / (float) height;
		if (ratio > 1) {
			width = maxSize;
			height = Math.max(1, Math.round(maxSize / ratio));
		} else {
			height = maxSize;
			width = Math.max(1, Math.round(maxSize * ratio));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** bitmap as a JPEG, Base64-encoded, as the server takes lead photos. */
	public static String bitmapToBase64String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** A copy of bitmap in which the white pixels are transparent. */
	public static Bitmap makeTransparent(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == Color.WHITE) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
