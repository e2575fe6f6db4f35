/*
 * Requests only the permissions an activity does not yet hold, in one batch under the caller's
 * request code.
 */
package com.telrarel.camera.per;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 功能描述: 申请尚未授予的权限，结果回到 onRequestPermissionsResult(requestCode, ...)
     */
    public static void checkPermission(Activity activity, int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no request is made, so onRequestPermissionsResult is
        // not called and the caller must not wait for it.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}
