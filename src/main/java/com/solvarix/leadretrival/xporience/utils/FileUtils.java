package com.solvarix.leadretrival.xporience.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * The app's folders on external storage. DOCUMENT_DIR keeps downloaded pages and the badge PDF
 * (WebViewActivity looks for offline pages under "Acme Lead Retrieval/documents/"); IMAGE_DIR keeps
 * the document photos of leads, whose paths the sync code recognises by "dmg events Lead Retrieval".
 */
public class FileUtils {

	public static String DOCUMENT_DIR = documentDir();
	public static String IMAGE_DIR = imageDir();

	/** Points the folders at the current external storage and creates any that are missing. */
	public static void initDirs() {
		DOCUMENT_DIR = documentDir();
		IMAGE_DIR = imageDir();
		File documents = new File(DOCUMENT_DIR);
		if (!documents.exists()) {
			documents.mkdirs();
		}
		File images = new File(IMAGE_DIR);
		if (!images.exists()) {
			images.mkdirs();
		}
	}

	private static String documentDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/Acme Lead Retrieval/documents/";
	}

	/** Closes the stream, if any, and ignores a failure to close it. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private static String imageDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/dmg events Lead Retrieval/images/";
	}
}
