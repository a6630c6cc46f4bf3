// Stand-in for the LanSoSdk video editor's file helper (com.lansosdk.videoeditor); no registry serves it.
package com.lansosdk.videoeditor;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileFromAssets {
    /** Copies srcPath (a file, or else an asset of the app) to dstPath; false if it could not. */
    public static boolean copyFile(String srcPath, String dstPath) {
        try (InputStream in = new File(srcPath).exists() ? new FileInputStream(srcPath) : app().getAssets().open(srcPath);
             OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Application app() throws IOException {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
