/*
 * Formats a byte count for display, turns a picked content Uri into a file path that can be read,
 * and copies streams.
 */
package cn.brimetec.chat.kit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {
    /** e.g. 1536 gives "1.5 KB". */
    public static String getReadableFileSize(int size) {
        // Zero or negative sizes show as 0 B, which also keeps log10 away from input that is not
        // positive.
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB"};
        // The unit is the whole number of powers of 1024: 1536 gives about 1.06, so KB, and 1536 /
        // 1024 = 1.5. An int never goes past GB.
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * A readable path for a picked file: the file's own path when the provider tells one, else a
     * copy in the app's cache under the file's name; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri already holds a path, so no query or copy is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = null;
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                String data = i >= 0 ? c.getString(i) : null;
                if (data != null && new File(data).canRead()) return data;
                i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0) name = c.getString(i);
                // Only the last segment of the display name is kept, and empty, '.' or '..' names
                // are dropped, so the copy is created inside the picked folder.
                if (name != null) name = new File(name).getName();
                if (name != null && (name.isEmpty() || ".".equals(name) || "..".equals(name))) name = null;
            }
        } catch (RuntimeException ignored) {
            // no such columns: copy below
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // Without a usable name the copy is named by the current time in milliseconds; a later
        // pick with the same name overwrites the earlier copy.
        File copy = new File(dir, name != null ? name : String.valueOf(System.currentTimeMillis()));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(copy)) {
                copy(in, out);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Leaves both streams open; the callers close them.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }
}
