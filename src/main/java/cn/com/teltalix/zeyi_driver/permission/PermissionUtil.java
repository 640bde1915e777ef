/*
 * Runs Android runtime permission requests for one activity and reports back through
 * PermissionListener. requestPermissions keeps the listener and either grants at once or asks the
 * system for the missing permissions; the host must forward its onRequestPermissionsResult here,
 * which picks out this class's request code and calls doAfterGrant or doAfterDenied.
 */
package cn.com.teltalix.zeyi_driver.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import cn.com.teltalix.zeyi_driver.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请；结果由 BActivity.onRequestPermissionsResult 转交回来
 */
public class PermissionUtil {

    private static final int REQUEST_CODE = 100;

    private Activity activity;
    private PermissionListener listener;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks against this process's own pid and uid, so any Context can be used.
     */
    public static boolean isPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Grants at once when all are held; otherwise asks for the missing ones, first showing the
     * rationale as a toast if the user has refused any of them before.
     */
    public void requestPermissions(String rationale, PermissionListener listener, String... permissions) {
        // Saved first because both the immediate grant and the later result call it; a second
        // request before the first answer replaces it.
        this.listener = listener;
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (!isPermission(activity, permission)) {
                missing.add(permission);
                // One missing permission needing a rationale is enough; |= keeps the flag true
                // once set.
                showRationale |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.doAfterGrant(permissions);
            return;
        }
        if (showRationale) {
            T.show(activity, rationale);
        }
        // Only missing permissions are asked for, so the result callback sees just those, while
        // the immediate grant passes the full list.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Grant when every asked permission was granted, otherwise denied with the refused ones.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.doAfterGrant(permissions);
        } else {
            listener.doAfterDenied(denied.toArray(new String[denied.size()]));
        }
    }

    public interface PermissionListener {
        void doAfterGrant(String... permission);

        void doAfterDenied(String... permission);
    }
}
