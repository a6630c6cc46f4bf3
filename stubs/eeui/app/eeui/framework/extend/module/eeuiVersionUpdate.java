// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the version update
// the console last reported.
package app.eeui.framework.extend.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

public class eeuiVersionUpdate {
    private static String title = "";
    private static String content = "";
    private static boolean canCancel = true;
    private static String url = "";

    /** Keeps title, content, can_cancel and url_android of the console's version_update object. */
    public static synchronized void checkUpdate(JSONObject json) {
        if (json == null) return;
        title = str(json.getString("title"));
        content = str(json.getString("content"));
        canCancel = !json.containsKey("can_cancel") || json.getBooleanValue("can_cancel");
        url = str(json.getString("url_android"));
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    public static String getTitle() { return title; }

    public static String getContent() { return content; }

    public static boolean isCanCancel() { return canCancel; }

    public static String getUrl() { return url; }

    public static synchronized void closeUpdate() {
        title = content = url = "";
        canCancel = true;
    }

    /** Opens the update's download url in the browser. */
    public static void startUpdate(Context context) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
