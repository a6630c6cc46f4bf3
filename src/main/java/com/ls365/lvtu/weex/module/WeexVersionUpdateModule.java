/*
 * Lets Weex pages read the pending update prompt held by eeuiVersionUpdate and start or dismiss
 * the update. The getters return title, content and the cancel flag straight to JS. startUpdate
 * first checks, on Android 8.0 and above, that the app may install packages, and otherwise sends
 * the user to system settings and stops. With install permission in place, an http or https URL
 * triggers a storage permission request and then a background download and install through
 * UpDataUtils. Any other URL is treated as no update.
 */
package com.ls365.lvtu.weex.module;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import app.eeui.framework.extend.module.eeuiVersionUpdate;
import app.eeui.framework.extend.module.utilcode.util.PermissionUtils;
import app.eeui.framework.ui.eeui;

import com.ls365.lvtu.bean.AppVersionBean;
import com.ls365.lvtu.dialog.CustomDialog;
import com.ls365.lvtu.utils.UpDataUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class WeexVersionUpdateModule extends WXModule {

    /**
     * 获取弹窗的标题
     */
    @JSMethod(uiThread = false)
    public String getTitle() {
        // uiThread = false lets Weex run this on the JS thread, so the value is returned to the
        // caller directly instead of through a callback.
        return eeuiVersionUpdate.getTitle();
    }

    /**
     * 获取弹窗的描述
     */
    @JSMethod(uiThread = false)
    public String getContent() {
        return eeuiVersionUpdate.getContent();
    }

    /**
     * 是否允许取消
     */
    @JSMethod(uiThread = false)
    public boolean canCancel() {
        return eeuiVersionUpdate.isCanCancel();
    }

    /**
     * 取消更新
     */
    @JSMethod
    public void closeUpdate() {
        eeuiVersionUpdate.closeUpdate();
    }

    /**
     * 开始更新(该方法没有返回值)
     */
    @JSMethod
    public void startUpdate() {
        // canRequestPackageInstalls exists only from API 26, so older devices skip the
        // install-permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mWXSDKInstance.getContext().getPackageManager().canRequestPackageInstalls();
            if(!b) {
                CustomDialog dialog = new CustomDialog(mWXSDKInstance.getContext(), true, true);
                dialog.setTitle("安装更新需要授权");
                dialog.setContentMsg("律图app需要授权才能安装更新，请在系统设置页面授权律图app安装权限");
                dialog.setPositiveButton("去授权", v -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // NEW_TASK is added because the start uses a plain Context taken from the Weex
                    // instance, which need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mWXSDKInstance.getContext().startActivity(intent);

                    dialog.dismiss();
                });

                dialog.setNegativeButton("取消", v -> {

                    dialog.dismiss();
                });

                dialog.show();
                // Returning here means the download does not resume after the user grants
                // permission; JS must call startUpdate again.
                return;
            }
        }


        // getUrl must return a non-null string here, because startsWith is called on it directly.
        String url = eeuiVersionUpdate.getUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {

            PermissionUtils.permission("android.permission-group.STORAGE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(PermissionUtils.ShouldRequest shouldRequest) {
                            PermissionUtils.showRationaleDialog(mWXSDKInstance.getContext(), shouldRequest, "存储");
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Toast.makeText(eeui.getApplication(), "更新开始后台下载！", Toast.LENGTH_SHORT).show();

                            AppVersionBean appVersionBean = new AppVersionBean("", "", true, "", url);
                            // The install runs against the last Activity in eeui's activity list,
                            // which need not be the page that called startUpdate.
                            UpDataUtils.downloadAndInstallApk(appVersionBean, (Context) app.eeui.framework.extend.module.eeui.getActivityList().getLast());
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // Only a permanent denial shows the read-write toast. An ordinary
                            // denial returns silently and leaves the update unstarted.
                            if (!permissionsDeniedForever.isEmpty()) {
                                Toast.makeText(eeui.getApplication(), "更新需要读写权限！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .request();

        } else {
            // Any URL that is not http or https, including an empty one, shows the already-latest
            // toast instead of starting a download.
            Toast.makeText(eeui.getApplication(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
        }
    }



}
