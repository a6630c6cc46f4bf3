// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: runtime permissions.
// Requests on the newest activity and reports when that activity resumes after the system dialog.
package app.eeui.framework.extend.module.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.eeui.framework.ui.eeui;

public class PermissionUtils {
    public interface ShouldRequest {
        void again(boolean again);
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationale;
    private FullCallback callback;

    /** Takes permissions or the groups "android.permission-group.CAMERA" / "...STORAGE". */
    public static PermissionUtils permission(String... permissions) {
        PermissionUtils utils = new PermissionUtils();
        // Only the CAMERA and STORAGE group names are expanded in this stub; any other group name
        // is kept as a single permission string, which checkSelfPermission never reports granted.
        // AndroidUtilCode's PermissionUtils expands every PermissionConstants group and also drops
        // permissions the manifest does not declare, while this stub keeps them.
        for (String p : permissions) {
            if (p.equals("android.permission-group.CAMERA")) utils.permissions.add(Manifest.permission.CAMERA);
            else if (p.equals("android.permission-group.STORAGE")) utils.permissions.addAll(Arrays.asList(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            else utils.permissions.add(p);
        }
        return utils;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * AndroidUtilCode starts its own transparent activity to ask for permissions, but this stub
     * asks on the newest listed activity. With no activity, nothing is requested and every
     * permission is reported denied, none of them forever.
     */
    public void request() {
        Activity activity = eeui.getActivityList().peekLast();
        List<String> denied = denied(activity);
        if (activity == null || denied.isEmpty()) {
            report(activity);
            return;
        }
        boolean explain = false;
        for (String p : denied) explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (rationale != null && explain) {
            rationale.rationale(again -> {
                if (again) ask(activity, denied);
                else report(activity);
            });
        } else {
            ask(activity, denied);
        }
    }

    private void ask(Activity activity, List<String> denied) {
        Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                app.unregisterActivityLifecycleCallbacks(this);
                report(activity);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
            }
        });
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), 0x5EE);
    }

    private List<String> denied(Context context) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (context == null || ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    private void report(Activity activity) {
        if (callback == null) return;
        List<String> denied = denied(activity);
        if (denied.isEmpty()) {
            callback.onGranted(permissions);
            return;
        }
        List<String> forever = new ArrayList<>();
        for (String p : denied) {
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) forever.add(p);
        }
        callback.onDenied(forever, denied);
    }

    /** Asks whether to request the named permission again; OK goes on, Cancel gives up. */
    public static void showRationaleDialog(Context context, ShouldRequest shouldRequest, String name) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("需要" + name + "权限才能继续，是否授权？")
                .setPositiveButton("确定", (d, w) -> shouldRequest.again(true))
                .setNegativeButton("取消", (d, w) -> shouldRequest.again(false))
                .setCancelable(false)
                .show();
    }
}
