// Stand-in for the FileViewer library (com.hanlyjiang.library.fileviewer); no registry serves it.
package com.hanlyjiang.library.fileviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class FileViewer {
    /**
     * Opens the file in an app that can show it, typed by the extension of its name. The file goes
     * out through the app's FileProvider (authority: package name + ".FileProvider"), since a
     * file:// Uri that leaves the app throws from Android 7 on.
     */
    public static void viewFile(Context context, String path, String name) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name == null ? path : name)).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
