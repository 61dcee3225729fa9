/*
 * Reports a permission request's outcome by request code: all granted, some granted with their
 * list, denied, or never-ask-again.
 */
package com.solvarix.leadretrival.xporience.utils;

import java.util.ArrayList;

public interface PermissionResultCallback {
    public void PermissionGranted(int request_code);
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);
    public void PermissionDenied(int request_code);
    public void NeverAskAgain(int request_code);
}
