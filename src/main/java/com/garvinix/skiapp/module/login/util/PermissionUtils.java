/*
 * Static helpers for Android runtime permissions: checkAndRequestPermission checks one permission
 * with ContextCompat and, if it is missing, asks for it with ActivityCompat.
 */
package com.garvinix.skiapp.module.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    private PermissionUtils() {

    }

    private static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /***
     * 申请权限
     * @param permissionId
     * @param permissionInfoMsg
     * @param permission
     * @return true:表示已经获得官方权限， false：表示未获得官方权限
     */
    public static boolean checkAndRequestPermission(Activity activity, int permissionId, String permissionInfoMsg, String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install, so true is returned at
        // once. Otherwise a missing permission is requested and false is returned; the user's
        // answer arrives later in the activity's onRequestPermissionsResult with permissionId as
        // the request code, so callers must continue there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermissionGranted = checkPermission(activity, permission);
            if (!hasPermissionGranted) {
                String[] perms = {permission};
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, perms, permissionId);
                } else {
                    ActivityCompat.requestPermissions(activity, perms, permissionId);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Shows msg with an OK button that runs listener and a Cancel button with no listener, which
     * only closes the dialog.
     */
    private static void showDialogMessage(Context context, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create();
        alertDialog.show();
    }
}
