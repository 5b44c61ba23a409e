/*
 * Checks and requests the runtime permissions for writing external storage and reading phone
 * state. On API 23 (M) and above, each method asks the Activity through checkSelfPermission. Below
 * it, the permissions count as granted, so the has and request methods return true and the needs
 * method returns false. A request method returns false once it has sent a request. The user's
 * answer arrives later in the Activity's onRequestPermissionsResult, under
 * PERMISSION_REQUEST_CODE.
 */
package com.melrevia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

public class PermissionUtils {

    /**
     * Both request methods use this same code, so a result handler must look at the permission
     * names to tell them apart.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x03E8;

    public static boolean hasWriteStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Always the exact negation of hasReadPhoneStatePermission.
     */
    public static boolean needsReadPhoneStatePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            } else
                return false;
        } else {
            return false;
        }
    }

    public static boolean hasReadPhoneStatePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else
                return true;
        } else {
            return true;
        }
    }

    public static boolean requestWriteStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions runs in doInBackground on a thread from a newly created
                // cached pool. The dialog request is therefore dispatched off the calling thread,
                // and this method returns before the user answers.
                new AsyncTask<String, Integer, Object>() {

                    protected Object doInBackground(final String... params) {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                        return null;
                    }

                    protected void onPostExecute(final Object obj) {
                    }
                }.executeOnExecutor(Executors.newCachedThreadPool());
                // False here means pending, not denied. The caller should wait for the permission
                // result callback.
                return false; // not granted yet, request sent
            }
            return true; // already granted
        }
        return true; // not required
    }

    public static boolean requestReadPhoneStatePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                new AsyncTask<String, Integer, Object>() {

                    protected Object doInBackground(final String... params) {
                        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                        return null;
                    }

                    protected void onPostExecute(final Object obj) {
                    }
                }.executeOnExecutor(Executors.newCachedThreadPool());
                // Same contract as the storage request: false means a request is in flight.
                return false; // not granted yet, request sent
            }
            return true; // already granted
        }
        return true; // not required
    }

}
