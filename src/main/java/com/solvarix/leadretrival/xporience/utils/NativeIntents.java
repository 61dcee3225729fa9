/*
 * Opens a file in whichever installed app views its type. The file reaches that app as a content
 * Uri from the app's FileProvider, with read access granted for that one view.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class NativeIntents {

	/** Opens file in an app that views its type (taken from the file's extension). */
	public static void openFileIntent(Context context, File file) throws IOException {
		File target = file.getCanonicalFile();
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", target);
		String name = target.getName();
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type != null ? type : "*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
