/*
 * Checks for newer app versions and drives the update flow. checkVersion fetches a JSON version
 * descriptor and compares its latest version with the hard-coded current version using
 * compareVersion. When the remote version is newer it shows an upgrade dialog, and accepting that
 * dialog starts downloadAndInstallApk. That download feeds percent progress into a notification
 * and a progress dialog held in static fields; onSubscribe sets those fields before onNext,
 * onError and onComplete use them. installApk opens the downloaded file with the system installer,
 * and appData is a separate check against the eeui cloud endpoint that caches app info and reports
 * through HttpResultCall.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.eeui.framework.extend.module.eeuiBase;
import app.eeui.framework.extend.module.eeuiCommon;
import app.eeui.framework.extend.module.eeuiIhttp;
import app.eeui.framework.extend.module.eeuiJson;
import app.eeui.framework.extend.module.eeuiVersionUpdate;
import app.eeui.framework.extend.module.http.HttpResponseParser;
import app.eeui.framework.extend.module.utilcode.util.ScreenUtils;
import app.eeui.framework.extend.module.utilcode.util.ToastUtils;
import app.eeui.framework.ui.eeui;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.Interface.WebHttpCall;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.AppVersionBean;
import com.ls365.lvtu.dialog.CustomDialog;
import com.ls365.lvtu.dialog.VersionUpgradeDialog;
import com.ls365.lvtu.event.UpdateEvent;
import com.ls365.lvtu.global.Config;
import com.ls365.lvtu.https.WebHttp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpDataUtils {


    /**
     * Shared by showNotification, the pre-O branch and the download callbacks; notification id 100
     * is used throughout to post, refresh and cancel the same entry.
     */
    private static NotificationManager manager;
    private static Notification notify;
    /**
     * Static, so it holds only the progress dialog of the most recently started download.
     */
    private static VersionUpgradeDialog dialog;
    /**
     * Descriptor fetched by checkVersion; its JSON is mapped onto AppVersionBean.
     */
    private static String appJson = "https://ls365-download.oss-cn-beijing.aliyuncs.com/lvtu/android/lvtulvshiduan_latestVersion_Android.json";
    private static String appJsonTest = "https://ls365-download.oss-cn-beijing.aliyuncs.com/lvtu/android/lvtulvshiduan_latestVersion_Android_test.json";

    /**
     * When isHome is true the already-latest toast is suppressed, so the check shows nothing
     * unless an update exists; a network failure still shows a toast either way.
     */
    public static void checkVersion(Context mActivity, boolean isHome) {
        WebHttp webHttp = new WebHttp(mActivity);
        webHttp.get(appJson, new WebHttpCall() {
            @Override
            public void OnSuccess(String data) {

                Gson gson = new Gson();
                AppVersionBean appVersionBean = gson.fromJson(data, new TypeToken<AppVersionBean>() {
                }.getType());

                // compareVersion returns 1 only for a strictly greater remote version, so an equal
                // or older remote version takes the toast branch.
                if (compareVersion(appVersionBean.getLatestVersion(), "2.10.36") > 0) {

                    update(appVersionBean, mActivity);

                } else {
                    if (!isHome)
                        ToastUtil.setToast(mActivity, "您已经是最新版了!");
                }
            }

            @Override
            public void OnFail(String message) {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Compares dotted versions segment by segment as numbers, stripping non-digits from each
     * segment and treating missing or digit-less segments as 0. Example: "2.10.4" against "2.9.10"
     * differs at index 1 (10 > 9) and returns 1; "2.10" against "2.10.0" returns 0 because the
     * missing third segment counts as 0; "36-beta" is read as 36.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            long m = p.isEmpty() ? 0 : Long.parseLong(p);
            long n = q.isEmpty() ? 0 : Long.parseLong(q);
            if (m != n) {
                // Returns only the sign (1 or -1), not the size of the difference.
                return m > n ? 1 : -1;
            }
        }
        return 0;
    }


    /**
     * 版本升级弹窗
     */
    private static void update(AppVersionBean appVersionBean, Context mActivity) {
        // The last flag is the negation of mustUpdate, so a forced update and an optional one
        // build the dialog differently.
        CustomDialog dialog = new CustomDialog(mActivity, true, true, !appVersionBean.getMustUpdate());
        dialog.setTitle(appVersionBean.getTitle());
        dialog.setContentMsg(appVersionBean.getContent());

        dialog.setCloseButton(v -> dialog.dismiss());

        // The dialog closes once the download has been started, and the download then runs on its
        // own.
        dialog.setUpgradeButton("立即升级", v -> {
            downloadAndInstallApk(appVersionBean, mActivity);
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * 下载安装包
     */
    public static void downloadAndInstallApk(AppVersionBean appVersionBean, Context mActivity) {
        // Saves under the file name "lvtu.apk", the same name installApk looks up in
        // Config.Companion.getCACHE().
        RxDownloadUtil.Builder builder = new RxDownloadUtil.Builder(appVersionBean.getUrl(), "lvtu.apk");
        builder.downloadFile(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // From Android O a notification needs a channel, so showNotification creates one
                // first; older releases build the Notification directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showNotification(mActivity);
                } else {
                    manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notify = new Notification();
                    notify.icon = R.drawable.download;
                    notify.contentView = new RemoteViews(mActivity.getPackageName(), R.layout.view_notify_item);
                    // A pattern of a single zero delay with no on-durations, so the pre-O
                    // notification does not vibrate.
                    notify.vibrate = new long[]{0};
                    manager.notify(100, notify);
                }

                dialog = new VersionUpgradeDialog(mActivity);
                dialog.setMustUpdate(appVersionBean.getMustUpdate());
                dialog.show();
                // Manual path: opens the store through goToMarket, closes the dialog, removes the
                // progress notification and marks the downloader with setUpdateManual(true).
                dialog.setOnClickUpdataManual(() -> {
                    dialog.goToMarket();
                    dialog.dismiss();
                    manager.cancel(100);
                    builder.getRxDownloadUtil().setUpdateManual(true);
                });
            }

            @Override
            public void onNext(@NonNull String s) {
                // Progress arrives as a percent string such as "42"; Integer.valueOf parses it for
                // both progress bars, so a non-integer value would throw NumberFormatException
                // here.
                notify.contentView.setTextViewText(R.id.notify_updata_values_tv, s + "%");
                notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, Integer.valueOf(s), false);
                dialog.setProgressUpdataValue(s);
                dialog.setProgressUpdataPb(Integer.valueOf(s));
                // Re-posting with the same id 100 refreshes the existing notification instead of
                // adding a second one.
                manager.notify(100, notify);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dialog.dismiss();
                manager.cancel(100);
                // On a download error it closes the progress UI and falls back to
                // eeuiVersionUpdate.startUpdate.
                eeuiVersionUpdate.startUpdate(mActivity);

            }

            @Override
            public void onComplete() {
                dialog.dismiss();
                manager.cancel(100);
                // Installation is not started here; it is left to whatever receives the
                // UpdateEvent.
                EventBus.getDefault().post(new UpdateEvent());
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void showNotification(Context context) {
        // Channel id "1" must match the id passed to the builder below; IMPORTANCE_MIN keeps the
        // progress notification unobtrusive.
        NotificationChannel channel = new NotificationChannel("1", "律图通道", NotificationManager.IMPORTANCE_MIN);
        //关闭震动
        channel.enableVibration(false);

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, "1");
        // The built notification is then changed directly (icon, contentView), so onNext can
        // update the same RemoteViews object.
        notify = builder.build();

        notify.icon = R.drawable.download;
        notify.contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_item);
        manager.notify(100, notify);
    }


    public static void installApk(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apk = new File(Config.Companion.getCACHE(), "lvtu.apk");
            if (Build.VERSION.SDK_INT >= 24) {//适配安装时获取未知应用权限问题
                // setFlags replaces all flags, so on this branch FLAG_ACTIVITY_NEW_TASK is not
                // set, unlike the pre-24 branch.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(activity, "com.ls365.lvtu.FileProvider", apk);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {//没有未知应用权限，跳转设置页
                        Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The intent starts only when an activity resolves it, which avoids
            // ActivityNotFoundException; if none resolves, nothing happens and no message is
            // shown.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList.size() > 0) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, for example FileProvider rejecting a path outside its configured
            // roots, appears as a toast with its message.
            ToastUtil.setToast(activity, e.getMessage());
        }
    }


    /**
     * 检查更新
     */
    public static void appData(boolean mode, HttpResultCall callback) {

        String appKey = eeuiBase.config.getString("appKey", "");

        if (appKey.length() == 0) {
            if (callback != null) {
                callback.OnFail("不更新");
            }
            return;
        }

        /**
         * 检查新更新
         */
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("package", eeui.getApplication().getPackageName());
        params.put("version", eeuiCommon.getLocalVersion(eeui.getApplication()));
        params.put("versionName", eeuiCommon.getLocalVersionName(eeui.getApplication()));
        params.put("screenWidth", ScreenUtils.getScreenWidth());
        params.put("screenHeight", ScreenUtils.getScreenHeight());
        params.put("platform", "android");
        // The boolean is sent as 1 or 0.
        params.put("mode", mode ? 1 : 0);
        params.put("debug", 0);
        // A fresh timestamp under "__" makes every request's parameters differ from the last one.
        params.put("__", eeuiCommon.timeStamp());
        eeuiIhttp.get("main", eeuiBase.cloud.getUrl("app"), params, new eeuiIhttp.ResultCallback() {
            @Override
            public void success(HttpResponseParser response, boolean fromCache) {
                /**
                 * 保存到缓存
                 */
                JSONObject json = eeuiJson.parseObject(response.getBody());
                // Any other ret value is ignored: nothing is cached and this branch calls no
                // callback.
                if (json.getIntValue("ret") == 1) {
                    JSONObject data = json.getJSONObject("data");
                    eeuiCommon.setCachesString(eeui.getApplication(), "__system:appInfo", data.toString(), 0);

                    /**
                     * 保存启动页
                     */
                    eeuiBase.cloud.saveWelcomeImage(data.getString("welcome_image"), data.getIntValue("welcome_wait"));
                    /**
                     * 检查更新
                     */
                    eeuiVersionUpdate.checkUpdate(data.getJSONObject("version_update"));

                    /**
                     * 更新回调
                     */
                    if (callback != null) {

                        // If the library also calls complete after success, the callback can
                        // receive two calls for one request, for example OnFail("不更新") here
                        // followed by OnSuccess("完成").
                        checkUpdateCallback(data.getJSONObject("version_update"), callback);
                    }
                }
            }

            @Override
            public void error(String msg, int code) {
                ToastUtils.showShort("更新网络异常");

                if (callback != null) {
                    callback.OnFail("更新网络异常");
                }
            }

            @Override
            public void complete() {
                if (callback != null) {
                    callback.OnSuccess("完成");
                }
            }

            @Override
            public void progress(long current, long count, boolean done) {

            }
        });
    }

    private static void checkUpdateCallback(JSONObject json, HttpResultCall call) {
        String url = eeuiJson.getString(json, "url_android");
        if (url.startsWith("http://") || url.startsWith("https://")) {
            call.OnSuccess("更新");
        } else {
            call.OnFail("不更新");
        }
    }
}
