/*
 * Holds the single permission the protocol screen asks for and checks a list of permissions
 * against what the activity currently holds.
 */
package com.brataza.cad.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The permissions the app needs before the splash goes on.
 */
public class PermissionUtil {
    public static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

    /**
     * True only when every permission in the list is granted.
     */
    public static boolean verifyPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not granted; an empty list gives true.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
