// Stand-in for the Umeng link SDK (com.umeng.umlink), which no registry serves: reads deep links. The link server is not reachable,
// so links are read as they are and no install parameters can be fetched.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    /** Passes the link's path and query parameters to onLink. */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || !uri.isHierarchical()) {
            listener.onError("invalid link: " + uri);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) params.put(key, uri.getQueryParameter(key));
        listener.onLink(uri.getPath() == null ? "" : uri.getPath(), params);
    }

    public static void getInstallParams(Context context, UMLinkListener listener) {
        listener.onError("no install parameters");
    }
}
