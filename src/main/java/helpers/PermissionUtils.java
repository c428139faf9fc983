/*
 * Checks that RECORD_AUDIO is granted, and asks for it when it is not.
 */
package helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * Request code passed with the permission request; the user's answer comes back to the
     * activity's onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * True when RECORD_AUDIO is granted. Otherwise asks the user for it and returns false; the
     * caller tries again on the next tap. context must be an Activity.
     */
    public static boolean checkRecordPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request only shows the system prompt; the method has already decided to return false
        // and does not wait for the answer.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return false;
    }
}
