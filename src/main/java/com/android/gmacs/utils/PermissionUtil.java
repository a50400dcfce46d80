/*
 * Checks a set of runtime permissions and either reports the outcome through a callback or hands
 * the denied ones to the system request dialog. Below M everything is treated as granted. When a
 * request is launched, the callback is not called. The answer then arrives in the activity's
 * onRequestPermissionsResult under the given requestCode, so callers must handle both paths.
 */
package com.android.gmacs.utils;

import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;

public class PermissionUtil {
    public static void requestPermissions(Activity activity, String[] permissions,
                                          int requestCode, PermissionCallBack callBack){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            ArrayList<String> appOpDeniedList = null;
            ArrayList<String> deniedList = null;
            // Granted permissions are not collected, so an empty array leaves both lists null and
            // counts as fully granted.
            for (String permission : permissions) {
                int permissionResult
                        = PermissionChecker.checkSelfPermission(activity, permission);
                switch (permissionResult) {
                    case PermissionChecker.PERMISSION_DENIED_APP_OP:
                        if (appOpDeniedList == null) {
                            appOpDeniedList = new ArrayList<>();
                        }
                        appOpDeniedList.add(permission);
                        break;
                    case PermissionChecker.PERMISSION_DENIED:
                        if (deniedList == null) {
                            deniedList = new ArrayList<>();
                        }
                        deniedList.add(permission);
                        break;
                }
            }
            if (appOpDeniedList == null && deniedList == null) { //全部通过授权
                if (callBack != null) {
                    callBack.onCheckedPermission(true);
                }
                return;
            }
            // Only PERMISSION_DENIED entries go into the request; app-op denials are left out of
            // it.
            if (deniedList != null) { //去申请授权
                ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), requestCode);
                return;
            }
            // This is reached only when every failure was an app-op denial, so the caller gets
            // false at once with no dialog.
            if (callBack != null) {
                callBack.onCheckedPermission(false);
            }
        }else {
            if (callBack != null) {
                callBack.onCheckedPermission(true);
            }
        }
    }

    public interface PermissionCallBack {
        void onCheckedPermission(boolean isGranted);
    }
}
