package com.solvarix.leadretrival.xporience.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions on behalf of an activity and reports the outcome to that activity,
 * which must implement PermissionResultCallback. The activity passes its onRequestPermissionsResult
 * on to onRequestPermissionsResult here.
 */
public class PermissionUtils {

	private Activity current_activity;
	private PermissionResultCallback permissionResultCallback;

	public PermissionUtils(Context context) {
		this.current_activity = (Activity) context;
		this.permissionResultCallback = (PermissionResultCallback) context;
	}

	/**
	 * Reports PermissionGranted at once when every permission in permissions is held; otherwise asks
	 * the system for the missing ones with request_code. dialog_content is the explanation the caller
	 * showed before asking again ("" on a first request); it is only logged.
	 */
	public void check_permission(ArrayList<String> permissions, String dialog_content, int request_code) {
		ArrayList<String> listPermissionsNeeded = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(current_activity, permission) != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(permission);
			}
		}
		if (listPermissionsNeeded.isEmpty()) {
			permissionResultCallback.PermissionGranted(request_code);
		} else {
			Log.i("PermissionUtils", "asking for " + listPermissionsNeeded + " " + dialog_content);
			ActivityCompat.requestPermissions(current_activity,
					listPermissionsNeeded.toArray(new String[0]), request_code);
		}
	}

	/**
	 * Reports the system's answer: PermissionGranted when all were given; PermissionDenied when a
	 * refused permission may still be asked for; NeverAskAgain when the system will not ask again.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An interrupted request comes back with empty arrays and is not an answer.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		ArrayList<String> pending_permissions = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				pending_permissions.add(permissions[i]);
			}
		}
		if (pending_permissions.isEmpty()) {
			permissionResultCallback.PermissionGranted(requestCode);
			return;
		}
		boolean canAskAgain = false;
		for (String permission : pending_permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permission)) {
				canAskAgain = true;
				break;
			}
		}
		if (canAskAgain) {
			permissionResultCallback.PermissionDenied(requestCode);
		} else {
			permissionResultCallback.NeverAskAgain(requestCode);
		}
	}
}
