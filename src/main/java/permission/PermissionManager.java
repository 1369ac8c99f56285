package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an activity and reports the outcome to the registered
 * callback; an activity that is a {@link PermissionListener} also hears when a request is
 * cancelled (the system dialog closed without an answer).
 */
public class PermissionManager {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(ArrayList<String> denied);

        void onPermissionCancel();

        void onAllPermissionsGranted();
    }

    public interface PermissionListener {
        void onCancel();
    }

    private Activity activity;
    private PermissionCallback callback;
    private int pendingRequestCode = -1;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /** Reports at once when already granted, otherwise shows the system request. */
    public void requestPermission(String permission, int requestCode) {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onPermissionGranted(requestCode);
                callback.onAllPermissionsGranted();
            }
            return;
        }
        pendingRequestCode = requestCode;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public boolean isPermissionGranted(String permission) {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Forgets the pending request. */
    public void cancelRequest() {
        pendingRequestCode = -1;
    }

    /** The non-null permission names. */
    public String[] filterPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    list.add(permission);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /** The permission names as the result handling takes them. */
    public String[] buildPermissionList(String[] permissions) {
        return filterPermissions(permissions);
    }

    /** Same as {@link #handleResult}. */
    public void handleRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        handleResult(requestCode, permissions, grantResults);
    }

    /** Sorts the answer into granted and denied permissions and reports it. */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        pendingRequestCode = -1;
        if (grantResults == null || grantResults.length == 0 || permissions == null) {
            if (callback != null) {
                callback.onPermissionCancel();
            }
            if (activity instanceof PermissionListener) {
                ((PermissionListener) activity).onCancel();
            }
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted(requestCode);
            callback.onAllPermissionsGranted();
        } else {
            callback.onPermissionDenied(denied);
        }
    }
}
